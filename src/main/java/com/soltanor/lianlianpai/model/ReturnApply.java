package com.soltanor.lianlianpai.model;

import java.io.Serializable;

/**
 * 退货申请。
 */
public class ReturnApply implements Serializable {
}
