/*
 * Generic reply envelope holding a status string, a message and a typed data payload.
 */
package com.loopj.android.http;

public class Result<T> {
    public static final int RESULT_OK = 200;//服务器成功返回数据的标识

    public String status;
    public  String msg;
    public T data;//播放数据的实体类

}
