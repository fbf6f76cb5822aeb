// Stand-in for the Alibaba CloudPushService (com.alibaba.sdk.android.push): no push service is
// reachable here, so register reports failure through the callback.
package com.alibaba.sdk.android.push;

import android.content.Context;

public class CloudPushService {

    public void register(Context context, CommonCallback callback) {
        callback.onFailed("-1", "无法连接推送服务");
    }
}
