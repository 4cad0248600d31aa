/*
 * Tests ReportErrorHelper, which caches ad errors as a JSON array in shared preferences and sends
 * them in one signed POST that clears the cached entries once the answer arrives. The tests check
 * that repeats of a code and ad type are dropped, the body's fields and signature, that an error
 * cached during an upload waits for the next one, and that the privacy setting or the
 * Platform_ReportError switch stops the upload while keeping the cache.
 */
package com.drateno.advert.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.TestSupport.settle;
import static testsupport.TestSupport.waitUntil;

import android.content.Context;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;

import com.drateno.advert.entity.AdvertType;
import com.drateno.advert.open.Yodo1Advert;
import com.drateno.onlineconfig.OnlineConfig;
import com.drateno.sdk.kit.SharedPreferencesUtil;

import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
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
public class ReportErrorHelperTest {
    private TestSupport server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = new TestSupport();
        context = RuntimeEnvironment.getApplication();
        TestSupport.setNetwork(context, ConnectivityManager.TYPE_WIFI);
    }

    @After
    public void tearDown() {
        // Restores report data, so a test that turns it off does not silence later ones.
        Yodo1Advert.getPrivacy().setReportData(true);
        server.stop();
    }

    /**
     * The cache is written on another thread, which is why the tests poll this string rather than
     * read it once.
     */
    private String cached() {
        return SharedPreferencesUtil.getString(context, "Yodo1ReportErrorMessage");
    }

    @Test
    public void errorsAreKeptOncePerCodeAndTypeThenPostedSignedAndCleared() throws Exception {
        ReportErrorHelper helper = ReportErrorHelper.getInstance();
        helper.reportError(context, "alpha", 6, 3, "no fill", AdvertType.Video);
        waitUntil(() -> cached().contains("alpha"));
        // The same code and type with a different number and message is not stored again; the
        // upload below holds two entries from three reports.
        helper.reportError(context, "alpha", 6, 4, "again", AdvertType.Video);
        helper.reportError(context, "beta", 5, 0, "", AdvertType.Banner);
        waitUntil(() -> cached().contains("beta"));

        helper.uploadCachedErrors(context, "KEY");
        waitUntil(() -> !server.posts().isEmpty());
        String line = server.posts().get(0);
        // Each recorded post is the path, a space, then the body.
        assertTrue(line.startsWith("/hades/feedback "));
        JSONObject body = new JSONObject(line.substring(line.indexOf(' ') + 1));
        // The sign is the MD5 of a fixed prefix, the body's timestamp and a fixed suffix. %032x
        // restores the leading zeros that BigInteger's hex form drops.
        String signed = "client_ad" + body.getLong("timestamp") + "YOUR_SIGN_SALT";
        byte[] md5 = MessageDigest.getInstance("MD5").digest(signed.getBytes(StandardCharsets.UTF_8));
        assertEquals(String.format("%032x", new BigInteger(1, md5)), body.getString("sign"));
        JSONObject data = body.getJSONObject("data");
        assertEquals("KEY", data.getString("game_appkey"));
        assertEquals("wifi", data.getString("network"));
        JSONArray errors = data.getJSONArray("error");
        assertEquals(2, errors.length());
        // The step name comes from the ad type (Video) and type_id from the first report's fourth
        // argument; the second report's values are gone.
        assertEquals("requestVideoAD", errors.getJSONObject(0).getString("step_id"));
        assertEquals(3, errors.getJSONObject(0).getInt("type_id"));
        assertEquals("no fill", errors.getJSONObject(0).getString("type_des"));
        assertEquals("1000", errors.getJSONObject(1).getString("type_id"));
        waitUntil(() -> cached().isEmpty());
        // The upload's thread ends once it has the answer.
        waitUntil(() -> Thread.getAllStackTraces().values().stream().noneMatch(trace -> Arrays.stream(trace)
                .anyMatch(frame -> frame.getClassName().startsWith(ReportErrorHelper.class.getName() + "$"))));
        // beta was cached before as Banner, so beta with Video is a new pair. With the cache
        // emptied it becomes the only entry.
        helper.reportError(context, "beta", 6, 0, "timeout", AdvertType.Video);
        waitUntil(() -> cached().contains("timeout"));
        assertEquals(1, new JSONArray(cached()).length());
    }

    @Test
    public void anErrorReportedWhileTheUploadIsUnderWayGoesWithTheNextUpload() throws Exception {
        CountDownLatch received = new CountDownLatch(1);
        CountDownLatch answer = new CountDownLatch(1);
        List<String> bodies = new CopyOnWriteArrayList<>();
        // The handler stores the body, signals that it arrived, then blocks until the test
        // releases it, which holds the upload open.
        HttpServer held = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        held.createContext("/", exchange -> {
            // The "\A" delimiter makes next() return the whole body at once.
            bodies.add(new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next());
            received.countDown();
            try {
                answer.await();
            } catch (InterruptedException ignored) {
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        held.start();
        System.setProperty(StandInHttp.PROPERTY, "http://127.0.0.1:" + held.getAddress().getPort());
        try {
            ReportErrorHelper helper = ReportErrorHelper.getInstance();
            helper.reportError(context, "delta", 6, 2, "sent", AdvertType.Native);
            waitUntil(() -> cached().contains("delta"));
            helper.uploadCachedErrors(context, "KEY");
            assertTrue(received.await(10, TimeUnit.SECONDS));
            // Reported while the first upload is still waiting for its answer.
            helper.reportError(context, "epsilon", 6, 2, "during", AdvertType.Native);
            waitUntil(() -> cached().contains("epsilon"));
            answer.countDown();
            // Once answered, only the sent entry is removed; epsilon, cached later, stays.
            waitUntil(() -> !cached().contains("delta"));
            assertTrue(cached().contains("epsilon"));

            helper.uploadCachedErrors(context, "KEY");
            waitUntil(() -> bodies.size() == 2);
            // These bodies are raw JSON with no path in front, unlike server.posts().
            JSONArray errors = new JSONObject(bodies.get(1)).getJSONObject("data").getJSONArray("error");
            assertEquals(1, errors.length());
            assertEquals("epsilon", errors.getJSONObject(0).getString("target"));
            waitUntil(() -> cached().isEmpty());
        } finally {
            held.stop(0);
        }
    }

    @Test
    public void privacyOffOrTheReportSwitchOffSendsNothing() throws Exception {
        // Written now but not read until OnlineConfig.init below, so the first check tests the
        // privacy gate alone.
        server.write("config/KEY.json", "{\"Platform_ReportError\": \"off\"}");
        ReportErrorHelper helper = ReportErrorHelper.getInstance();
        helper.reportError(context, "gamma", 6, 1, "failed", AdvertType.Interstitial);
        waitUntil(() -> cached().contains("gamma"));

        Yodo1Advert.getPrivacy().setReportData(false);
        helper.uploadCachedErrors(context, "KEY");
        settle(300);
        assertTrue(server.posts().isEmpty());

        Yodo1Advert.getPrivacy().setReportData(true);
        OnlineConfig.getInstance().init(context, "KEY");
        // The config is loaded in the background; the default "on" is returned until then.
        waitUntil(() -> "off".equals(OnlineConfig.getInstance().getConfig("Platform_ReportError", "on")));
        helper.uploadCachedErrors(context, "KEY");
        settle(300);
        assertTrue(server.posts().isEmpty());
        // Neither gate drops the cache; gamma is still there for a later upload.
        assertTrue(cached().contains("gamma"));
    }
}
