/*
 * Fetches one page of a device's operation history from the server and turns each record into
 * display rows. queryDeviceOperatingHistory sends the type, eid, limit and offset as a GET
 * request, then checks the HTTP status and the body's "code". On success, dis picks a parser by
 * device type and passes it each element of "data" in order. Each parser appends zero or one
 * OperatingLogModel to the shared list, which then goes to the ICallBack. Records a parser cannot
 * read or does not recognise are dropped, so a page can yield fewer rows than limit. A type with
 * no parser yields an empty list reported as success.
 */
package com.obtarex.zhanchuang.show.operating.handler;

import android.content.Context;
import android.util.Log;

import com.obtarex.zhanchuang.base.BaseHandler;
import com.obtarex.zhanchuang.device.base.DeviceType;
import com.obtarex.zhanchuang.show.operating.model.OperatingLogModel;
import com.obtarex.zhanchuang.tools.Util;
import com.obtarex.zhanchuang.tools.network.AesUtil;
import com.obtarex.zhanchuang.tools.network.Http;
import com.obtarex.zhanchuang.tools.network.ZCRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OperatingHandler extends BaseHandler {

    /**
     * 查询设备的操作历史记录
     */
    public void queryDeviceOperatingHistory(Context context, final DeviceType type, String eid, final String deviceName, int limit, int offset, final ICallBack callBack) {
        // The offset is a count of records, not a page number; LogShowActivity passes page times
        // limit.
        ZCRequest request = new ZCRequest(context, "/v1/facility/record/control.php");
        // The enum is sent through DeviceType.valueOf, concatenated into a string, because request
        // parameters here are all strings.
        request.addParams("type", DeviceType.valueOf(type) + "");
        request.addParams("eid", eid);
        request.addParams("limit", limit + "");
        request.addParams("offset", offset + "");
        Http http = new Http();
        http.get(request, new Http.IHttpResultListener() {
            @Override
            public void onSuccess(int statusCode, byte[] httpsResult) {
                // The body is decoded and logged before the status check, so it is available as
                // the failure message for a non-200 reply.
                String result = new String(httpsResult);
                Log.d("TEST", result);
                if (statusCode == 200) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        // HTTP 200 alone is not enough: only a body code of 0 counts as success,
                        // and any other code forwards the server's "msg" text.
                        if (obj.getInt("code") == 0) {
                            List<OperatingLogModel> logs = new ArrayList<>();
                            // A missing "data" array or an unreadable element makes dis throw,
                            // which lands in the catch below and fails the whole page. Errors
                            // inside a single record are caught by its parser instead.
                            dis(obj,logs,type,deviceName);
                            callBack.succeed(logs);
                        } else {
                            callBack.failed(obj.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Parse failures reach the caller only as this fixed message; the stack
                        // trace just goes to the log.
                        callBack.failed("JSON解析失败");
                    }
                } else {
                    callBack.failed(result);
                }
            }

            @Override
            public void onFailure(int statusCode, byte[] responseBody, Throwable error) {
                // Transport-level failures pass only the throwable's message, not the status or
                // the body.
                callBack.failed(error.getMessage());
            }
        });
    }

    /**
     * Picks one parser for the whole page from the device type, then feeds it every record in
     * order, so the rows keep the server's order.
     */
    private void dis(JSONObject obj, List<OperatingLogModel> logs, DeviceType type, String deviceName) throws JSONException {
        JSONArray array = obj.getJSONArray("data");
        LogBaseHandler ha = null;
        // Several types share a parser, such as both multiple-switch types using Dev2004Handler.
        // Any type not listed leaves ha null.
        switch (type) {
            case DEV_GSM_SWITCH: {
                ha = new Dev2001Handler();
                break;
            }
            case DEV_GSM_SWITCH_TWO: {
                ha = new Dev2002Handler();
                break;
            }
            case DEV_WIRED_MULTIPLE_SWITCH:
            case DEV_MULTIPLE_SWITCH: {
                ha = new Dev2004Handler();
                break;
            }
            case DEV_ZC_POWER_ALARM:
            case DEV_LTE_TEMP_HUB_ALARM: {
                ha = new Dev4002Handler();
                break;
            }
            case DEV_LTE_TWO_SWITCH:
            case DEV_LTE_MULTIPLE_SWITCH: {
                ha = new Dev4030Handler();
                break;
            }
            case DEV_ZC_4G_ROLL_DOOR: {
                ha = new Dev4070Handler();
                break;
            }
            case DEV_ZC_ROLL_DOOR_CONTROLLER: {
                ha = new Dev5001Handler();
                break;
            }
        }
        // With no parser the list stays empty. For example, a type outside the switch with ten
        // records still reports success with zero rows.
        if (ha != null) {
            for (int i = 0; i < array.length(); i++) {
                ha.dispose(logs, array.getJSONObject(i),deviceName);
            }
        }
    }

    /**
     * Each subclass reads one record's "value" (a JSON array held as text), "time" and "user"
     * fields. It appends at most one row and handles its own parse errors.
     */
    private abstract class LogBaseHandler {
        public abstract void dispose(List<OperatingLogModel> logs, JSONObject obj, String deviceName);
    }

    /**
     * Treats index 1 of the value array as the switch state: 1 means opened (打开), anything else
     * closed (关闭).
     */
    private class Dev2001Handler extends LogBaseHandler {

        @Override
        public void dispose(List<OperatingLogModel> logs, JSONObject obj, String deviceName) {
            try {
                OperatingLogModel model = new OperatingLogModel();
                String valueStr = obj.getString("value");
                JSONArray values = new JSONArray(valueStr);
                if (values.getInt(1) == 1) {
                    model.value = "打开";
                } else {
                    model.value = "关闭";
                }
                // Time is formatted by Util.timeStamp2Date, and the operator name gets the "操作者:"
                // prefix; every parser fills these two fields the same way.
                model.time = Util.timeStamp2Date(obj.getString("time"));
                model.user = "操作者:" + obj.getString("user");
                logs.add(model);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Index 0 is the channel number and index 1 the state; for example [2,1] becomes "2路开关 打开".
     */
    private class Dev2002Handler extends LogBaseHandler {

        @Override
        public void dispose(List<OperatingLogModel> logs, JSONObject obj, String deviceName) {
            try {
                OperatingLogModel model = new OperatingLogModel();
                String valueStr = obj.getString("value");
                JSONArray values = new JSONArray(valueStr);
                String action = values.getInt(0) + "路开关";
                if (values.getInt(1) == 1) {
                    model.value = action + " 打开";
                } else {
                    model.value = action + " 关闭";
                }
                model.time = Util.timeStamp2Date(obj.getString("time"));
                model.user = "操作者:" + obj.getString("user");
                logs.add(model);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles multi-channel switches, where the array layout depends on whether index 0 addresses
     * all channels.
     */
    private class Dev2004Handler extends LogBaseHandler {

        @Override
        public void dispose(List<OperatingLogModel> logs, JSONObject obj, String deviceName) {
            try {
                OperatingLogModel model = new OperatingLogModel();
                String valueStr = obj.getString("value");
                JSONArray values = new JSONArray(valueStr);
                String action;
                int operating;
                // A channel of 0 means all switches, and the operation code then sits at index 2.
                // Otherwise index 0 is the channel and index 1 the code.
                if (values.getInt(0) == 0) {
                    action = "全部开关";
                    operating = values.getInt(2);
                } else {
                    action = values.getString(0) + "路开关";
                    operating = values.getInt(1);
                }
                switch (operating) {
                    case 1:
                        model.value = action + " 打开";
                        break;
                    case 2:
                        model.value = action + " 关闭";
                        break;
                    case 3:
                        // For a timed pulse the seconds are taken from the last element; for
                        // example [1,3,5] becomes "1路开关 点动5秒".
                        model.value = action + " 点动" + values.getInt(values.length() - 1) + "秒";
                        break;
                    case 8:
                        model.value = action + " 断电记忆开";
                        break;
                    case 9:
                        model.value = action + " 断电记忆关";
                        break;
                    default:
                        // Any code other than 1, 2, 3, 8 or 9 returns before add, so that record
                        // produces no row.
                        return;
                }
                model.time = Util.timeStamp2Date(obj.getString("time"));
                model.user = "操作者:" + obj.getString("user");
                logs.add(model);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only command codes 5, 6 and 9 at index 0 produce a row: the alarm limits setting, the alarm
     * phone setting and alarm cancel. All other codes are dropped.
     */
    private class Dev4002Handler extends LogBaseHandler {

        @Override
        public void dispose(List<OperatingLogModel> logs, JSONObject obj, String deviceName) {
            try {
                OperatingLogModel model = new OperatingLogModel();
                String valueStr = obj.getString("value");
                JSONArray values = new JSONArray(valueStr);
                int what = values.getInt(0);
                switch (what) {
                    case 5:
                        model.value = "修改报警上下限设置";
                        break;
                    case 6:
                        model.value = "修改报警电话设置";
                        break;
                    case 9:
                        model.value = "取消报警";
                        break;
                    default:
                        return;
                }
                model.time = Util.timeStamp2Date(obj.getString("time"));
                model.user = "操作者:" + obj.getString("user");
                logs.add(model);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Command 6 is a switch action laid out as [6, channel, state], where state 1 means open; for
     * example [6,"3",1] becomes "3路开关 打开". Command 5 is a settings change, and any other command
     * is dropped.
     */
    private class Dev4030Handler extends LogBaseHandler {

        @Override
        public void dispose(List<OperatingLogModel> logs, JSONObject obj, String deviceName) {
            try {
                OperatingLogModel model = new OperatingLogModel();
                String valueStr = obj.getString("value");
                JSONArray values = new JSONArray(valueStr);
                int what = values.getInt(0);
                if (what == 6) {
                    String action = values.getString(1) + "路开关";
                    if (values.getInt(2) == 1) {
                        model.value = action + " 打开";
                    } else {
                        model.value = action + " 关闭";
                    }
                } else if (what == 5) {
                    model.value = "修改设置参数";
                } else {
                    return;
                }
                model.time = Util.timeStamp2Date(obj.getString("time"));
                model.user = "操作者:" + obj.getString("user");
                logs.add(model);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only command 6 is kept. Index 1 maps 0 to stop, 1 to open and 2 to close, and any other
     * action still yields a row labelled 未知操作.
     */
    private class Dev4070Handler extends LogBaseHandler {

        @Override
        public void dispose(List<OperatingLogModel> logs, JSONObject obj, String deviceName) {
            try {
                OperatingLogModel model = new OperatingLogModel();
                String valueStr = obj.getString("value");
                JSONArray values = new JSONArray(valueStr);
                int what = values.getInt(0);
                if (what == 6) {
                    int action = values.getInt(1);
                    if (action == 0) {
                        model.value = "停止";
                    } else if (action == 1) {
                        model.value = "开启";
                    } else if (action == 2) {
                        model.value = "关闭";
                    } else {
                        model.value = "未知操作";
                    }
                } else {
                    return;
                }
                model.time = Util.timeStamp2Date(obj.getString("time"));
                model.user = "操作者:" + obj.getString("user");
                logs.add(model);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The value is not a JSON array here but an encoded string, and the row text is prefixed with
     * the device name passed in from the request.
     */
    private class Dev5001Handler extends LogBaseHandler {

        @Override
        public void dispose(List<OperatingLogModel> logs, JSONObject obj, String deviceName) {
            try {
                OperatingLogModel model = new OperatingLogModel();
                model.time = Util.timeStamp2Date(obj.getString("time"));
                model.user = "操作者:" + obj.getString("user");
                // The value is passed to AesUtil.aesDecryptByt with Util.password, then cut to
                // four characters with spaces removed. For example, "off " becomes "off". A result
                // shorter than four characters throws, and the record is skipped by the catch.
                String result = AesUtil.aesDecryptByt(obj.getString("value"), Util.password).substring(0, 4).replaceAll(" ", "");
                if (result.equals("open")) {
                    model.value = deviceName + "打开";
                } else if (result.equals("off")) {
                    model.value = deviceName + "关闭";
                } else if (result.equals("stop")) {
                    model.value = deviceName + "停止";
                } else {
                    // The time and user are already set, but unmatched commands return before add,
                    // so no row appears.
                    return;
                }
                logs.add(model);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
