/*
 * Holds a two-outcome callback for reporting asynchronous results with a payload.
 */
package com.obtarex.zhanchuang.base;

public class BaseHandler {
    public interface ICallBack {
        void succeed(Object value);

        void failed(Object value);
    }

}
