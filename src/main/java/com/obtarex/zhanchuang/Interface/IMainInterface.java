/*
 * Callbacks through which server and device-management requests report back, most carrying an
 * integer result code and some a success flag.
 */
package com.obtarex.zhanchuang.Interface;

public interface IMainInterface {

    // 检测userId和token是否过期的返回值
    void checkUserIdAndTokenCallback(int code, boolean isSucceed);

    // 获取所有设备的返回值
    void getAllFacilityCallback(int code, boolean isSucceed);

    // 服务器消息返回
    void serverInfoCallback(boolean imgRefresh);

    // 用户修改设备名称
    void userChangeFacilityNameCallback(int code);

    // 用户删除设备成功
    void userDelFacilityCallback(int code);


}
