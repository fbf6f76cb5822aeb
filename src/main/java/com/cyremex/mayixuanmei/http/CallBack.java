package com.cyremex.mayixuanmei.http;

import org.json.JSONException;

/**
 * 网络请求回调
 */

public abstract class CallBack<T>{

    /**
     * 网络请求成功调用的操作
     * @param data 返回的数据
     * @throws JSONException 解析异常
     */
    public abstract void onSuccess(T data) throws JSONException;

    /**
     * 网络请求失败时的操作
     * @param failure 网络请求错误信息提示
     */
    public abstract void onFailure(String failure);
}
