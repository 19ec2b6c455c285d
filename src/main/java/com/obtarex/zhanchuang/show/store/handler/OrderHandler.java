/*
 * Sends order requests built with ZCRequest to the order endpoint and reports the outcome through
 * ICallBack. getOrderInfo adds the goods id, count, buy way and an optional remark as parameters,
 * then hands back the raw data JSONObject; the cash register reads buy_way and order from it.
 * getUserOrders sends no parameters and parses data into a list of ZCOrder. Both share the same
 * outcomes: non-200 or transport failure gives a localized error, a nonzero code gives the server
 * msg, and a JSONException gives a fixed parse-failure text.
 */
package com.obtarex.zhanchuang.show.store.handler;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.base.BaseHandler;
import com.obtarex.zhanchuang.show.store.model.ZCOrder;
import com.obtarex.zhanchuang.tools.network.Http;
import com.obtarex.zhanchuang.tools.network.ZCRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderHandler extends BaseHandler {

    /**
     * 获取订单信息
     * @param mContext context
     * @param goods_id 购买商品ID
     * @param goodsCount 购买数量
     * @param buyWay 购买方式
     * @param remark 备注，可为空
     * @param callBack 回调
     */
    public void getOrderInfo(Context mContext, String goods_id, int goodsCount, String buyWay, String remark, final ICallBack callBack){
        ZCRequest request = new ZCRequest(mContext, "/v1/goods/order/index.php");
        request.addParams("goods_id", goods_id);
        // The count travels as text, so 3 is sent as "3".
        request.addParams("goods_count", String.valueOf(goodsCount));
        request.addParams("buy_way", buyWay);
        // A null remark is left out of the request rather than sent empty. The IoT renewal flow
        // passes the card ICCID here.
        if (remark != null) request.addParams("remark",remark);
        new Http().get(request, new Http.IHttpResultListener() {
            @Override
            public void onSuccess(int statusCode, byte[] responseBody) {
                if (statusCode != 200){
                    callBack.failed(mContext.getString(R.string.error_network_is_not_available));
                    return;
                }
                try {
                    JSONObject json = new JSONObject(new String(responseBody)) ;
                    // getJSONObject requires data to be a JSON object. If data is an array or a
                    // string, it throws JSONException and the call lands in the parse-failure
                    // branch.
                    if (json.getInt("code") == 0){
                        JSONObject jsonObject = json.getJSONObject("data");
                        callBack.succeed(jsonObject);
                    }else {
                        callBack.failed(json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callBack.failed("JSON解析失败");
                }
            }

            @Override
            public void onFailure(int statusCode, byte[] responseBody, Throwable error) {
                callBack.failed(mContext.getString(R.string.prompt_no_intnet_title));
            }
        });
    }

    /**
     * 获取用户订单列表
     * @param mContext context
     * @param callBack 回调
     */
    public void getUserOrders(Context mContext, final ICallBack callBack){
        // No parameters are added, so this request reaches the same path as getOrderInfo but
        // carries none of its fields.
        ZCRequest request = new ZCRequest(mContext, "/v1/goods/order/index.php");
        new Http().get(request, new Http.IHttpResultListener() {
            @Override
            public void onSuccess(int statusCode, byte[] responseBody) {
                if (statusCode != 200){
                    callBack.failed(mContext.getString(R.string.error_network_is_not_available));
                    return;
                }
                try {
                    JSONObject json = new JSONObject(new String(responseBody));
                    if (json.getInt("code") == 0){
                        String data = json.getString("data");
                        // The TypeToken keeps the List<ZCOrder> element type for Gson, and callers
                        // receive that list in succeed.
                        List<ZCOrder> orderList = new Gson().fromJson(data,new TypeToken<List<ZCOrder>>(){}.getType());
                        callBack.succeed(orderList);
                    }else {
                        callBack.failed(json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callBack.failed("JSON解析失败");
                }
            }

            @Override
            public void onFailure(int statusCode, byte[] responseBody, Throwable error) {
                callBack.failed(mContext.getString(R.string.prompt_no_intnet_title));
            }
        });
    }

}
