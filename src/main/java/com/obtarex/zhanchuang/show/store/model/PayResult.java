/*
 * Holds the resultStatus, result and memo strings of a payment result map, read once in the
 * constructor; a null map or a missing key leaves that field null.
 */
package com.obtarex.zhanchuang.show.store.model;

import java.util.Map;

/**
 * 支付宝支付结果，由 payV2 返回的 Map 构造
 */
public class PayResult {

    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    @Override
    public String toString() {
        // A null field prints as the text null inside its braces.
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }
}
