/*
 * At application start, registers ShareModule as "PP-Share" and X5DocumentModule as "PP-Document"
 * so that scripts can load them by those names.
 */
package com.zalletec.plugin;

import android.app.Application;

import com.selravel.office.X5DocumentModule;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;

import io.dcloud.weex.AppHookProxy;

public class ShareProxy implements AppHookProxy {
    @Override
    public void onCreate(Application application) {
        try {
            // Both registrations are in one try block, so if the first throws the second is
            // skipped; the exception is only printed.
            WXSDKEngine.registerModule("PP-Share", ShareModule.class);
            WXSDKEngine.registerModule("PP-Document", X5DocumentModule.class);
        } catch (WXException e) {
            e.printStackTrace();
        }
    }
}
