/*
 * Gson model of one custom command returned by the server; each SerializedName maps a snake_case
 * JSON key onto the field below it.
 */
package com.obtarex.zhanchuang.device.custom.model;

import com.google.gson.annotations.SerializedName;

public class CustomCommand {
    /**
     * 用户ID
     */
    @SerializedName("user_id")
    public int userId;
    /**
     * 命令名
     */
    @SerializedName("cmd_name")
    public String cmdName;
    /**
     * 用户创建设备eid
     */
    @SerializedName("eid")
    public String eid;
    /**
     * 命令内容
     */
    @SerializedName("cmd_data")
    public String cmdData;
    /**
     * 是否共享
     */
    @SerializedName("is_show")
    public int isShow;
    /**
     * id
     */
    @SerializedName("id")
    public int id;
}
