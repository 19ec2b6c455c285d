/*
 * Runs the main screen's backend calls and reports each result through an ICallBack. The calls are
 * the server time offset, the user's full device list, the token check, device delete and rename,
 * the current weather and a device's ICCID. For the HTTP calls, network failures and non-200
 * statuses are reported as the localized network-unavailable text, server errors as a message
 * field from the reply, and parse errors as a fixed text. getUserAllFacility loads the shared
 * FacilityManger singleton and then calls subAllFacDataTopic, which reads that singleton's topics
 * and posts a subscribe event on EventBus. userDelFacility and userChangeFacilityName change the
 * singleton before their requests are sent.
 */
package com.obtarex.zhanchuang.show.main.handler;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.base.BaseHandler;
import com.obtarex.zhanchuang.device.base.DeviceType;
import com.obtarex.zhanchuang.service.FacilityManger;
import com.obtarex.zhanchuang.service.event.MessageDeviceSubTopics;
import com.obtarex.zhanchuang.service.event.MessageDeviceUnSubTopic;
import com.obtarex.zhanchuang.tools.UserInfo;
import com.obtarex.zhanchuang.tools.Util;
import com.obtarex.zhanchuang.tools.network.Http;
import com.obtarex.zhanchuang.tools.network.ZCRequest;

import interfaces.heweather.com.interfacesmodule.bean.Code;
import interfaces.heweather.com.interfacesmodule.bean.Lang;
import interfaces.heweather.com.interfacesmodule.bean.Unit;
import interfaces.heweather.com.interfacesmodule.bean.basic.Basic;
import interfaces.heweather.com.interfacesmodule.bean.weather.now.Now;
import interfaces.heweather.com.interfacesmodule.bean.weather.now.NowBase;
import interfaces.heweather.com.interfacesmodule.view.HeWeather;

import java.util.Date;
import java.util.Iterator;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MainHandler extends BaseHandler{

    /**
     * 获取服务器与app之间的时间差值
     * @param mContext
     * @param callBack
     */
    public void getServerTime(Context mContext,final ICallBack callBack){

        Http http = new Http();
        // Unlike the other methods here, this one calls Http.get with the context and path
        // directly instead of building a ZCRequest.
        http.get(mContext, "/v1/facility/getInfo/", new Http.IHttpResultListener() {
            @Override
            public void onSuccess(int statusCode, byte[] body) {
                try{
                    if (statusCode != 200) {
                        callBack.failed(mContext.getString(R.string.error_network_is_not_available));
                        return;
                    }

                    JSONObject jsonObject = new JSONObject(new String(body));

                    if(jsonObject.getInt("code") != 0){
                        callBack.failed(jsonObject.getString("data"));
                        return;
                    }

                    // The server time is read from data.time in seconds; the local clock is
                    // divided by 1000 below so that both values are in seconds.
                    long timeService = jsonObject.getJSONObject("data").getLong("time");

                    UserInfo userInfo = UserInfo.getInstance();
                    long timeApp = new Date().getTime()/1000;

                    // The offset is server seconds minus local seconds. For example, a server time
                    // of 1000 and a local time of 990 give 10, and a server clock that runs behind
                    // gives a negative value.
                    int timeDifference = (int) (timeService - timeApp);

                    // The offset is stored under the key "time" through the UserInfo singleton;
                    // succeed carries no value.
                    userInfo.setUserInfo(mContext, "time",timeDifference);

                    callBack.succeed(null);
                }catch (JSONException e){
                    e.printStackTrace();
                    callBack.failed("JSON解析失败");
                }
            }

            @Override
            public void onFailure(int statusCode, byte[] body, Throwable error) {
                callBack.failed(mContext.getString(R.string.error_network_is_not_available));
            }
        });
    }

    /**
     * 获取所有设备的信息
     * @param mContext
     * @param callBack
     */
    public void getUserAllFacility(Context mContext, final ICallBack callBack) {
        ZCRequest request = new ZCRequest(mContext, "/v1/facility/getAll/index.php");

        Http http = new Http();
        http.get(request, new Http.IHttpResultListener() {
            @Override
            public void onSuccess(int i, byte[] body) {
                try{
                    if (i != 200) {
                        callBack.failed(mContext.getString(R.string.error_network_is_not_available));
                        return;
                    }
                    JSONObject json = new JSONObject(new String(body));
                    // Only code 0 replaces the manager's data, and the whole reply object, not
                    // just its data field, is passed to setFacDataWithJSON.
                    if (json.getInt("code") == 0) {
                        // 先让设备列表单例管理设备
                        FacilityManger.getInstance().setFacDataWithJSON(json);

                        // 订阅设备的实时数据的 Topic
                        subAllFacDataTopic();
                        // succeed is called as soon as the subscribe thread has been started, so
                        // the caller may be told of success before the subscribe event is posted.
                        callBack.succeed(null);
                    } else {
                        callBack.failed(json.getString("data"));
                    }
                }catch (JSONException e){
                    callBack.failed("JSON解析失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, byte[] bytes, Throwable throwable) {
                callBack.failed(mContext.getString(R.string.error_network_is_not_available));
            }
        });

    }

    // 订阅设备的实时数据的 Topic ，
    /*********************************** 注意 ************************************
     * 本函数不考虑 Topic 是否已经订阅
     * 本函数订阅 所有的 设备
     *****************************************************************************/
    public void subAllFacDataTopic() {
        // The work runs on a new thread, so this method returns before the topics are read or the
        // event is posted.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.d("MQTT", "开始订阅线程");
                Set<String> topics = FacilityManger.getInstance().getTopics();
                // With no topics, or a null set, nothing is posted.
                if (topics == null || topics.size() == 0) return;
                int topicLength = topics.size();
                String[] topic = new String[topicLength];
                Iterator<String> iterator = topics.iterator();
                // The i < topicLength bound keeps the copy inside the array even if the iterator
                // yields more items than size() reported; if it yields fewer, the trailing slots
                // stay null.
                for (int i = 0; iterator.hasNext() && (i < topicLength); i++) {
                    topic[i] = iterator.next();
                }
                Log.d("MQTT", "准备调用订阅方法");
                // Subscribing is left to the EventBus subscriber of MessageDeviceSubTopics; this
                // method only hands over the topic array.
                EventBus.getDefault().post(MessageDeviceSubTopics.getInstance(topic));
            }
        }).start();

    }

    /**
     * 组装userName和userToken 并返回到后台进行验证
     * 回调函数中会成功会传回一个 int 型数字代表错误代码
     * 若验证成功，错误代码为0
     * 若token过期，错误代码为 106
     *
     * @param mContext
     * @param callBack
     */
    public void checkUserIdAndToken(Context mContext, final ICallBack callBack){
        ZCRequest request = new ZCRequest(mContext, "/v1/user/check/index.php");

        // 如果本地没有用户账户信息 直接显示token过期
        String tempName = request.getUserId();
        String tempToken = request.getToken();
        // A missing or empty user id or token is answered at once with 106 through succeed,
        // without any request, so callers handle it the same way as an expired token reported by
        // the server.
        if(tempName == null || tempToken == null ||
                "".equals(tempName) || "".equals(tempToken)){
            callBack.succeed(106);
        }else {
            Http http = new Http();

            http.get(request, new Http.IHttpResultListener() {
                @Override
                public void onSuccess(int i, byte[] body) {
                    try{
                        if (i != 200) {
                            callBack.failed(mContext.getString(R.string.error_network_is_not_available));
                            return;
                        }
                        JSONObject json = new JSONObject(new String(body));

                        int code = json.getInt("code");

                        // Both 0 and 106 count as valid answers and go to succeed as an int; any
                        // other code goes to failed with the reply's data text.
                        if (code == 0 || code == 106) {
                            callBack.succeed(code);
                        } else {
                            callBack.failed(json.getString("data"));
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                        callBack.failed("JSON解析失败");
                    }
                }

                @Override
                public void onFailure(int i, byte[] bytes, Throwable throwable) {
                    callBack.failed(mContext.getString(R.string.error_network_is_not_available));
                }
            });
        }

    }

    /**
     * 用于用户在进行删除设备时，
     * 需要向后台发送请求
     *
     * @param mContext
     * @param eid: 要向后台提交的设备的 EID
     * @param  callBack
     */
    public void userDelFacility(Context mContext, String eid, final ICallBack callBack){

        FacilityManger dataManger = FacilityManger.getInstance();
        // getFacility must find this eid, because its topic has to be read here before the entry
        // is removed below.
        String topic = dataManger.getFacility(eid).getTopic();

        // 通知 service 取消订阅设备返回的Topic
        EventBus.getDefault().post(MessageDeviceUnSubTopic.getInstance(topic));

        // 先在数据列表 删除被删除的设备
        dataManger.delFacility(eid);

        // The unsubscribe and the local removal above happen before this request is sent, whatever
        // it later returns. add_type 103 marks the delete command on the shared manage path.
        ZCRequest request = new ZCRequest(mContext, "/v1/facility/manage/index.php");
        JSONObject json = new JSONObject();
        try {
            json.put("eid", eid);
            json.put("add_type", "103");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.setParamCmd(json.toString());

        Http http = new Http();
        http.get(request, new Http.IHttpResultListener() {
            @Override
            public void onSuccess(int i, byte[] body) {
                if (i != 200) {
                    callBack.failed(mContext.getString(R.string.error_network_is_not_available));
                    return;
                }
                try {
                    JSONObject json = new JSONObject(new String(body));
                    if (json.getInt("code") == 0) {
                        callBack.succeed(null);
                    } else {
                        callBack.failed(json.getString("data"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    callBack.failed("JSON解析失败");
                }
            }

            @Override
            public void onFailure(int i, byte[] bytes, Throwable throwable) {
                callBack.failed(mContext.getString(R.string.error_network_is_not_available));
            }
        });
    }

    /**
     * 用于用户在进行 修改设备名称和更改排序时，
     * 需要向后台发送请求
     * 需要向后台传递一段 JSON 格式的字符串
     * {
     * eid:            // String 设备的eid
     * add_type: "104", // String 此处固定 = 104：修改设备名称
     * name:           // String 设备名称
     * type:           // 设备类型
     * sort:           // "202"：设备列表顺序有变化；"201"：未变化
     * }
     *
     * @param mContext
     * @param eid: 要向后台提交的设备的 EID
     * @param sortFlag: 是否改变了设备列表的flag
     * @param deviceName: 要向后台提交的设备名称
     * @param  callBack
     */
    public void userChangeFacilityName(Context mContext, String eid, boolean sortFlag, String deviceName, DeviceType type, final ICallBack callBack) {
        // 先在数据列表 更新设备名称
        FacilityManger dataManger = FacilityManger.getInstance();
        // The local name is changed before the request is built or sent.
        dataManger.getFacility(eid).changeName(deviceName);

        JSONObject json = new JSONObject();
        try {
            json.put("eid", eid);
            json.put("add_type", "104");
            json.put("name", deviceName);
            // The type is sent as the value that DeviceType.valueOf maps it to, the same form that
            // getICCID sends.
            json.put("type", DeviceType.valueOf(type));

            // true maps to sort "202" and false maps to "201".
            if (sortFlag) json.put("sort", "202");
            else json.put("sort", "201");

        } catch (JSONException e) {
            e.printStackTrace();
            // Unlike the add in FacilityAddHandler, a put failure here reports failure and stops
            // before any request is sent.
            callBack.failed("JSON解析失败");
            return;
        }

        ZCRequest request = new ZCRequest(mContext, "/v1/facility/manage/index.php");
        request.setParamCmd(json.toString());

        Http http = new Http();
        http.get(request, new Http.IHttpResultListener() {
            @Override
            public void onSuccess(int i, byte[] body) {
                if (i != 200) {
                    callBack.failed(mContext.getString(R.string.error_network_is_not_available));
                    return;
                }

                try {
                    JSONObject json = new JSONObject(new String(body));
                    if (json.getInt("code") == 0) {
                        // On success the int 0 is passed, where userDelFacility passes null.
                        callBack.succeed(0);
                    } else {
                        callBack.failed(json.getString("data"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callBack.failed("JSON解析失败");
                }
            }

            @Override
            public void onFailure(int i, byte[] bytes, Throwable throwable) {
                callBack.failed(mContext.getString(R.string.error_network_is_not_available));
            }
        });

    }

    public void getWeatherInfo(Context context,final ICallBack callBack){
        // Requests the current conditions in simplified Chinese with metric units; the result
        // comes back through the weather listener below.
        HeWeather.getWeatherNow(context, Lang.CHINESE_SIMPLIFIED, Unit.METRIC, new HeWeather.OnResultWeatherNowBeanListener() {
            @Override
            public void onError(Throwable throwable) {
                // failed receives the throwable's message, which can be null.
                callBack.failed(throwable.getMessage());
            }
            @Override
            public void onSuccess(Now now) {
                Log.i("TAG", " Weather Now onSuccess: " + new Gson().toJson(now));
                //先判断返回的status是否正确，当status正确时获取数据，若status不正确，可查看status对应的Code,给用户进行友好的提示
                if(Code.OK.getCode().equalsIgnoreCase(now.getStatus())){
                    NowBase nowBase = now.getNow();
                    Basic basic = now.getBasic();

                    // Builds one line from the weekday, location, condition text, temperature with
                    // ℃, humidity with %, wind direction and wind scale with 级. Each part is
                    // followed by a space, so the string ends in a space.
                    StringBuffer sb = new StringBuffer()
                            .append(Util.getWeek()).append(" ")
                            .append(basic.getLocation()).append(" ")
                            .append(nowBase.getCond_txt()).append(" ")
                            .append("温度:").append(nowBase.getTmp()).append("℃").append(" ")
                            .append("湿度:").append(nowBase.getHum()).append("%").append(" ")
                            .append(nowBase.getWind_dir()).append(" ")
                            .append(nowBase.getWind_sc()).append("级").append(" ");

                    callBack.succeed(sb.toString());
                }else{
                    //在此查看返回数据失败的原因
                    String status = now.getStatus();
                    // Code.toEnum is used only for the log; failed receives the raw status string.
                    Code code = Code.toEnum(status);
                    Log.i("TAG", "failed code: " + code);
                    callBack.failed(status);
                }
            }
        });
    }

    /**
     * 获取设备的ICCID
     * @param callBack
     */
    public void getICCID(Context mContext, String eid,DeviceType type, final ICallBack callBack) {
        ZCRequest request = new ZCRequest(mContext, "/v1/devices/info/iccid.php");
        request.addParams("eid",eid);
        // The type is sent as the string form of DeviceType.valueOf(type).
        request.addParams("type",String.valueOf(DeviceType.valueOf(type)));

        Http http = new Http();
        http.get(request, new Http.IHttpResultListener() {

            @Override
            public void onSuccess(int statusCode, byte[] body) {
                if (statusCode != 200) {
                    callBack.failed(mContext.getString(R.string.error_network_is_not_available));
                    return;
                }

                try{
                    JSONObject jsonObject = new JSONObject(new String(body));
                    if(jsonObject.getInt("code") != 0){
                        // This endpoint's error text is read from msg, not from data as in the
                        // other methods here.
                        callBack.failed(jsonObject.getString("msg"));
                        return;
                    }

                    JSONObject data = jsonObject.getJSONObject("data");
                    // On success the iccid string is read from the data object and handed over.
                    callBack.succeed(data.getString("iccid"));
                }catch (JSONException e) {
                    e.printStackTrace();
                    callBack.failed("JSON解析失败");
                }
            }

            @Override
            public void onFailure(int statusCode, byte[] body, Throwable error) {
                callBack.failed(mContext.getString(R.string.error_network_is_not_available));
            }
        });
    }

}
