/*
 * Forwards custom events and activity lifecycle steps to SensorTracker as JSON properties; a
 * lifecycle step becomes an event named after the step ("onResume", "onPause", "onDestroy")
 * carrying the activity's class name.
 */
package com.drateno.plugin.dmp.drateno.helper;

import android.app.Activity;

import com.drateno.sensor.SensorTracker;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands events and the activity lifecycle on to SensorTracker.
 */
public class AnalyticsHelper {
    private static final AnalyticsHelper INSTANCE = new AnalyticsHelper();

    public static AnalyticsHelper getInstance() {
        return INSTANCE;
    }

    public void onEvent(String eventId, HashMap<String, Object> parameters) {
        // The parameter map becomes the event's properties object.
        SensorTracker.track(eventId, new JSONObject(parameters));
    }

    public void onResume(Activity activity) {
        trackLifecycle("onResume", activity);
    }

    public void onPause(Activity activity) {
        trackLifecycle("onPause", activity);
    }

    public void onDestroy(Activity activity) {
        trackLifecycle("onDestroy", activity);
    }

    /**
     * If putting the class name fails, the step is dropped rather than sent without it.
     */
    private void trackLifecycle(String event, Activity activity) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("activity", activity.getClass().getName());
        } catch (JSONException e) {
            return;
        }
        SensorTracker.track(event, properties);
    }
}
