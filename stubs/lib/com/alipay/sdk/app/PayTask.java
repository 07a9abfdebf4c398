/*
 * Stand-in for com.alipay.sdk.app.PayTask of the Alipay SDK, which no registry here serves.
 * Written from the app's callers (PayVipActivity, RechargeActivity, ProductOrderListActivity,
 * CreateOrderForGoodsActivity), which run payV2 on a worker thread and read the map's
 * "resultStatus" (only "9000" counts as paid), "result" and "memo".
 *
 * THIS STAND-IN NEVER PAYS: there is no Alipay service on this device, so every payV2 answers
 * resultStatus "4000" (payment failed) with an empty result. Nothing is marked paid.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /**
     * Hands the signed order string to the payment service and returns its answer. With no
     * service to take it, the order stays unpaid: "4000", and the memo says why.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("result", "");
        result.put("memo", TextUtils.isEmpty(orderInfo) ? "订单信息为空" : "支付宝服务不可用，订单未支付");
        return result;
    }
}
