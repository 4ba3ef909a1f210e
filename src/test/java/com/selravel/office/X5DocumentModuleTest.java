/*
 * Checks the document module under Robolectric with the X5 reader shadowed, comparing each time
 * the path that the shadow reader received. Remote URLs are served by a local HttpServer and saved
 * in the app's files directory under a name built from the URL's last segment, fileName and
 * fileType. Local paths are opened where they are, and isDeleteFile decides whether the file
 * survives the reader's close.
 */
package com.selravel.office;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpServer;
import com.zalletec.plugin.HostStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowQbSdk.class)
public class X5DocumentModuleTest {
    private static final byte[] DOCUMENT = "document".getBytes();
    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens through the module that ShareProxy registered; returns the path that the reader got. */
    private String open(String options) throws Exception {
        X5DocumentModule module = (X5DocumentModule) HostStart.module("PP-Document");
        // Cleared first, so the wait below ends on this call's path and not on the previous
        // call's.
        ShadowQbSdk.path = null;
        module.openDocument(JSON.parseObject(options));
        // The reader is reached only after the core init posts to the main looper and, for remote
        // files, after the download. If nothing arrives within the wait, path stays null, which is
        // how a failed download shows.
        HostStart.idleUntil(() -> ShadowQbSdk.path != null);
        return ShadowQbSdk.path;
    }

    private String inFiles(String name) {
        return new File(app.getFilesDir(), name).getPath();
    }

    @Test
    public void downloadsRemoteDocumentIntoFilesThenOpensIt() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, DOCUMENT.length);
            exchange.getResponseBody().write(DOCUMENT);
            exchange.close();
        });
        // HttpServer picks the longest matching context, so only this path answers 404 with no
        // body and every other path gets the document.
        server.createContext("/docs/missing.docx", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        String docs = "http://127.0.0.1:" + server.getAddress().getPort() + "/docs/";
        try {
            assertEquals(inFiles("report.docx"), open("{url:'" + docs + "report.docx',topBarBgColor:'#3366FF'}"));
            assertEquals("#3366FF", ShadowQbSdk.topBarBgColor);
            // The URL has no extension, so fileType supplies one: report plus pdf gives
            // report.pdf.
            assertEquals(inFiles("report.pdf"), open("{url:'" + docs + "report',fileType:'pdf'}"));
            // fileName replaces the URL's last segment as the saved name.
            assertEquals(inFiles("named.docx"), open("{url:'" + docs + "report',fileName:'named.docx'}"));
            // A fileName without an extension still takes fileType: named plus xlsx gives
            // named.xlsx.
            assertEquals(inFiles("named.xlsx"), open("{url:'" + docs + "report',fileName:'named',fileType:'xlsx'}"));
            assertArrayEquals(DOCUMENT, Files.readAllBytes(new File(inFiles("named.xlsx")).toPath()));
            // A 404 never reaches the reader and leaves no file behind.
            assertNull(open("{url:'" + docs + "missing.docx'}"));
            assertFalse(new File(inFiles("missing.docx")).exists());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void opensLocalDocumentOnceCoreInitFinished() throws Exception {
        String local = File.createTempFile("local", ".pdf", app.getCacheDir()).getPath();
        assertEquals(local, open("{url:'" + local + "',initTitle:'Loading'}"));
        // The second shown dialog carries initTitle as its title and is hidden by the time the
        // reader opens.
        Dialog progress = ShadowDialog.getShownDialogs().get(1);
        assertEquals("Loading", shadowOf(progress).getTitle());
        assertFalse(progress.isShowing());

        // A bare name that is not a URL resolves under the files directory.
        assertEquals(inFiles("doc.pdf"), open("{url:'doc.pdf'}"));
    }

    @Test
    public void deletesDocumentOnCloseOnlyWhenAsked() throws Exception {
        String deleted = File.createTempFile("deleted", ".pdf", app.getCacheDir()).getPath();
        String kept = File.createTempFile("kept", ".pdf", app.getCacheDir()).getPath();
        String alsoKept = File.createTempFile("also-kept", ".pdf", app.getCacheDir()).getPath();
        open("{url:'" + deleted + "',isDeleteFile:true}");
        open("{url:'" + kept + "'}");
        open("{url:'" + alsoKept + "',isDeleteFile:false}");
        // Only an explicit true deletes; an absent flag and false both keep the file.
        assertFalse(new File(deleted).exists());
        assertTrue(new File(kept).exists());
        assertTrue(new File(alsoKept).exists());
    }
}
