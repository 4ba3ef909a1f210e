package com.zalletec.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * Plays the uni-app host under Robolectric: starts the plug-in, opens a page and calls one module method
 * given by -Dmodule, -Dmethod and -Doptions (JSON), then prints what came of it.
 */
@RunWith(RobolectricTestRunner.class)
public class HostStart {

    /** Starts the plug-in as the host does and creates the module registered under that name over a new page. */
    public static WXModule module(String name) throws Exception {
        new ShareProxy().onCreate(RuntimeEnvironment.getApplication());
        WXModule module = WXSDKEngine.modules.get(name).newInstance();
        module.mWXSDKInstance = new WXSDKInstance(Robolectric.buildActivity(Activity.class).setup().get());
        return module;
    }

    /** Idles the main looper, which other threads post back to, until done: a few seconds at most. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int waited = 0; waited < 50; waited++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(100);
        }
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WXModule module = module(System.getProperty("module"));
        for (Method method : module.getClass().getMethods()) {
            if (method.getName().equals(System.getProperty("method")) && method.isAnnotationPresent(JSMethod.class)) {
                Object options = JSON.parseObject(System.getProperty("options", "{}"));
                JSCallback callback = data -> System.out.println("callback: " + data);
                if (method.getParameterCount() == 2) {
                    method.invoke(module, options, callback);
                } else {
                    method.invoke(module, options);
                }
            }
        }
        // a document is downloaded on a thread of its own: wait for the dialog that follows
        idleUntil(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));

        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            System.out.println("started: " + describe(intent));
            Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            if (inner != null) {
                System.out.println("  chooser over: " + describe(inner));
            }
        }
        System.out.println("files: " + Arrays.toString(app.getFilesDir().listFiles()));
        System.out.println("dialog: " + ShadowDialog.getLatestDialog());
    }

    private static String describe(Intent intent) {
        return intent.getAction() + " " + intent.getType() + " " + intent.getExtras();
    }
}
