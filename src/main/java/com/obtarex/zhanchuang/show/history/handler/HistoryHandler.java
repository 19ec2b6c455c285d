/*
 * Sends history queries and report exports for one device over HTTP and hands the results to a
 * view or a callback. Each method builds a ZCRequest on a server path with the device type, device
 * id and start and stop times, then issues a GET whose listener handles the outcome. The two query
 * methods differ only in the model they fill and the view they update: a flat chart model for a
 * single device, or a per-sub-device chart list for a host. The export method does not parse chart
 * data; it maps the body to a ZCRespond and passes that on.
 */
package com.obtarex.zhanchuang.show.history.handler;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.base.BaseHandler;
import com.obtarex.zhanchuang.device.base.DeviceType;
import com.obtarex.zhanchuang.show.history.model.HistoryDataModel;
import com.obtarex.zhanchuang.show.history.model.HistoryMainDeviceDataModel;
import com.obtarex.zhanchuang.show.history.view.IHistoryView;
import com.obtarex.zhanchuang.show.history.view.IMainHistoryView;
import com.obtarex.zhanchuang.tools.network.Http;
import com.obtarex.zhanchuang.tools.network.ZCRequest;
import com.obtarex.zhanchuang.tools.network.ZCRespond;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 历史数据处理器
 */
public class HistoryHandler extends BaseHandler {

    /**
     * 查询历史数据
     *
     * @param context    视图容器上下文
     * @param deviceID   设备id
     * @param deviceType 设备类型
     * @param startTime  开始时间
     * @param stopTime   结束时间
     * @param view       视图接口对象
     */
    public void queryFacilityHistoryData(Context context, String
            deviceID, final DeviceType deviceType, String startTime, String stopTime, final IHistoryView view) {
        ZCRequest request = new ZCRequest(context, "/v1/facility/record/log.php");
        request.addParams("type", String.valueOf(DeviceType.valueOf(deviceType)));
        request.addParams("eid", deviceID);
        request.addParams("start", startTime);
        request.addParams("stop", stopTime);

        Log.d("TAG", request.toString()); /////// 打印请求参数地址
        new Http().get(request, new Http.IHttpResultListener() {
            @Override
            public void onSuccess(int statusCode, byte[] responseBody) {
                // Only status 200 counts as success; any other code is reported by toast and the
                // body is not parsed.
                if (statusCode != 200) {
                    view.showToast("网络请求失败，错误代码：" + statusCode);
                    return;
                }
                try {
                    // new String(byte[]) decodes the body with the platform's default charset.
                    JSONObject resObj = new JSONObject(new String(responseBody));
                    // code 0 means success, and "data" must then be an array. Any JSONException is
                    // printed and shown to the user as a toast.
                    if (resObj.getInt("code") == 0) {
                        HistoryDataModel data = new HistoryDataModel();
                        // The model gets the same device type the caller passed in, along with the
                        // "data" array.
                        data.setData(deviceType, resObj.getJSONArray("data"));
                        view.refreshView(data);
                    } else {
                        // A non-zero code shows the server's msg text; if msg is absent, getString
                        // throws and the user sees the parse-failure toast instead.
                        view.showToast("错误：" + resObj.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    view.showToast("数据解析失败");
                }
            }

            @Override
            public void onFailure(int statusCode, byte[] responseBody, Throwable error) {
                // refreshView is not called on any failure path, only toasts are shown.
                view.showToast("命令执行失败，代码：" + statusCode);
            }
        });
    }

    /**
     * 查询主机下挂数据信息
     */
    public void queryMainFacilityHistoryData(Context context, String
            deviceID, final DeviceType deviceType, String startTime, String stopTime, final IMainHistoryView view) {
        ZCRequest request = new ZCRequest(context, "/v1/facility/record/log.php");
        request.addParams("type", String.valueOf(DeviceType.valueOf(deviceType)));
        request.addParams("eid", deviceID);
        request.addParams("start", startTime);
        request.addParams("stop", stopTime);

        new Http().get(request, new Http.IHttpResultListener() {
            @Override
            public void onSuccess(int statusCode, byte[] responseBody) {
                if (statusCode != 200) {
                    view.showToast("网络请求失败，错误代码：" + statusCode);
                    return;
                }
                try {
                    JSONObject resObj = new JSONObject(new String(responseBody));
                    // Same code check as the single-device query, but the view receives
                    // getDeviceList() rather than the model itself.
                    if (resObj.getInt("code") == 0) {
                        HistoryMainDeviceDataModel data = new HistoryMainDeviceDataModel();
                        data.setData(deviceType, resObj.getJSONArray("data"));
                        view.refreshView(data.getDeviceList());
                    } else {
                        view.showToast("错误：" + resObj.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    view.showToast("数据解析失败");
                }
            }

            @Override
            public void onFailure(int statusCode, byte[] responseBody, Throwable error) {
                view.showToast("命令执行失败，代码：" + statusCode);
            }
        });
    }
    /**
     * 导出历史数据
     *
     * @param context    视图容器上下文
     * @param deviceID   设备id
     * @param deviceType 设备类型
     * @param startTime  开始时间
     * @param stopTime   结束时间
     * @param callBack   回调接口
     */
    public void exportFacilityHistoryData(final Context context, String
            deviceID, final DeviceType deviceType, String startTime, String stopTime, final ICallBack callBack) {
        // Exports use a separate report path with the same parameters as the queries.
        ZCRequest request = new ZCRequest(context, "/v1/facility/report/index.php");
        request.addParams("type", String.valueOf(DeviceType.valueOf(deviceType)));
        request.addParams("eid", deviceID);
        request.addParams("start", startTime);
        request.addParams("stop", stopTime);

        Log.d("TAG", request.toString()); /////// 打印请求参数地址
        new Http().get(request, new Http.IHttpResultListener() {
            @Override
            public void onSuccess(int statusCode, byte[] responseBody) {
                if (statusCode != 200) {
                    // Every failure in the export, whether a non-200 status, a body that is not
                    // JSON or a transport failure, reports the same network-unavailable string, so
                    // the caller cannot tell them apart.
                    callBack.failed(context.getString(R.string.error_network_is_not_available));
                    return;
                }
                // The reply is passed to succeed without checking its code, so succeed may receive
                // an error reply. A body that is not valid JSON is reported through failed.
                ZCRespond res;
                try {
                    res = new Gson().fromJson(new String(responseBody), ZCRespond.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    callBack.failed(context.getString(R.string.error_network_is_not_available));
                    return;
                }
                callBack.succeed(res);
            }

            @Override
            public void onFailure(int statusCode, byte[] responseBody, Throwable error) {
                callBack.failed(context.getString(R.string.error_network_is_not_available));
            }
        });
    }
}
