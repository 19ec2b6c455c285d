/*
 * Holds one displayed operation record: action text, time and operator label.
 */
package com.obtarex.zhanchuang.show.operating.model;

public class OperatingLogModel {
    //操作内容
    public String value;
    //时间
    public String time;
    //操作者
    public String user;
}
