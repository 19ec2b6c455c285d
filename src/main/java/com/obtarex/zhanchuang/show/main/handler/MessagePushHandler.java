/*
 * Asks the backend to publish a message on an MQTT topic by sending the topic, the payload and the
 * stored user name as request parameters, and reports the result through ICallBack. Failures pass
 * raw text rather than localized strings: the response body for non-200 statuses and the
 * throwable's message for network failures.
 */
package com.obtarex.zhanchuang.show.main.handler;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.obtarex.zhanchuang.base.BaseHandler;
import com.obtarex.zhanchuang.tools.UserInfo;
import com.obtarex.zhanchuang.tools.network.Http;
import com.obtarex.zhanchuang.tools.network.ZCRequest;
import com.obtarex.zhanchuang.tools.network.ZCRespond;

public class MessagePushHandler extends BaseHandler {

    public void pushMessage(final Context context, String topic, String message, final ICallBack callBack) {

        ZCRequest request = new ZCRequest(context, "/v1/facility/mqtt/push.php");
        request.addParams("topic", topic);
        request.addParams("payload", message);
        // The user name comes from the UserInfo singleton and is read with the given context.
        request.addParams("username", UserInfo.getInstance().getUserName(context));

        Http http = new Http();
        http.get(request, new Http.IHttpResultListener() {
            @Override
            public void onSuccess(int i, byte[] body) {
                String stringBody = new String(body);
                // The body is turned into a string before the status check so that a non-200 reply
                // can pass its body text to failed.
                if (i != 200) {
                    callBack.failed(stringBody);
                    return;
                }

                Gson gson = new Gson();
                // Only the code and data fields of the parsed ZCRespond are read. A body that is not
                // valid JSON goes to failed as it is, like a non-200 reply's.
                ZCRespond respond;
                try {
                    respond = gson.fromJson(stringBody, ZCRespond.class);
                } catch (JsonSyntaxException e) {
                    callBack.failed(stringBody);
                    return;
                }

                // Code 0 succeeds with a fixed text; any other code passes the reply's data field
                // to failed.
                if (respond.code == 0) {
                    callBack.succeed("成功");
                } else {
                    callBack.failed(respond.data);
                }

            }

            @Override
            public void onFailure(int i, byte[] bytes, Throwable throwable) {
                // getMessage can return null, so failed may receive null here.
                callBack.failed(throwable.getMessage());
            }
        });
    }

}
