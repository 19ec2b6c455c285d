/*
 * Sends a change-password request and turns its outcome into one call to the view's
 * onChangePassCallback. The old and new passwords go as parameters of a GET to the change-password
 * endpoint. The int passed on is the HTTP status when the request fails, the status is not 200 or
 * the JSON cannot be parsed; otherwise it is the server's code field. The message is null only
 * when that code is 0.
 */
package com.obtarex.zhanchuang.show.me.change_password.handler;

import android.content.Context;
import android.util.Log;

import com.obtarex.zhanchuang.base.BaseHandler;
import com.obtarex.zhanchuang.show.me.change_password.view.IUserChangePassword;
import com.obtarex.zhanchuang.tools.network.Http;
import com.obtarex.zhanchuang.tools.network.ZCRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handler for user info activity
 */

public class ZCUserInfoHandler extends BaseHandler {

    /**
     * View that receives the result of each request.
     */
    private IUserChangePassword view;

    public ZCUserInfoHandler(IUserChangePassword view) {
        this.view = view;
    }

    /**
     * 修改用户密码
     */
    public void changeUserPassWord(Context context, String oldPass, String newPass) {
        ZCRequest request = new ZCRequest(context, "/v1/user/changePassWord/index.php");
        request.addParams("old_pass", oldPass);
        request.addParams("new_pass", newPass);

        new Http().get(request, new Http.IHttpResultListener() {
            @Override
            public void onSuccess(int statusCode, byte[] responseBody) {
                // A non-200 status returns here, so the JSON below is parsed only from a 200
                // response.
                if (statusCode != 200) {
                    view.onChangePassCallback(statusCode, "网络请求失败，错误代码："+ statusCode);
                    return;
                }
                JSONObject responseJson = null;
                try {
                    responseJson = new JSONObject(new String(responseBody));
                    int resultCode = responseJson.getInt("code");
                    if (resultCode == 0) {
                        view.onChangePassCallback(resultCode, null);
                    } else {
                        view.onChangePassCallback(resultCode, "服务器请求失败，错误代码："+ resultCode);
                    }
                    Log.d("TAG", "修改用户密码返回结果：" + responseJson.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure passes on status 200 together with the exception text.
                    view.onChangePassCallback(statusCode, e.getLocalizedMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, byte[] responseBody, Throwable error) {
                view.onChangePassCallback(statusCode, "命令执行失败，代码："+ statusCode);
            }
        });
    }
}
