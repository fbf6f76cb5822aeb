/*
 * Reads the device model and the Android release version from android.os.Build.
 */
package com.cyremex.mayixuanmei.utils;

import android.os.Build;

public class SystemUtils {
    public static String getSystemModel() {
        return Build.MODEL;
    }
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
