/*
 * Checks that AnalyticsFacade events reach the analytics endpoint. The test starts a local server
 * through TestSupport, which points StandInHttp at it, and records a custom event before
 * SensorTracker.init. It then sends a resume and a pause, waits for three POSTs and checks each
 * logged line's path, device id and properties.
 */
package com.drateno.plugin.dmp.drateno.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static testsupport.TestSupport.waitUntil;

import android.app.Activity;

import com.drateno.sensor.SensorTracker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsFacadeTest {
    /**
     * Shared with tearDown, which stops the server and clears the redirect property, so later
     * requests keep their own addresses.
     */
    private TestSupport server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void eventsAndLifecycleReachTheAnalyticsEndpoint() throws Exception {
        server = new TestSupport();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Tracked before the tracker starts, as initSdk's first event is: kept, then sent.
        AnalyticsFacade.onEvent("LevelUp", "alpha", "ok");
        AnalyticsFacade.onResume(activity);
        SensorTracker.init(activity);
        AnalyticsFacade.onPause(activity);

        // Exactly three POSTs are expected: LevelUp, onResume and onPause. Each log line is the
        // path, one space, then the JSON body with newlines turned to spaces.
        waitUntil(() -> server.posts().size() == 3);
        Map<String, JSONObject> events = new HashMap<>();
        for (String line : server.posts()) {
            assertEquals("/track", line.substring(0, line.indexOf(' ')));
            // Splitting at the first space works because the logged path comes first and the body
            // follows it.
            JSONObject body = new JSONObject(line.substring(line.indexOf(' ') + 1));
            assertFalse(body.getString("device_id").isEmpty());
            // Keyed by event name, so arrival order does not matter; a repeated event name would
            // overwrite the earlier one.
            events.put(body.getString("event"), body.getJSONObject("properties"));
        }
        assertEquals("alpha", events.get("LevelUp").getString("AdvertCode"));
        assertEquals("ok", events.get("LevelUp").getString("Result"));
        assertEquals(Activity.class.getName(), events.get("onResume").getString("activity"));
        assertEquals(Activity.class.getName(), events.get("onPause").getString("activity"));
    }
}
