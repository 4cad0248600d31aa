/*
 * Robolectric tests of TmplDiffManager, which fetches a JSON document (md5, version, data) from
 * each stored template's URL and saves the result into the TemplateManager singleton. Each test
 * serves documents through the TestSupport server, polls until the stored md5 changes, then checks
 * the data, the version and DrawFeedAdImpl's updated flag. The first test drives the background
 * update loop through release, restart and setEnabled and then counts its requests. The second
 * drives preloadTemplate, downloadTemplate and clearTemplates.
 */
package com.bytedance.sdk.openadsdk.core.widget.webview.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSupport.settle;
import static testsupport.TestSupport.waitUntil;

import android.os.HandlerThread;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.core.SdkContainer;
import com.bytedance.sdk.openadsdk.core.model.AdInfo;
import com.bytedance.sdk.openadsdk.core.model.TemplateInfo;
import com.bytedance.sdk.openadsdk.core.template.TemplateRequest;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInHttp;
import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class TmplDiffManagerTest {
    private TestSupport server;
    /**
     * The same store the manager writes into; the tests read their results only from here.
     */
    private final TemplateManager templates = TemplateManager.getInstance();

    @Before
    public void setUp() throws Exception {
        server = new TestSupport();
        SdkContainer.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Writing to a path again replaces its document, so the next fetch of that URL sees the new
     * md5, version and data.
     */
    private void serveDiff(String path, String md5, String version, String data) throws Exception {
        server.write(path, new JSONObject().put("md5", md5).put("version", version).put("data", data).toString());
    }

    /**
     * Gives null while nothing is stored under the id, so waitUntil lambdas can poll before the
     * first save.
     */
    private String md5Of(String templateId) {
        TemplateInfo info = templates.getTemplate(templateId);
        return info == null ? null : info.getMd5();
    }

    @Test
    public void updateLoopSavesNewDiffsFlagsNewerVersionsAndStopsWhenReleased() throws Exception {
        // The stored md5 already equals the served one, so the served data "changed" must not
        // replace "kept"; the last assertion of this block checks that.
        serveDiff("tmpl/same.json", "md5-same", "9.0", "changed");
        // t1 is stored at version 1.0 with a different md5, so this document counts as both
        // changed and newer.
        serveDiff("tmpl/t1.json", "md5-new", "2.9", "new");
        templates.saveTemplate(new TemplateInfo().setTemplateId("same").setMd5("md5-same").setUrl(server.url("tmpl/same.json")).setData("kept"));
        templates.saveTemplate(new TemplateInfo().setTemplateId("t1").setMd5("md5-old").setUrl(server.url("tmpl/t1.json")).setVersion("1.0"));
        // Nothing else is called before the wait below, so obtaining the instance is enough to
        // start the loop.
        TmplDiffManager manager = TmplDiffManager.getInstance();
        waitUntil(() -> "md5-new".equals(md5Of("t1")));
        assertEquals("new", templates.getTemplate("t1").getData());
        assertEquals("2.9", templates.getTemplate("t1").getVersion());
        assertTrue(DrawFeedAdImpl.getInstance().isUpdated());
        assertEquals("kept", templates.getTemplate("same").getData());

        // After release, the restart below fetches nothing: half a second later t1 still has
        // md5-new although the server now serves md5-newer.
        manager.release();
        serveDiff("tmpl/t1.json", "md5-newer", "2.10", "newer");
        manager.restart();
        settle(500);
        assertEquals("md5-new", md5Of("t1"));

        // Cleared first, so the assertion after the wait proves that this round set the flag.
        DrawFeedAdImpl.getInstance().setUpdated(false);
        manager.setEnabled(false);
        manager.restart();
        // 2.10 is ranked above 2.9 here, so versions are compared part by part as numbers: 10 > 9.
        // A plain string comparison would put "2.10" first.
        waitUntil(() -> "md5-newer".equals(md5Of("t1")));
        assertTrue(DrawFeedAdImpl.getInstance().isUpdated());

        // An older version still brings its md5 and data, but keeps the version and raises no flag.
        DrawFeedAdImpl.getInstance().setUpdated(false);
        // Against the stored 2.10, 2.2 is older (2 < 10 in the second part).
        serveDiff("tmpl/t1.json", "md5-older", "2.2", "older");
        manager.restart();
        waitUntil(() -> "md5-older".equals(md5Of("t1")));
        assertEquals("2.10", templates.getTemplate("t1").getVersion());
        assertFalse(DrawFeedAdImpl.getInstance().isUpdated());

        // The restarts left one loop: one interval later the two templates are fetched once each.
        AtomicInteger fetches = new AtomicInteger();
        // Port 0 takes any free port. Each request is counted and answered 404 with no body
        // (length -1).
        HttpServer counting = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        counting.createContext("/", exchange -> {
            fetches.incrementAndGet();
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        counting.start();
        // The request count below is only seen if the manager's fetches now go to this server.
        System.setProperty(StandInHttp.PROPERTY, "http://127.0.0.1:" + counting.getAddress().getPort());
        Looper loop = null;
        // The manager's loop runs on its own HandlerThread, found by name. Its Looper is needed so
        // Robolectric can advance that looper's clock.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("TmplDiffManager-Thread".equals(thread.getName())) {
                loop = ((HandlerThread) thread).getLooper();
            }
        }
        try {
            // Runs every task scheduled on the loop within the next hour. Two stored templates and
            // two requests means exactly one pass.
            shadowOf(loop).idleFor(Duration.ofSeconds(3600));
            assertEquals(2, fetches.get());
        } finally {
            // Stopped in finally, so a failed assertion does not leave the port bound.
            counting.stop(0);
        }
    }

    @Test
    public void downloadsSaveNewTemplatesUnderTheirSourceAndSkipStoredOnes() throws Exception {
        TmplDiffManager manager = TmplDiffManager.getInstance();
        serveDiff("tmpl/a.json", "md5-a", "1.0", "A");
        serveDiff("tmpl/b.json", "md5-b", "1.0", "B");
        // The ext value is itself a JSON string. Its code_id 902 becomes the template's source, as
        // the first source assertion shows.
        manager.preloadTemplate(AdInfo.fromJson(new JSONObject().put("ext", "{\"code_id\": 902}").put("template",
                new JSONObject().put("id", "ta").put("md5", "md5-a").put("url", server.url("tmpl/a.json")))));
        // Given an empty source, the template is saved with source "901".
        manager.downloadTemplate(TemplateRequest.create().setTemplateId("tb").setMd5("md5-b").setUrl(server.url("tmpl/b.json")), "");
        waitUntil(() -> md5Of("ta") != null && md5Of("tb") != null);
        assertEquals("902", manager.getTemplate("ta").getSource());
        assertEquals("A", manager.getTemplate("ta").getData());
        assertEquals("901", manager.getTemplate("tb").getSource());

        serveDiff("tmpl/a.json", "md5-a2", "1.0", "A2");
        // The request's md5 is the one already stored for ta. No new download is saved, and the
        // data stays "A" although the server now serves "A2".
        manager.downloadTemplate(TemplateRequest.create().setTemplateId("ta").setMd5("md5-a").setUrl(server.url("tmpl/a.json")), "902");
        settle(500);
        assertEquals("A", manager.getTemplate("ta").getData());

        // Takes the ids to keep: tb is gone afterwards while ta keeps its md5.
        manager.clearTemplates(Collections.singleton("ta"));
        assertNull(manager.getTemplate("tb"));
        assertEquals("md5-a", md5Of("ta"));
    }
}
