/*
 * Fetches the user's account balance from the user-info endpoint and returns it through ICallBack.
 * Non-200 statuses and network failures give the localized network-unavailable text, a nonzero
 * code gives the reply's data text, and parse errors give a fixed message.
 */
package com.obtarex.zhanchuang.show.main.handler;

import android.content.Context;

import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.base.BaseHandler;
import com.obtarex.zhanchuang.tools.network.Http;
import com.obtarex.zhanchuang.tools.network.ZCRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class MeFragmentHandler extends BaseHandler {

    /**
     * 发送请求获取用户的余额
     * @param callBack
     */
    public void getUserBalance(Context mContext, final ICallBack callBack){

        ZCRequest request = new ZCRequest(mContext, "/v1/user/info/index.php");
        Http http = new Http();

        http.get(request, new Http.IHttpResultListener() {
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

                    JSONObject data = jsonObject.getJSONObject("data");
                    // The balance is read from data as a double. A missing or non-numeric field
                    // throws and is reported as a parse failure.
                    callBack.succeed(data.getDouble("balance"));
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

}
