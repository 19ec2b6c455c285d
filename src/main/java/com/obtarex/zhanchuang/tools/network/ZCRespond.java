/*
 * Top-level shape of a server reply: a numeric code, a message and untyped data.
 */
package com.obtarex.zhanchuang.tools.network;

/**
 * 这是服务返回的最外层构造的数据格式，自定义
 * 该类必须要和服务端数据格式对应
 */
public class ZCRespond {
    public int code;
    public String msg;
    public Object data;
}
