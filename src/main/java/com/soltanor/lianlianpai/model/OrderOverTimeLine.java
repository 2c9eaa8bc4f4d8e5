package com.soltanor.lianlianpai.model;

import java.io.Serializable;

/**
 * 物流时间线中的一项。
 */
public class OrderOverTimeLine implements Serializable {
}
