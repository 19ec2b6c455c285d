/*
 * Sends requests through one static AsyncHttpClient shared by every Http instance, and adapts its
 * response handler to the two-method IHttpResultListener. The get overloads send POST forms,
 * either to a ZCRequest's whole URL with its parameters or to baseUrl plus a relative path. GET
 * sends a real GET to an absolute URL. Each handler is bound to the main Looper, so listener
 * callbacks run on the UI thread.
 */
package com.obtarex.zhanchuang.tools.network;

import android.content.Context;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Map;

import cz.msebera.android.httpclient.Header;

/**
 * 网络请求（android-async-http），回调在主线程执行。
 * 接口地址为 API 根地址加相对路径；根地址可用系统属性 zc.api.base 指定。
 */
public class Http {

    public static final String API_BASE_PROPERTY = "zc.api.base";

    private static final AsyncHttpClient client = new AsyncHttpClient();

    public interface IHttpResultListener {
        void onSuccess(int statusCode, byte[] body);

        void onFailure(int statusCode, byte[] body, Throwable error);
    }

    /**
     * API 根地址
     */
    public static String baseUrl() {
        // The property is read on every call, so setting it changes the target of later requests.
        return System.getProperty(API_BASE_PROPERTY, "https://api.example");
    }

    /**
     * 带签名的请求：userid、time、sign及其它参数以POST表单发送
     */
    public void get(ZCRequest request, IHttpResultListener listener) {
        @SuppressWarnings("unchecked")
        Map<String, String> params = request.getParams();
        client.post(request.getContext(), request.getWholeUrl(), new RequestParams(params), handler(listener));
    }

    public void get(Context context, String relativeUrl, IHttpResultListener listener) {
        get(context, relativeUrl, null, listener);
    }

    public void get(Context context, String relativeUrl, Map<String, String> params, IHttpResultListener listener) {
        // The path is concatenated to the base without adding a separator.
        client.post(context, baseUrl() + relativeUrl, new RequestParams(params), handler(listener));
    }

    /**
     * 绝对地址的GET请求
     */
    public void GET(Context context, String url, Map<String, String> params, IHttpResultListener listener) {
        client.get(context, url, new RequestParams(params), handler(listener));
    }

    private AsyncHttpResponseHandler handler(final IHttpResultListener listener) {
        // Passing the main Looper makes the library deliver onSuccess and onFailure on the UI
        // thread, whatever thread started the request.
        return new AsyncHttpResponseHandler(Looper.getMainLooper()) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                // Headers are dropped; a null listener would throw here, on the UI thread.
                listener.onSuccess(statusCode, body);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
                listener.onFailure(statusCode, body, error);
            }
        };
    }
}
