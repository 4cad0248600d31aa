/*
 * Checks the BaseAd settings, the bidder token and two network and device helpers. The tests check
 * per-ad tracking flags and custom params, and the static debug switch through Robolectric's
 * ShadowLog. They also check that the Base64 JSON bidder token carries the android id only with
 * consent, that sendStat issues a GET seen by a JDK HttpServer, and that collectInfo reports OS,
 * model, package and width.
 */
package com.my.target.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MyTargetTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Minimal subclass so BaseAd's constructor can be called with a slot id and a fixed second
     * argument.
     */
    static class TestAd extends BaseAd {
        TestAd(int slotId) {
            super(slotId, "test");
        }
    }

    @Test
    public void trackingSettingsAreEachAdsOwnAndDebugModeIsGlobal() {
        TestAd first = new TestAd(1);
        TestAd second = new TestAd(2);
        first.setTrackingEnvironmentEnabled(false);
        first.setTrackingLocationEnabled(false);
        assertFalse(first.isTrackingEnvironmentEnabled());
        assertFalse(first.isTrackingLocationEnabled());
        assertTrue(second.isTrackingEnvironmentEnabled());
        assertTrue(second.isTrackingLocationEnabled());
        // The same object on repeated calls but different across ads, so each ad owns one
        // custom-params instance.
        assertSame(first.getCustomParams(), first.getCustomParams());
        assertNotSame(first.getCustomParams(), second.getCustomParams());

        // Debug mode is static, so it is switched off again within the test; the log count staying
        // at one shows that neither disabling nor the later log call writes.
        BaseAd.setDebugMode(true);
        assertEquals("Debug mode enabled", ShadowLog.getLogsForTag("DebugLog").get(0).msg);
        BaseAd.setDebugMode(false);
        com.my.target.DebugLog.log("not written");
        assertEquals(1, ShadowLog.getLogsForTag("DebugLog").size());
    }

    private JSONObject bidderToken() throws Exception {
        // The token is Base64 without line wraps; decoding it as UTF-8 gives the JSON object read
        // below.
        return new JSONObject(new String(Base64.decode(MyTargetManager.getBidderToken(context), Base64.NO_WRAP), StandardCharsets.UTF_8));
    }

    @Test
    public void bidderTokenCarriesTheAndroidIdOnlyWithConsent() throws Exception {
        // Robolectric's settings store holds this value, so the token can be compared with a known
        // id.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "android-1");
        assertEquals(context.getPackageName(), bidderToken().getString("app"));
        assertFalse(bidderToken().has("android_id"));
        // Consent is global; setting it back to false makes the android_id vanish again and leaves
        // later tests without consent.
        MyTargetPrivacy.setUserConsent(true);
        assertEquals("android-1", bidderToken().getString("android_id"));
        MyTargetPrivacy.setUserConsent(false);
        assertFalse(bidderToken().has("android_id"));
    }

    @Test
    public void sendStatPingsTheServerAndCollectInfoGathersDeviceAndAppData() throws Exception {
        // Capacity one: a single ping is expected, and a second add on the full queue would throw
        // inside the handler.
        BlockingQueue<String> pings = new ArrayBlockingQueue<>(1);
        // Port 0 lets the system pick a free port, which is read back through getAddress for the
        // URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            pings.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            // A length of -1 sends a response with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            MyTargetUtils.sendStat("http://127.0.0.1:" + server.getAddress().getPort() + "/stat?event=show", context);
            // Polling waits up to ten seconds in case the request is sent off the calling thread;
            // a timeout gives null and fails the equality.
            assertEquals("GET /stat?event=show", pings.poll(10, TimeUnit.SECONDS));
        } finally {
            server.stop(0);
        }
        Map<String, String> info = MyTargetUtils.collectInfo(context);
        assertEquals(Build.VERSION.RELEASE, info.get("osver"));
        assertEquals(Build.MODEL, info.get("model"));
        assertEquals(context.getPackageName(), info.get("app"));
        // Only checked to be positive; parseInt throws if the key is missing or not numeric.
        assertTrue(Integer.parseInt(info.get("w")) > 0);
    }
}
