package com.bravalio.platform.android.pay.utils;

import java.util.Map;

/**
 * The result map that PayTask.payV2 returns, read by its keys resultStatus, result and memo. A key
 * that is missing reads as "".
 */
public class AliPayResult {
    private String resultStatus;
    private String result;
    private String memo;

    /**
     * rawResult must not be null: the first get would throw a NullPointerException.
     */
    public AliPayResult(Map<String, String> rawResult) {
        resultStatus = getValue(rawResult, "resultStatus");
        result = getValue(rawResult, "result");
        memo = getValue(rawResult, "memo");
    }

    private static String getValue(Map<String, String> rawResult, String key) {
        String value = rawResult.get(key);
        // Fields are set only here, so no getter ever returns null.
        return value == null ? "" : value;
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
