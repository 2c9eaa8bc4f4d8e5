/*
 * Serializable pair of a public int id and time string.
 */
package com.soltanor.lianlianpai.model;

import java.io.Serializable;

public class OrderOverFlag implements Serializable {
    public int id;
    public String time;
}
