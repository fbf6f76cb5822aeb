package com.cyremex.mayixuanmei.http;

import org.json.JSONException;

/**
 * 网络请求回调数据接口
 */

public interface HttpListener<T> {

    /**
     * 网络请求成功调用的方法
     * @param data 请求成功要返回的不同类型的数据实体类
     * @throws JSONException 解析异常
     */
    void onSuccess(T data) throws JSONException;

    /**
     * 网络请求失败 返回失败信息的回调
     * @param state 状态 1：网络连接失败，2：数据请求失败，3：返回数据不正确或请求未成功
     * @param failure 失败信息提示内容
     */
    void onFailure(int state, String failure);
}
