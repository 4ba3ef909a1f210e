package com.selravel.office;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.ValueCallback;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;

/** Stands in for the X5 core and reader: the reader keeps what it was asked to open and answers that it was closed. */
@Implements(QbSdk.class)
public class ShadowQbSdk {
    static String path, topBarBgColor;

    /** The X5 core is never ready before its init, which finishes on the main looper. */
    @Implementation
    protected static boolean isTbsCoreInited() {
        return false;
    }

    @Implementation
    protected static void initX5Environment(Context context, QbSdk.PreInitCallback callback) {
        new Handler(Looper.getMainLooper()).post(callback::onCoreInitFinished);
    }

    @Implementation
    protected static int openFileReader(Context context, String filePath, HashMap<String, String> params,
                                        ValueCallback<String> callback) {
        path = filePath;
        topBarBgColor = params.get("topBarBgColor");
        callback.onReceiveValue("fileReaderClosed");
        return 0;
    }
}
