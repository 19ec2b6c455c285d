/*
 * Sends the child-name requests for one device to the same endpoint and reports the result through
 * an ICallBack. getChildNames sends type and eid, and updateChildNames also sends a names
 * parameter; both then handle the response the same way. A 200 reply is read as a JSON envelope in
 * which code 0 means success. The data.names field holds a JSON object encoded as a string, which
 * is parsed a second time and passed to succeed. A non-zero code passes the server's msg to
 * failed, while non-200 statuses and transport failures report the localized network-unavailable
 * string.
 */
package com.obtarex.zhanchuang.device.handler;

import android.content.Context;
import android.util.Log;

import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.base.BaseHandler;
import com.obtarex.zhanchuang.device.base.DeviceType;
import com.obtarex.zhanchuang.tools.network.Http;
import com.obtarex.zhanchuang.tools.network.ZCRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ChildNameHandler extends BaseHandler {

    public void getChildNames(final Context mContext, DeviceType type, String eid, final ICallBack callBack) {
        ZCRequest request = new ZCRequest(mContext, "/v1/devices/child/name.php");
        // The type is mapped through DeviceType.valueOf and sent as a string alongside the eid
        // that identifies the device.
        request.addParams("type", String.valueOf(DeviceType.valueOf(type)));
        request.addParams("eid", eid);

        Http http = new Http();
        http.get(request, new Http.IHttpResultListener() {
            @Override
            public void onSuccess(int statusCode, byte[] responseBody) {
                // Only 200 counts as a usable reply; any other status that reaches onSuccess is
                // reported like a network failure.
                if (statusCode == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(new String(responseBody));
                        int code = jsonObject.getInt("code");
                        // A non-zero code means the server rejected the request, so msg is
                        // forwarded and the data block is never read.
                        if (code != 0) {
                            callBack.failed(jsonObject.getString("msg"));
                            return;
                        }

                        JSONObject data_jo = jsonObject.getJSONObject("data");

                        String names = data_jo.getString("names");
                        // names arrives as a string rather than a nested object, so it is parsed
                        // again; succeed is called only when the string starts with { and ends
                        // with }.
                        if (names.startsWith("{") && names.endsWith("}")) {
                            JSONObject jsonObject1 = new JSONObject(names);
                            callBack.succeed(jsonObject1);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A missing code, data or names key, or malformed JSON in either parse,
                        // ends here with a fixed parse-failure message.
                        callBack.failed("JSON解析失败");
                    }


                } else
                    callBack.failed(mContext.getString(R.string.error_network_is_not_available));
            }

            @Override
            public void onFailure(int statusCode, byte[] responseBody, Throwable error) {
                callBack.failed(mContext.getString(R.string.error_network_is_not_available));
            }
        });
    }

    public void updateChildNames(final Context mContext, DeviceType type, String eid, String names, final ICallBack callBack) {
        ZCRequest request = new ZCRequest(mContext, "/v1/devices/child/name.php");
        request.addParams("type", String.valueOf(DeviceType.valueOf(type)));
        request.addParams("eid", eid);
        // The new names travel as one string parameter; the reply is parsed exactly as in
        // getChildNames, so on success the stored names come back as a JSONObject.
        request.addParams("names", names);

        Log.d("TAG",request.toString());

        Http http = new Http();
        http.get(request, new Http.IHttpResultListener() {
            @Override
            public void onSuccess(int statusCode, byte[] responseBody) {
                if (statusCode == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(new String(responseBody));
                        int code = jsonObject.getInt("code");
                        if (code != 0) {
                            callBack.failed(jsonObject.getString("msg"));
                            return;
                        }

                        JSONObject data_jo = jsonObject.getJSONObject("data");

                        String names = data_jo.getString("names");
                        if (names.startsWith("{") && names.endsWith("}")) {
                            JSONObject jsonObject1 = new JSONObject(names);
                            callBack.succeed(jsonObject1);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        callBack.failed("JSON解析失败");
                    }


                } else
                    callBack.failed(mContext.getString(R.string.error_network_is_not_available));
            }

            @Override
            public void onFailure(int statusCode, byte[] responseBody, Throwable error) {
                callBack.failed(mContext.getString(R.string.error_network_is_not_available));
            }
        });
    }

}
