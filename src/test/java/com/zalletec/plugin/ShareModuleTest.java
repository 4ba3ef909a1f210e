/*
 * Checks the share method of the module that ShareProxy registers, reading the chooser that the
 * Share2 replacement starts. Each case compares the action, MIME type and stream Uris of the inner
 * send intent. The helper also checks the callback code: 200 when a chooser started and 404 when
 * none did.
 */
package com.zalletec.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ShareModuleTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Shares through the module that ShareProxy registered; returns the chooser's inner intent, and checks the code. */
    private Intent share(String options) throws Exception {
        ShareModule module = (ShareModule) HostStart.module("PP-Share");
        // A one-element array lets the lambda store the callback data, since a lambda may only
        // capture effectively final locals.
        Object[] result = new Object[1];
        module.share(JSON.parseObject(options), data -> result[0] = data);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        // The callback code must agree with whether a chooser was started.
        assertEquals(chooser == null ? "{\"code\":\"404\"}" : "{\"code\":\"200\"}", String.valueOf(result[0]));
        return chooser == null ? null : (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void sharesExistingImagesTogether() throws Exception {
        String a = File.createTempFile("image", ".png", app.getCacheDir()).getPath();
        String b = File.createTempFile("image", ".png", app.getCacheDir()).getPath();
        Intent send = share("{type:1,path:['" + a + "','/no/such.png','file://" + b + "']}");
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(Arrays.asList(Uri.fromFile(new File(a)), Uri.fromFile(new File(b))),
                send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void sharesOneVideo() throws Exception {
        String video = File.createTempFile("video", ".mp4", app.getCacheDir()).getPath();
        // Type 2 is video; a single path gives ACTION_SEND with one stream Uri, not a list.
        Intent send = share("{type:2,path:['" + video + "']}");
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        assertEquals(Uri.fromFile(new File(video)), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void sharesOneExistingFileByDefault() throws Exception {
        String file = File.createTempFile("file", ".pdf", app.getCacheDir()).getPath();
        for (String options : new String[]{"{type:3,path:['" + file + "']}", "{path:['file://" + file + "']}"}) {
            Intent send = share(options);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("*/*", send.getType());
            assertEquals(Uri.fromFile(new File(file)), send.getParcelableExtra(Intent.EXTRA_STREAM));
        }
        // A single missing file starts no chooser, so the helper returns null and expects code
        // 404.
        assertNull(share("{type:3,path:['/no/such.pdf']}"));
    }
}
