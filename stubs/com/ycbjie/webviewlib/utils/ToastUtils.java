// Replacement for YCWebView's ToastUtils (not served): keeps the application for toasts.
package com.ycbjie.webviewlib.utils;

import android.app.Application;

public class ToastUtils {
    private static Application application;

    public static void init(Application app) {
        application = app;
    }
}
