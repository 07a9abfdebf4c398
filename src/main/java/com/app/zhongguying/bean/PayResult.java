/*
 * Reads a result map once, in the constructor. The object cannot change afterwards because it has
 * no setters.
 */
package com.app.zhongguying.bean;

import java.util.Map;

/**
 * The Alipay result map (PayTask.payV2) read into its three keys.
 */
public class PayResult {

    private String resultStatus;
    private String result;
    /**
     * memo has no getter and appears only in toString.
     */
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        // A null map leaves all three fields null, and toString then prints null for each.
        if (rawResult == null) {
            return;
        }
        // A missing key also gives null for its field.
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
