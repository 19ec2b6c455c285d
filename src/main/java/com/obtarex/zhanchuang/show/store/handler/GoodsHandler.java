/*
 * Fetches store goods from the server with Http GET requests and reports results through an
 * ICallBack. Both methods handle responses the same way. A non-200 status or a transport failure
 * becomes a localized error string. A body whose code is nonzero passes its msg to failed. When
 * code is 0, Gson parses the data field into ZCGoods objects, which go to succeed.
 */
package com.obtarex.zhanchuang.show.store.handler;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.base.BaseHandler;
import com.obtarex.zhanchuang.show.store.model.ZCGoods;
import com.obtarex.zhanchuang.tools.network.Http;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsHandler extends BaseHandler {

    /**
     * Requests the goods list with no query parameters. On success the callback receives a
     * List<ZCGoods>, so callers must cast msg to that list type.
     */
    public void getGoodsList(Context mContext, final ICallBack callBack){
        new Http().get(mContext, "/v1/goods/info/index.php",null, new Http.IHttpResultListener() {
            @Override
            public void onSuccess(int statusCode, byte[] responseBody) {
                // A non-200 status can still arrive in onSuccess; it is reported as a network
                // error, and the return stops any attempt to parse the body.
                if (statusCode != 200){
                    callBack.failed(mContext.getString(R.string.error_network_is_not_available));
                    return;
                }
                try {
                    JSONObject json = new JSONObject(new String(responseBody));
                    // The server marks success with code 0, and any other code passes the server's
                    // msg text to failed. A missing code or msg key throws JSONException, which
                    // ends in the fixed parse-failure message.
                    if (json.getInt("code") != 0){
                        callBack.failed(json.getString("msg"));
                    }else {
                        String data = json.getString("data");
                        // The data field is read back as a string. The TypeToken keeps the generic
                        // element type, so Gson builds ZCGoods items instead of plain maps.
                        List<ZCGoods> goodsList = new Gson().fromJson(data,new TypeToken<List<ZCGoods>>(){}.getType());
                        callBack.succeed(goodsList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callBack.failed("JSON 解析失败");
                }
            }

            @Override
            public void onFailure(int statusCode, byte[] responseBody, Throwable error) {
                callBack.failed(mContext.getString(R.string.prompt_no_intnet_title));
            }
        });
    }

    /**
     * Fetches the single IoT card renewal product. Unlike getGoodsList, data is one JSON object
     * here, and the callback receives one ZCGoods.
     */
    public void getIotCardInfo(Context mContext,final ICallBack callBack){
        new Http().get(mContext, "/v1/goods/info/iot_renew.php",null, new Http.IHttpResultListener() {
            @Override
            public void onSuccess(int statusCode, byte[] responseBody) {
                if (statusCode != 200){
                    callBack.failed(mContext.getString(R.string.error_network_is_not_available));
                    return;
                }
                try {
                    JSONObject json = new JSONObject(new String(responseBody));
                    if (json.getInt("code") != 0){
                        callBack.failed(json.getString("msg"));
                    }else {
                        String data = json.getString("data");
                        ZCGoods goods = new Gson().fromJson(data,ZCGoods.class);
                        callBack.succeed(goods);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callBack.failed("JSON 解析失败");
                }
            }

            @Override
            public void onFailure(int statusCode, byte[] responseBody, Throwable error) {
                callBack.failed(mContext.getString(R.string.prompt_no_intnet_title));
            }
        });
    }

}
