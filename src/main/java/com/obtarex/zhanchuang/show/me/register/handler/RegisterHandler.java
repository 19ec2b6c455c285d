/*
 * Wraps three account requests (registration, SMS code request and password reset). Each builds a
 * parameter map, sends it through Http.get to its own path, and turns the reply into exactly one
 * call on the caller's ICallBack. The body is parsed with Gson into a ZCRespond. A status other
 * than 200, a body that fails to parse, or a transport failure all end in failed with the
 * localized network-unavailable string. When parsing succeeds, code 0 means success. Otherwise
 * each method hands a different part of the reply to failed, so callers must expect different
 * payload types per call.
 */
package com.obtarex.zhanchuang.show.me.register.handler;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.base.BaseHandler;
import com.obtarex.zhanchuang.tools.network.Http;
import com.obtarex.zhanchuang.tools.network.ZCRespond;

import java.util.HashMap;
import java.util.Map;

/**
 * RegisterHandler responsible for user registration / modify password WEBAPI request and response interaction
 * 
 */
public class RegisterHandler extends BaseHandler {

    /**
     * Register API, registers a user with phone number, password and SMS verification code
     *
     * @param mContext          Context
     * @param phone             Phone Number
     * @param password          Password
     * @param msgAuthCode       SMS Authorization Code
     * @param callBack          Callback
     */
    public void executeRegister(final Context mContext, String phone, String password, String msgAuthCode, final ICallBack callBack) {
        // Registration sends its values under the keys username, password and code. The reset call
        // sends similar values under phone and sms, so the key names are not interchangeable
        // between endpoints.
        Map<String, String> param = new HashMap<>();
        param.put("username", phone);
        param.put("password", password);
        param.put("code", msgAuthCode);

        new Http().get(mContext, "/v1/user/register/smsreg.php", param, new Http.IHttpResultListener() {
            @Override
            public void onSuccess(int i, byte[] bytes) {
                // Only status 200 is parsed. Any other status arriving in onSuccess is reported
                // with the same message as a transport failure.
                if (i == 200) {
                    ZCRespond respond;
                    try {
                        respond = new Gson().fromJson(new String(bytes), ZCRespond.class);
                    } catch (JsonSyntaxException e) {
                        // A body that is not valid JSON for ZCRespond is reported as a network
                        // problem rather than a server message. The return is required because
                        // respond stays unassigned on this path.
                        callBack.failed(mContext.getString(R.string.error_network_is_not_available));
                        return;
                    }
                    if (respond.code == 0) {
                        // Registration success carries no payload, so succeed always receives null
                        // here.
                        callBack.succeed(null);
                    } else {
                        // For registration the server's data field is passed as the error, and
                        // RegisterActivity shows it by casting it to String.
                        callBack.failed(respond.data);
                    }
                } else {
                    callBack.failed(mContext.getString(R.string.error_network_is_not_available));
                }
            }

            @Override
            public void onFailure(int i, byte[] bytes, Throwable throwable) {
                // Transport failure: the status code, body and throwable are ignored and only the
                // generic message is reported.
                callBack.failed(mContext.getString(R.string.error_network_is_not_available));
            }
        });
    }

    /**
     * Requests an SMS verification code; on failure the whole response is passed to the callback
     *
     * @param mContext          Context
     * @param username          Username
     * @param imageCode         Image Verification Code
     * @param callBack          Callback
     */
    public void executeGetSMSAuthCode(final Context mContext, String username,  String imageCode, final ICallBack callBack) {
        // RegisterActivity passes an empty imageCode on the first attempt and the typed picture
        // code on a retry.
        Map<String, String> param = new HashMap<>();
        param.put("phone", username);
        param.put("image_code", imageCode);

        new Http().get(mContext, "/v1/user/getAuthCode/smscode.php", param, new Http.IHttpResultListener() {

            @Override
            public void onSuccess(int i, byte[] bytes) {
                if (i == 200) {
                    ZCRespond respond;
                    try {
                        respond = new Gson().fromJson(new String(bytes), ZCRespond.class);
                    } catch (JsonSyntaxException e) {
                        callBack.failed(mContext.getString(R.string.error_network_is_not_available));
                        return;
                    }

                    if (respond.code == 0) {
                        // Unlike the other two calls, the whole ZCRespond goes to both succeed and
                        // failed. This lets the caller inspect respond.code, while a parse or
                        // network failure still arrives as a String.
                        callBack.succeed(respond);
                    } else {
                        // Callers must therefore check the payload type in failed: ZCRespond for a
                        // server refusal, String for everything else.
                        callBack.failed(respond);
                    }

                } else {
                    callBack.failed(mContext.getString(R.string.error_network_is_not_available));
                }
            }

            @Override
            public void onFailure(int i, byte[] bytes, Throwable throwable) {
                callBack.failed(mContext.getString(R.string.error_network_is_not_available));
            }
        });

    }

    /**
     * Reset Password
     *
     * @param mContext          Context
     * @param username          Username
     * @param password          Password
     * @param msgAuthCode       SMS Authorization Code
     * @param callBack          Callback
     */
    public void executeResetPassword(final Context mContext, String username, String password, String msgAuthCode, final ICallBack callBack) {
        Map<String, String> param = new HashMap<>();
        param.put("phone", username);
        param.put("password", password);
        // The SMS code travels under the key sms here, not code as in registration.
        param.put("sms", msgAuthCode);

        new Http().get(mContext, "/v1/user/changePassWord/reset.php", param, new Http.IHttpResultListener() {
            @Override
            public void onSuccess(int i, byte[] bytes) {
                if (i == 200) {
                    ZCRespond respond;
                    try {
                        respond = new Gson().fromJson(new String(bytes), ZCRespond.class);
                    } catch (JsonSyntaxException e) {
                        callBack.failed(mContext.getString(R.string.error_network_is_not_available));
                        return;
                    }
                    if (respond.code == 0) {
                        callBack.succeed(null);
                    } else {
                        // Reset failures report the msg field, whereas registration reports data.
                        callBack.failed(respond.msg);
                    }
                } else {
                    callBack.failed(mContext.getString(R.string.error_network_is_not_available));
                }
            }

            @Override
            public void onFailure(int i, byte[] bytes, Throwable throwable) {
                // As in the other calls, any transport failure collapses into the single
                // network-unavailable string.
                callBack.failed(mContext.getString(R.string.error_network_is_not_available));
            }
        });
    }

}
