/*
 * Two HTTP queries against the facility-type service, both sending the client platform "android"
 * and the app version as query parameters. Each response is judged in three steps. A non-200
 * status or a transport failure reports the localized network error. A JSON "code" other than 0
 * reports the server's "data" text. Otherwise the "data" field is turned into SupportDevice
 * objects with Gson. Results and errors go back only through the caller's ICallBack, from inside
 * the Http listener.
 */
package com.obtarex.zhanchuang.show.add.handler;

import android.content.Context;

import com.google.gson.Gson;
import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.base.BaseHandler;
import com.obtarex.zhanchuang.show.add.model.SupportDevice;
import com.obtarex.zhanchuang.tools.Util;
import com.obtarex.zhanchuang.tools.network.Http;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZCAddHandler extends BaseHandler {

    /**
     * 获取支持的设备列表
     *
     * @param mContext 软件环境
     * @param callBack 接口返回操作
     */
    public void executeGetSupportDeviceWithVersions(final Context mContext, final ICallBack callBack) {
        // The numeric app version is sent as text, so version 12 goes out as "12".
        String version = String.valueOf(Util.getAppVersion(mContext));
        Http http = new Http();
        Map<String, String> map = new HashMap<>();
        map.put("client", "android");
        map.put("version", version);
        http.get(mContext, "/v1/facility/type/", map, new Http.IHttpResultListener() {
            @Override
            public void onSuccess(int status, byte[] responseBody) {
                try {
                    // A completed request with any status other than 200, such as 500, is treated
                    // the same as a network failure.
                    if (status != 200) {
                        callBack.failed(mContext.getString(R.string.error_network_is_not_available));
                        return;
                    }
                    JSONObject j = new JSONObject(new String(responseBody));
                    // A missing "code" or "data" key throws JSONException, which ends in the
                    // parse-failure message below.
                    if (j.getInt("code") != 0) {
                        callBack.failed(j.getString("data"));
                        return;
                    }

                    // "data" must be a JSON array whose objects use the snake_case keys declared
                    // on SupportDevice. An empty array gives an empty list, not a failure.
                    SupportDevice[] list = new Gson().fromJson(j.getString("data"), SupportDevice[].class);

                    callBack.succeed(list);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callBack.failed("JSON解析失败");
                }
            }

            @Override
            public void onFailure(int status, byte[] responseBody, Throwable error) {
                // Status and body are ignored, so every transport failure gives the user the same
                // message.
                callBack.failed(mContext.getString(R.string.error_network_is_not_available));
            }

        });
    }

    /**
     * 校验该环境下设备是否在支持的设备列表
     *
     * @param mContext 软件环境
     * @param callBack 接口返回操作
     */
    public void executeCheckSupportDeviceWithVersions(final Context mContext, String deviceName, final ICallBack callBack) {
        String version = String.valueOf(Util.getAppVersion(mContext));
        Http http = new Http();
        Map<String, String> map = new HashMap<>();
        map.put("client", "android");
        map.put("version", version);
        // The device type name is the only extra parameter beyond those sent by the list query.
        map.put("type", deviceName);
        http.get(mContext, "/v1/facility/type/check.php", map, new Http.IHttpResultListener() {
            @Override
            public void onSuccess(int status, byte[] responseBody) {
                try {
                    if (status != 200) {
                        callBack.failed(mContext.getString(R.string.error_network_is_not_available));
                        return;
                    }
                    JSONObject j = new JSONObject(new String(responseBody));
                    if (j.getInt("code") != 0) {
                        callBack.failed(j.getString("data"));
                        return;
                    }
                    // The server answers with an array even for one type. Only its first element
                    // is used, and any further entries are ignored.
                    JSONArray ja = j.getJSONArray("data");
                    // If "data" is an empty array, getJSONObject(0) throws JSONException, so the
                    // caller gets the parse-failure message instead of a device.
                    SupportDevice list = new Gson().fromJson(ja.getJSONObject(0).toString(), SupportDevice.class);
                    callBack.succeed(list);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callBack.failed("JSON解析失败");
                }
            }

            @Override
            public void onFailure(int status, byte[] responseBody, Throwable error) {
                callBack.failed(mContext.getString(R.string.error_network_is_not_available));
            }

        });
    }
}
