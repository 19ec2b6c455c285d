// Stand-in for the Alipay SDK (not served): PayTask, which here always answers "not paid" (no payment service in this environment).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Always {resultStatus: "6001", result: "", memo: "未支付：此环境没有支付服务"}. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "未支付：此环境没有支付服务");
        return result;
    }
}
