package com.obtarex.zhanchuang.Interface;

/*
    根据交互数据码的反馈，处理UI和提醒操作
 */
public interface IServerData {
    /*
     *eid:设备的唯一识别符
     * load：交互数据包内容
     */
    public void dataCallback(String eid,  String load);
}
