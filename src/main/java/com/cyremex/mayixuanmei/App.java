/*
 * Runs one-time process start-up. onCreate saves the application context in a static field, then
 * sets up, in this order, the Fresco image pipeline, the Logger, the MQConfig customer-service
 * SDK, the shared WeChat API handle, Bugly and the cloud push channel. Other code reaches the
 * context through getContext and the WeChat handle through the static wxapi field. Both are null
 * until onCreate has run.
 */
package com.cyremex.mayixuanmei;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.meiqia.core.callback.OnInitCallback;
import com.meiqia.meiqiasdk.util.MQConfig;
import com.cyremex.mayixuanmei.utils.Config;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.orhanobut.logger.LogLevel;
import com.orhanobut.logger.Logger;
import com.tencent.bugly.Bugly;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class App extends Application {
    private static Context mContext;
    public static IWXAPI wxapi;//微信API

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before registToWX, which reads this field through getContext.
        mContext = getApplicationContext();
        Fresco.initialize(this);
        // Uses the tag "+++", two stack lines offset by two, and no thread info; LogLevel.NONE
        // keeps Logger from printing anything.
        Logger.init("+++")
                .methodOffset(2)
                .methodCount(2)
                .hideThreadInfo()
                .logLevel(LogLevel.NONE);
        meiqiaInit();
        registToWX();
        updateInit();
        initCloudChannel(this);
    }

    private void registToWX() {
        //实例化WXAPI
        wxapi = WXAPIFactory.createWXAPI(getContext(), Config.weixinAppID, false);
        //注册到微信
        wxapi.registerApp(Config.weixinAppID);
    }

    public static Context getContext() {
        return mContext;
    }

    private void meiqiaInit() {
        // Neither callback does anything, so the outcome of this init never affects start-up.
        MQConfig.init(this, Config.meiqiaAppKey, new OnInitCallback() {
            @Override
            public void onSuccess(String clientId) {
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
    }

    private void updateInit() {
        Bugly.init(getApplicationContext(), Config.buglyAppKey, true);
    }


    /**
     * 初始化云推送通道
     */
    private void initCloudChannel(Context applicationContext) {
        // The push factory is initialised first, and the service is fetched from it only
        // afterwards.
        PushServiceFactory.init(applicationContext);
        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        // The registration result is only logged under the tag "Init".
        pushService.register(applicationContext, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Log.d("Init", "init cloudchannel success");
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.d("Init", "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
            }
        });
    }
}
