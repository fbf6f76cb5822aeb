// Stand-in for Meiqia's MQConfig (com.meiqia.meiqiasdk.util): no customer chat service is
// reachable here, so init reports failure through the callback.
package com.meiqia.meiqiasdk.util;

import android.content.Context;

import com.meiqia.core.callback.OnInitCallback;

public class MQConfig {

    public static void init(Context context, String appKey, OnInitCallback callback) {
        callback.onFailure(-1, "无法连接客服服务");
    }
}
