// Replacement for YCWebView's X5LogUtils (not served): logs through android.util.Log while logging is on.
package com.ycbjie.webviewlib.utils;

import android.util.Log;

public class X5LogUtils {
    private static boolean isLog;

    public static void setIsLog(boolean log) {
        isLog = log;
    }

    public static void i(String message) {
        if (isLog) {
            Log.i("X5LogUtils", message);
        }
    }
}
