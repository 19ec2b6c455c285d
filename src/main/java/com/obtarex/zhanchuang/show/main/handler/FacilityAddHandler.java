/*
 * Sends device add, share, share-list and share-removal requests to the backend and reports each
 * reply to an IResult callback. Every method builds a ZCRequest for one server path, attaches
 * either a single JSON command string or separate parameters, and issues it through a new Http
 * instance. Each reply handler first passes any HTTP status other than 200 to onFrustrated as the
 * failure code, then parses the body as JSON. A parse failure reports 9999, except in
 * userAddFacility, which reports null. No state is kept between calls, so the methods can be
 * called in any order.
 */
package com.obtarex.zhanchuang.show.main.handler;

import android.content.Context;
import android.util.Log;

import com.obtarex.zhanchuang.Interface.IResult;
import com.obtarex.zhanchuang.base.BaseHandler;
import com.obtarex.zhanchuang.tools.network.Http;
import com.obtarex.zhanchuang.tools.network.ZCRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class FacilityAddHandler extends BaseHandler {
    /**
     * 用于用户添加设备时 向后台发送请求
     * 需要向后台传递一段 JSON 格式的字符串
     * {
     * eid:        // String 设备的eid
     * add_type:   // String 操作类型
     * name:       // String 设备名称
     * fac_type:   // int 设备类型
     * }
     *
     * @param eid:  设备的识别码
     * @param name: 要向后台提交的设备名称
     * @param facType: 设备类型
     * @param type: 操作类型
     */
    public void userAddFacility(final Context context, String eid, String name, int facType, String type, final IResult result){
        // The four fields go into one JSON object that is sent as a single command string, not as
        // separate parameters. If a put fails, the trace is only printed, and the request below is
        // built from whatever fields were already added.
        JSONObject json = new JSONObject();
        try {
            json.put("eid", eid);
            json.put("add_type", type);
            json.put("name", name);
            json.put("fac_type", facType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The same manage path serves MainHandler's delete (add_type 103) and rename (add_type
        // 104) commands; only the add_type value in the command tells them apart.
        ZCRequest request = new ZCRequest(context, "/v1/facility/manage/index.php");
        request.setParamCmd(json.toString());

        Http http = new Http();
        http.get(request, new Http.IHttpResultListener() {
            @Override
            public void onSuccess(int i, byte[] body) {
                // A non-200 status is passed on as the failure code, so callers get HTTP statuses
                // and server codes through the same onFrustrated method.
                if (i != 200) {
                    result.onFrustrated(i);
                    return;
                }
                try {
                    JSONObject json = new JSONObject(new String(body));
                    Log.d("TAG", "添加设备返回：" + json.toString());

                    // The whole reply object goes to onSucceed without its code being checked; the
                    // caller must read the code field itself.
                    result.onSucceed(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Here a body that is not JSON reports null, where the other methods report
                    // 9999.
                    result.onFrustrated(null);
                }
            }

            @Override
            public void onFailure(int i, byte[] bytes, Throwable throwable) {
                // The HTTP status from the failed call is passed on as the code; the throwable is
                // not forwarded.
                result.onFrustrated(i);
                Log.d("TAG", "添加设备失败：" + i);
            }
        });
    }

    /**
     * 用于发送用户向其他人分享设备的 EID 给后台，让后台返回一个分享码给APP
     *
     * @param eid:  用户分享的设备 识别码
     * @param shareType: 分享类型
     * @param name: 用户共享设备的名称
     */
    public void userUpShareFacility(Context context, String eid, String shareType, String name, final IResult result){

        // The three share fields are sent as separate request parameters rather than as a JSON
        // command.
        ZCRequest request = new ZCRequest(context, "/v1/facility/share/share.php");
        request.addParams("share_eid", eid);
        request.addParams("share_type", shareType);
        request.addParams("share_name", name);

        Http http = new Http();
        http.get(request, new Http.IHttpResultListener() {
            @Override
            public void onSuccess(int i, byte[] body) {
                if (i != 200) {
                    result.onFrustrated(i);
                    return;
                }

                try {
                    JSONObject json = new JSONObject(new String(body));
                    Log.d("TAG", "申请分享码返回：" + json.toString());

                    // A reply without a numeric code field throws JSONException, which ends up as
                    // 9999 below.
                    int code = json.getInt("code");

                    // Only code 0 counts as success and hands over the data string, which the
                    // javadoc describes as the share code. Code 110 and every other code go to
                    // onFrustrated with that code.
                    if (code == 0) {
                        result.onSucceed(json.getString("data"));
                    } else if (code == 110){
                        result.onFrustrated(code);
                    } else {
                        result.onFrustrated(code);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    result.onFrustrated(9999);
                }
            }

            @Override
            public void onFailure(int i, byte[] bytes, Throwable throwable) {
                result.onFrustrated(i);
            }
        });
    }

    /**
     * 根据分享码 向后台服务器申请添加设备到用户设备列表
     * @param shareId: 分享码
     */
    public void userAddFacilityWithShareId(Context context, String shareId, final IResult result){

        ZCRequest request = new ZCRequest(context, "/v1/facility/share/shareAdd.php");
        request.addParams("share_id", shareId);


        Http http = new Http();
        http.get(request, new Http.IHttpResultListener() {
            @Override
            public void onSuccess(int i, byte[] body) {

                if (i != 200) {
                    result.onFrustrated(i);
                    return;
                }

                try {
                    JSONObject json = new JSONObject(new String(body));
                    Log.d("TAG", "根据分享码添加设备 返回：" + json.toString());

                    int code = json.getInt("code");

                    // Every server code, zero or not, goes to onSucceed, so the caller must tell
                    // success from failure by the number it receives.
                    result.onSucceed(code);

                } catch (JSONException e) {
                    e.printStackTrace();
                    result.onFrustrated(9999);
                }
            }

            @Override
            public void onFailure(int i, byte[] bytes, Throwable throwable) {
                result.onFrustrated(i);
            }
        });
    }

    /**
     * 获取分享设备列表
     */
    public void userGetShareList(Context context, final IResult result) {
        // No parameters of its own are added; the request carries only what ZCRequest builds from
        // the context and path.
        ZCRequest request = new ZCRequest(context, "/v1/facility/share/getShareList.php");

        Http http = new Http();
        http.get(request, new Http.IHttpResultListener() {
            @Override
            public void onSuccess(int i, byte[] body) {

                if (i != 200) {
                    result.onFrustrated(i);
                    return;
                }

                try {
                    JSONObject json = new JSONObject(new String(body));
                    if (json.getInt("code") == 0) {
                        // On code 0 the data field is handed over as a JSONArray. A data field
                        // that is not an array throws and reports 9999.
                        result.onSucceed(json.getJSONArray("data"));
                    } else {
                        result.onFrustrated(json.getInt("code"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    result.onFrustrated(9999);
                }
            }

            @Override
            public void onFailure(int i, byte[] bytes, Throwable throwable) {
                result.onFrustrated(i);
            }
        });
    }

    /**
     *  用户删除分享关系
     * @param touser: String 被分享的用户
     * @param eid: String 分享设备的EID
     * @param result
     */
    public void userDelShareFacility(Context context, String touser, String eid, final IResult result){
        ZCRequest request = new ZCRequest(context, "/v1/facility/share/delShare.php");
        request.addParams("touser", touser);
        request.addParams("eid", eid);

        Http http = new Http();
        http.get(request, new Http.IHttpResultListener() {
            @Override
            public void onSuccess(int i, byte[] body) {
                if (i != 200) {
                    result.onFrustrated(i);
                    return;
                }

                try {
                    JSONObject json = new JSONObject(new String(body));
                    Log.d("TAG", "用户删除分享关系 返回：" + json.toString());

                    if (json.getInt("code") == 0) { // 成功
                        // On success the int 0 is passed instead of the reply object.
                        result.onSucceed(0);
                    } else {
                        result.onFrustrated(json.getInt("code")); // 失败
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    result.onFrustrated(9999);
                }
            }

            @Override
            public void onFailure(int i, byte[] bytes, Throwable throwable) {
                result.onFrustrated(i);
            }
        });
    }

}
