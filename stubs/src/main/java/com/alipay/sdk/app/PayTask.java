// Stand-in for Alipay's PayTask (com.alipay.sdk.app): no payment service is reachable here, so
// payV2 answers every order as not paid: resultStatus "6002" (network error), with a memo.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6002");
        result.put("result", "");
        result.put("memo", "无法连接支付服务");
        return result;
    }
}
