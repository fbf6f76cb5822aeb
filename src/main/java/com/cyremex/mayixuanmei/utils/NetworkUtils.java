/*
 * Answers connectivity questions from the active network's NetworkInfo, asking ConnectivityManager
 * afresh on each call; with no active network, both checks return false.
 */
package com.cyremex.mayixuanmei.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态判断，只查询 ConnectivityManager，不访问外部主机
 */
public class NetworkUtils {

    private static NetworkInfo getActiveInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getActiveNetworkInfo();
    }

    /**
     * 当前网络是否处于已连接状态
     */
    public static boolean isConnectedByState(Context context) {
        NetworkInfo info = getActiveInfo(context);
        // Stricter than isNetAvailable: a network that is still connecting can be available but
        // not yet in the CONNECTED state.
        return info != null && info.getState() == NetworkInfo.State.CONNECTED;
    }

    /**
     * 当前网络是否可用
     */
    public static boolean isNetAvailable(Context context) {
        NetworkInfo info = getActiveInfo(context);
        return info != null && info.isAvailable();
    }
}
