/*
 * Fetches the custom commands stored for one device and hands them to a callback.
 * getCustomCommandsWithEid sends a GET with the eid parameter and reads the reply as JSON with a
 * code. On code 0, Gson turns the data field into a list of CustomCommand. Server error codes,
 * HTTP errors and JSON errors reach callBack.failed with a message, and each call into callBack is
 * skipped when it is null.
 */
package com.obtarex.zhanchuang.device.custom.handler;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obtarex.zhanchuang.base.BaseHandler;
import com.obtarex.zhanchuang.device.custom.model.CustomCommand;
import com.obtarex.zhanchuang.tools.network.Http;
import com.obtarex.zhanchuang.tools.network.ZCRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Custom6010Handler extends BaseHandler {

    public void getCustomCommandsWithEid(final Context context, String eid, final ICallBack callBack) {
        String url = "/v1/devices/info/custom_cmd.php";
        ZCRequest request = new ZCRequest(context, url);
        request.addParams("eid", eid);
        Http http = new Http();
        http.get(request, new Http.IHttpResultListener() {
            @Override
            public void onSuccess(int statusCode, byte[] responseBody) {
                if (statusCode == 200) {
                    try {
                        // The body is decoded with the platform default charset.
                        JSONObject jsonObject = new JSONObject(new String(responseBody));
                        int code = jsonObject.getInt("code");
                        if (code == 0) {
                            String dataString = jsonObject.getString("data");
                            Gson gson = new Gson();
                            // The anonymous TypeToken subclass keeps the generic element type at
                            // run time, so Gson builds CustomCommand objects rather than generic
                            // maps.
                            List<CustomCommand> customCommands = gson.fromJson(dataString, new TypeToken<List<CustomCommand>>() {
                            }.getType());
                            if (callBack != null) {
                                callBack.succeed(customCommands);
                            }
                        } else {
                            String msg = jsonObject.getString("msg");
                            if (callBack != null) {
                                callBack.failed(msg);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (callBack != null) {
                            callBack.failed("JSON解析错误");
                        }
                    }
                } else {
                    // A reply other than 200 that still reaches onSuccess is reported the same way
                    // as a network failure.
                    if (callBack != null) {
                        callBack.failed("网络错误代码:" + statusCode);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, byte[] responseBody, Throwable error) {
                if (callBack != null) {
                    callBack.failed("网络错误代码:" + statusCode);
                }
            }
        });

    }
}
