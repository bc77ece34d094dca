/*
 * Copies the three known keys out of the payment result map and ignores any other keys; a null map
 * leaves every getter returning null.
 */
package com.miratec.xhqapp.data;

import java.util.Map;

/**
 * The map returned by the Alipay PayTask, keyed resultStatus, result and memo.
 */
public class AliPayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public AliPayResult(Map<String, String> rawResult) {
        if (rawResult != null) {
            // A missing key also gives null for that field.
            resultStatus = rawResult.get("resultStatus");
            result = rawResult.get("result");
            memo = rawResult.get("memo");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
