package com.obtarex.zhanchuang.show.me.change_password.view;

public interface IUserChangePassword {

    /**
     * 修改密码的回调
     * @param responseCode 结果代码，0 为成功
     * @param message 请求回来的结果，调用成功，该字段为NULL 失败，该字段为 String
     */
    void onChangePassCallback(int responseCode, String message);
}
