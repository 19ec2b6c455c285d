/*
 * Fetches or updates the report email address over an HTTP GET and reports the outcome through the
 * caller's ICallBack. A 200 response is parsed with Gson into ZCRespond. A code of 0 passes data
 * to succeed, and any other code passes the server's msg to failed. A non-200 status, unparsable
 * JSON or a transport failure all report the localized network-unavailable string instead.
 */
package com.obtarex.zhanchuang.show.me.report.handler;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.base.BaseHandler;
import com.obtarex.zhanchuang.tools.network.Http;
import com.obtarex.zhanchuang.tools.network.ZCRequest;
import com.obtarex.zhanchuang.tools.network.ZCRespond;

public class ReportHandler extends BaseHandler {

    /**
     * A null email sends the request with no parameter; otherwise an "email" parameter is added.
     * ReportSetActivity calls this with null on first load and with a validated address after
     * editing, and shows the returned data in both cases.
     */
    public void executeGetReportEmailAddress(final Context context, final ICallBack callBack, String email) {
        ZCRequest request = new ZCRequest(context, "/v1/facility/report/email.php");
        if (email != null) {
            request.addParams("email", email);
        }

        Http http = new Http();
        http.get(request, new Http.IHttpResultListener() {
            @Override
            public void onSuccess(int code, byte[] bytes) {
                if (code == 200) {
                    // The body is decoded with the platform default charset before being handed to
                    // Gson.
                    String result = new String(bytes);
                    Gson gson = new Gson();
                    ZCRespond model;
                    try {
                        model = gson.fromJson(result, ZCRespond.class);
                    } catch (JsonSyntaxException e) {
                        callBack.failed(context.getString(R.string.error_network_is_not_available));
                        return;
                    }
                    // Only a server code of 0 counts as success; the payload in data goes to the
                    // callback uncast.
                    if (model.code == 0) {
                        callBack.succeed(model.data);
                    } else {
                        callBack.failed(model.msg);
                    }
                } else {
                    callBack.failed(context.getString(R.string.error_network_is_not_available));
                }
            }

            @Override
            public void onFailure(int i, byte[] bytes, Throwable throwable) {
                callBack.failed(context.getString(R.string.error_network_is_not_available));
            }
        });
    }
}
