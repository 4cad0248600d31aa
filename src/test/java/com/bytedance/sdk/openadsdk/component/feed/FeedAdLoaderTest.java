/*
 * Tests FeedAdLoader against a local test server that serves ad lists as JSON files named by code
 * id. Each test writes the ads, loads through the loader, waits for the listener to record
 * delivered ads or error codes, and then checks which videos were preloaded into the cache's
 * preload folder under their file hash. The slot and preload settings of codes 901, 902 and 903
 * are as the tests' own comments give them.
 */
package com.bytedance.sdk.openadsdk.component.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static testsupport.TestSupport.waitUntil;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.core.SdkContainer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class FeedAdLoaderTest {
    private TestSupport server;
    private Context context;
    /**
     * JUnit makes a new test instance for each test, so these lists start empty every time.
     */
    private final List<Object> delivered = new ArrayList<>();
    private final List<Integer> errors = new ArrayList<>();

    private final TTAdNative.FeedAdListener feedListener = new TTAdNative.FeedAdListener() {
        public void onError(int code, String message) { errors.add(code); }
        public void onFeedAdLoad(List<TTFeedAd> ads) { delivered.addAll(ads); }
    };

    @Before
    public void setUp() throws Exception {
        server = new TestSupport();
        context = RuntimeEnvironment.getApplication();
        // The SDK container is set up again with the Robolectric application before each test.
        SdkContainer.init(context);
    }

    @After
    public void tearDown() {
        // Stopping the server lets the next test start its own.
        server.stop();
    }

    /**
     * An ad of the code id in its ext, with a video cached under the hash where one is given.
     */
    private JSONObject ad(String id, int imageMode, int codeId, String video, String hash) throws Exception {
        // ext holds JSON text, not a nested object.
        JSONObject ad = new JSONObject().put("id", id).put("image_mode", imageMode).put("ext", "{\"code_id\": " + codeId + "}");
        // Without a hash the ad gets no video, so nothing can be preloaded for it.
        return hash == null ? ad : ad.put("video", new JSONObject().put("video_url", server.url(video)).put("file_hash", hash));
    }

    private void serve(String codeId, JSONObject... ads) throws Exception {
        // The list goes at api/ads/<codeId>.json; with no ads given it is an empty list.
        server.write("api/ads/" + codeId + ".json", new JSONObject().put("ads", new JSONArray(ads)).toString());
    }

    private File cached(String hash) {
        // Where a preloaded video is expected, named by its file hash.
        return new File(context.getCacheDir(), "preload/" + hash);
    }

    @Test
    public void feedDeliversValidAdsAndPreloadsMode5VideosOfCodesWithSlotAndPreloadOn() throws Exception {
        // A 300 KB video, larger than the 200 KB the test expects a feed preload to keep, so a
        // file of exactly 200 KB shows the cap.
        server.write("v/big", new byte[300 * 1024]);
        // 901 has slot and preload on, 902 only its slot; the ad without an id is invalid.
        serve("1001", ad("f1", 5, 901, "v/big", "feed1"), ad("", 5, 901, "v/big", "feed2"),
                ad("f3", 5, 902, "v/big", "feed3"), ad("f4", 3, 901, "v/big", "feed4"));
        FeedAdLoader.getInstance().loadFeedAd(context, new AdSlot("1001", 4), feedListener);
        waitUntil(() -> !delivered.isEmpty());
        // Three of four: the test expects the ad with an empty id to be left out.
        assertEquals(3, delivered.size());
        // Both mode-5 ads of code 901 are expected preloaded, the one without an id included, each
        // cut to 200 KB (204800 bytes).
        waitUntil(() -> cached("feed1").length() == 200 * 1024 && cached("feed2").length() == 200 * 1024);
        // Code 902 has preload off, so its video must not be fetched.
        assertFalse(cached("feed3").exists());
        // Image mode 3 is not preloaded even under code 901.
        assertFalse(cached("feed4").exists());
    }

    @Test
    public void noAdsNoValidAdAFailedRequestAndBadDataGiveTheirCodes() throws Exception {
        // 2001 serves an empty list, 2002 only an ad without an id, 2003 is never written so its
        // request fails, and 2004 is not JSON.
        serve("2001");
        serve("2002", ad("", 5, 901, null, null));
        server.write("api/ads/2004.json", "not json");
        for (String codeId : new String[]{"2001", "2002", "2003", "2004"}) {
            int before = errors.size();
            FeedAdLoader.getInstance().loadFeedAd(context, new AdSlot(codeId, 1), feedListener);
            // Waiting for each error before the next load keeps the recorded codes in code-id
            // order.
            waitUntil(() -> errors.size() > before);
        }
        // Expected codes: -3 for no ads, -4 for no valid ad, -2 for a failed request and -1 for
        // bad data.
        assertEquals("[-3, -4, -2, -1]", errors.toString());
    }

    @Test
    public void drawFeedPreloadsModes5And15UpTo500KB() throws Exception {
        // A 600 KB video, above the 500 KB the test expects a draw preload to keep.
        server.write("v/large", new byte[600 * 1024]);
        // 903 has its slot off.
        serve("3001", ad("d1", 15, 901, "v/large", "draw1"), ad("d2", 5, 901, "v/large", "draw2"),
                ad("d3", 3, 901, "v/large", "draw3"), ad("", 15, 903, "v/large", "draw4"));
        FeedAdLoader.getInstance().loadDrawFeedAd(context, new AdSlot("3001", 4), new TTAdNative.DrawFeedAdListener() {
            public void onError(int code, String message) { errors.add(code); }
            public void onDrawFeedAdLoad(List<TTDrawFeedAd> ads) { delivered.addAll(ads); }
        });
        waitUntil(() -> !delivered.isEmpty());
        // The ad with an empty id is again expected to be left out.
        assertEquals(3, delivered.size());
        // Modes 15 and 5 are both expected preloaded, each cut to 500 KB (512000 bytes).
        waitUntil(() -> cached("draw1").length() == 500 * 1024 && cached("draw2").length() == 500 * 1024);
        // Image mode 3 is not preloaded for draw ads either.
        assertFalse(cached("draw3").exists());
        // draw4's ad has no id and code 903, whose slot is off, so its video must not be cached.
        assertFalse(cached("draw4").exists());
    }
}
