/*
 * Builds each tracked event as a JSON body with the event name and properties, and posts it
 * through RequestManager. Until init gives it an application context, bodies wait in a list; init
 * sends them in order and empties the list. The device id from DeviceUtil is added at send time,
 * so queued events get it too. init and track lock the class, so an event tracked during init is
 * neither lost nor sent twice.
 */
package com.drateno.sensor;

import android.app.Activity;
import android.content.Context;

import com.drateno.android.ops.net.RequestManager;
import com.drateno.nohttp.l;
import com.drateno.nohttp.p;
import com.drateno.nohttp.rest.e;
import com.drateno.sdk.kit.DeviceUtil;
import com.drateno.sdk.kit.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts events, with their properties and the device id, to the analytics endpoint. Events tracked
 * before init are kept and sent once it runs.
 */
public class SensorTracker {
    private static final String TRACK_URL = "https://analytics.example/track";
    private static Context context;
    private static final List<JSONObject> pending = new ArrayList<>();

    public static synchronized void init(Activity activity) {
        // The application context is kept, so the activity is not held after it ends; a second
        // init sends nothing extra, as the list is already empty.
        context = activity.getApplicationContext();
        for (JSONObject event : pending) {
            send(event);
        }
        pending.clear();
    }

    public static synchronized void track(String event, JSONObject properties) {
        JSONObject body = new JSONObject();
        try {
            body.put("event", event);
            body.put("properties", properties);
        } catch (JSONException e) {
            Logger.warn("[SensorTracker] track " + event + " failed: " + e.getMessage());
            return;
        }
        if (context == null) {
            pending.add(body);
        } else {
            send(body);
        }
    }

    private static void send(JSONObject body) {
        try {
            // The device id needs a context, which is why sending waits for init.
            body.put("device_id", DeviceUtil.getDeviceId(context));
        } catch (JSONException e) {
            Logger.warn("[SensorTracker] send failed: " + e.getMessage());
            return;
        }
        e request = l.b(TRACK_URL, p.POST);
        request.a(body.toString(), "application/json;charset=UTF-8");
        // No listener is given, so the outcome of each post is not observed.
        RequestManager.getInstance().add(0, request, null, false);
    }
}
