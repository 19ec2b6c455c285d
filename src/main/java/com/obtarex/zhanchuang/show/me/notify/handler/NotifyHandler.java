/*
 * Wraps four calls to the notification-settings endpoints. Two read and write the account-wide SMS
 * and call alarm switches through one endpoint, and two do the same for a single device, chosen by
 * eid and type, with a phone list added. Each method builds a ZCRequest, adds its parameters, and
 * sends it with a new Http instance through http.get. The listener parses the body as JSON, maps
 * the data field with Gson into AlarmNotifyModel or DeviceAlarmNotifyModel, and reports the
 * outcome through the caller's ICallBack. No state is kept between calls, so they can be issued in
 * any order.
 */
package com.obtarex.zhanchuang.show.me.notify.handler;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.base.BaseHandler;
import com.obtarex.zhanchuang.device.base.DeviceType;
import com.obtarex.zhanchuang.show.me.notify.model.AlarmNotifyModel;
import com.obtarex.zhanchuang.show.me.notify.model.DeviceAlarmNotifyModel;
import com.obtarex.zhanchuang.tools.network.Http;
import com.obtarex.zhanchuang.tools.network.ZCRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyHandler extends BaseHandler {

    /**
     * Reads the account-wide switches with no extra parameters and, on success, hands an
     * AlarmNotifyModel to callBack.succeed. Every failure path passes a String to callBack.failed,
     * which callers cast back to String.
     */
    public void getUserAlarmSmsCallNotifySetInfo(final Context mContext, final ICallBack callBack) {
        ZCRequest request = new ZCRequest(mContext, "/v1/user/notify/userAlarm.php");
        Http http = new Http();
        http.get(request, new Http.IHttpResultListener() {
            @Override
            public void onSuccess(int statusCode, byte[] responseBody) {
                // Only HTTP 200 is parsed. Any other status that still reaches onSuccess is
                // reported as the network-unavailable message, not as a server error.
                if (statusCode == 200) {
                    try {
                        JSONObject object = new JSONObject(new String(responseBody));
                        // A body code of 0 means success. Any other code forwards the server's msg
                        // text, so a reply with code 1 and a msg calls failed with that msg.
                        if (object.getInt("code") == 0) {
                            // The data value is taken as text, and Gson maps it onto the model by
                            // the sms_switch and call_switch names.
                            AlarmNotifyModel model = new Gson().fromJson(object.getString("data"), AlarmNotifyModel.class);
                            callBack.succeed(model);
                        } else
                            callBack.failed(object.getString("msg"));
                    } catch (JSONException e) {
                        // A missing code, msg or data key, or a body that is not JSON, ends up
                        // here and becomes the fixed parse-failure message.
                        e.printStackTrace();
                        callBack.failed("JSON 解析失败");
                    }
                } else
                    callBack.failed(mContext.getString(R.string.error_network_is_not_available));
            }

            @Override
            public void onFailure(int statusCode, byte[] responseBody, Throwable error) {
                // Transport failures report the no-internet prompt whatever the statusCode or
                // body.
                callBack.failed(mContext.getString(R.string.prompt_no_intnet_title));
            }
        });
    }

    /**
     * Writes the account-wide switches through the same endpoint as the read. The only difference
     * is the sms_switch and call_switch parameters. The response is parsed as in the read, so the
     * server's stored values come back as a new AlarmNotifyModel.
     */
    public void setUserAlarmSmsCallNotifySetInfo(final Context mContext, int smsSwitch, int callSwitch, final ICallBack callBack) {
        ZCRequest request = new ZCRequest(mContext, "/v1/user/notify/userAlarm.php");
        request.addParams("sms_switch", String.valueOf(smsSwitch));
        request.addParams("call_switch", String.valueOf(callSwitch));
        Log.d("tag", request.toString());
        Http http = new Http();
        http.get(request, new Http.IHttpResultListener() {
            @Override
            public void onSuccess(int statusCode, byte[] responseBody) {
                if (statusCode == 200) {
                    try {
                        JSONObject object = new JSONObject(new String(responseBody));
                        if (object.getInt("code") == 0) {
                            AlarmNotifyModel model = new Gson().fromJson(object.getString("data"), AlarmNotifyModel.class);
                            callBack.succeed(model);
                        } else
                            callBack.failed(object.getString("msg"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callBack.failed("JSON 解析失败");
                    }
                } else
                    callBack.failed(mContext.getString(R.string.error_network_is_not_available));
            }

            @Override
            public void onFailure(int statusCode, byte[] responseBody, Throwable error) {
                callBack.failed(mContext.getString(R.string.prompt_no_intnet_title));
            }
        });
    }

    /**
     * Reads one device's switches. eid picks the device, and type is passed through
     * DeviceType.valueOf and String.valueOf before it is sent. Success yields a
     * DeviceAlarmNotifyModel, and failures follow the same three paths as the account-wide
     * methods.
     */
    public void getDeviceAlarmSmsCallNotifySetInfo(final Context mContext, String eid, DeviceType type, final ICallBack callBack) {
        ZCRequest request = new ZCRequest(mContext, "/v1/user/notify/deviceAlarm.php");
        request.addParams("eid", eid);
        request.addParams("type", String.valueOf(DeviceType.valueOf(type)));
        Http http = new Http();
        http.get(request, new Http.IHttpResultListener() {
            @Override
            public void onSuccess(int statusCode, byte[] responseBody) {
                if (statusCode == 200) {
                    try {
                        JSONObject object = new JSONObject(new String(responseBody));
                        if (object.getInt("code") == 0) {
                            DeviceAlarmNotifyModel model = new Gson().fromJson(object.getString("data"), DeviceAlarmNotifyModel.class);
                            callBack.succeed(model);
                        } else
                            callBack.failed(object.getString("msg"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callBack.failed("JSON 解析失败");
                    }
                } else
                    callBack.failed(mContext.getString(R.string.error_network_is_not_available));
            }

            @Override
            public void onFailure(int statusCode, byte[] responseBody, Throwable error) {
                callBack.failed(mContext.getString(R.string.prompt_no_intnet_title));
            }
        });
    }

    /**
     * Writes one device's settings with all five parameters in one request. phones goes as a
     * single string under phone_list, and the server's reply is returned as a
     * DeviceAlarmNotifyModel.
     */
    public void setDeviceAlarmSmsCallNotifySetInfo(final Context mContext, String eid, DeviceType type, int smsSwitch, int callSwitch, String phones, final ICallBack callBack) {
        ZCRequest request = new ZCRequest(mContext, "/v1/user/notify/deviceAlarm.php");
        request.addParams("eid", eid);
        request.addParams("type", String.valueOf(DeviceType.valueOf(type)));
        request.addParams("sms_switch", String.valueOf(smsSwitch));
        request.addParams("call_switch", String.valueOf(callSwitch));
        request.addParams("phone_list", phones);
        Http http = new Http();
        http.get(request, new Http.IHttpResultListener() {
            @Override
            public void onSuccess(int statusCode, byte[] responseBody) {
                if (statusCode == 200) {
                    try {
                        JSONObject object = new JSONObject(new String(responseBody));
                        if (object.getInt("code") == 0) {
                            DeviceAlarmNotifyModel model = new Gson().fromJson(object.getString("data"), DeviceAlarmNotifyModel.class);
                            callBack.succeed(model);
                        } else
                            callBack.failed(object.getString("msg"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callBack.failed("JSON 解析失败");
                    }
                } else
                    callBack.failed(mContext.getString(R.string.error_network_is_not_available));
            }

            @Override
            public void onFailure(int statusCode, byte[] responseBody, Throwable error) {
                callBack.failed(mContext.getString(R.string.prompt_no_intnet_title));
            }
        });
    }
}
