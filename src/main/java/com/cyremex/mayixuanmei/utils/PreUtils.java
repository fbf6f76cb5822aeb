/*
 * Reads and writes single values in one private preferences file, opening it by name on each call.
 * Every put uses apply, so later reads see the value at once while the disk write finishes in the
 * background.
 */
package com.cyremex.mayixuanmei.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写工具，所有键都存放在同一个文件 "config" 中
 */
public class PreUtils {

    private static final String PREF_NAME = "config";

    private static SharedPreferences getSp(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue, Context context) {
        // Returns defValue when the key is absent; a key stored with another type throws
        // ClassCastException.
        return getSp(context).getString(key, defValue);
    }

    public static void putString(String key, String value, Context context) {
        getSp(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue, Context context) {
        return getSp(context).getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value, Context context) {
        getSp(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defValue, Context context) {
        return getSp(context).getInt(key, defValue);
    }

    public static void putInt(String key, int value, Context context) {
        getSp(context).edit().putInt(key, value).apply();
    }
}
