// Stand-in for Alipay's PayTask: payV2 records the order string in PayTask.orders and answers
// unpaid, {resultStatus "6001", result "", memo "user cancelled"}, unless a test's own call to
// the hook PayTask.setResult(map) set the answer (setResult(null) restores the default).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayTask {
    public static final List<String> orders = Collections.synchronizedList(new ArrayList<String>());
    private static volatile Map<String, String> result;

    public static void setResult(Map<String, String> payResult) {
        result = payResult == null ? null : new HashMap<>(payResult);
    }

    public PayTask(Activity activity) {
    }

    /**
     * Unlike Alipay's payV2, it shows no payment page and returns at once.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        orders.add(orderInfo);
        Map<String, String> answer = result;
        if (answer != null) {
            return new HashMap<>(answer);
        }
        Map<String, String> cancelled = new HashMap<>();
        cancelled.put("resultStatus", "6001");
        cancelled.put("result", "");
        cancelled.put("memo", "user cancelled");
        return cancelled;
    }
}
