/*
 * Empty Serializable base type that carries only a fixed serialVersionUID of 1.
 */
package com.soltanor.lianlianpai.model;

import java.io.Serializable;

public class BaseResult implements Serializable {

	private static final long serialVersionUID = 1L;
}
