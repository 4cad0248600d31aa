/*
 * Discovers BaseAdvert implementations through ServiceLoader once, when the singleton is built,
 * and keeps them in discovery order. init tells every adapter that the application exists, then
 * forwards the created, started, resumed and paused activity events to them in that same order.
 * init does its work only once per process.
 */
package com.drateno.advert.factory;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.drateno.advert.BaseAdvert;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ServiceLoader;

/**
 * The ad adapters on the class path (found by java.util.ServiceLoader), keyed by their lowercased
 * type name, and the forwarding of the lifecycle to them.
 */
public class AdapterFactory {
    private static final AdapterFactory INSTANCE = new AdapterFactory();
    private final Map<String, BaseAdvert> adapters = new LinkedHashMap<>();
    private boolean initialized = false;

    private AdapterFactory() {
        // Uses BaseAdvert's own class loader, so only adapters visible to that loader are found.
        for (BaseAdvert adapter : ServiceLoader.load(BaseAdvert.class, BaseAdvert.class.getClassLoader())) {
            // Locale.ROOT keeps the lowercasing independent of the device locale, so "TypeX"
            // always becomes "typex". Two adapters whose names differ only in case share a key,
            // and the later one replaces the earlier.
            adapters.put(adapter.getTypeName().toLowerCase(Locale.ROOT), adapter);
        }
    }

    public static AdapterFactory getInstance() {
        return INSTANCE;
    }

    public Map<String, BaseAdvert> getAdapters() {
        // Returns a read-only view of the live map, not a copy.
        return Collections.unmodifiableMap(adapters);
    }

    /**
     * Tells each adapter the application is created, then forwards the activity hooks to them.
     */
    public synchronized void init(Context context) {
        if (initialized) {
            return;
        }
        // The flag is set before any adapter runs, so a second call returns at once even if an
        // adapter threw during the first.
        initialized = true;
        // The cast needs the application context to be an Application instance.
        Application application = (Application) context.getApplicationContext();
        for (BaseAdvert adapter : adapters.values()) {
            adapter.onApplicationCreated(application);
        }
        // Only lifecycle events that happen after this registration reach the adapters.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                for (BaseAdvert adapter : adapters.values()) {
                    adapter.onActivityCreated(activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                for (BaseAdvert adapter : adapters.values()) {
                    adapter.onActivityStarted(activity);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                for (BaseAdvert adapter : adapters.values()) {
                    adapter.onActivityResumed(activity);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                for (BaseAdvert adapter : adapters.values()) {
                    adapter.onActivityPaused(activity);
                }
            }

            // The stopped, save-state and destroyed events are not forwarded to any adapter.
            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
