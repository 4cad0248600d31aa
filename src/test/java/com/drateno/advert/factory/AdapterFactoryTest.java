/*
 * Checks that AdapterFactory finds three adapters in a fixed key order and, once initialised with
 * the application, passes the application and activity lifecycle events on to them, as the beta
 * adapter's recorded list shows.
 */
package com.drateno.advert.factory;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInAdvert;

@RunWith(RobolectricTestRunner.class)
public class AdapterFactoryTest {

    @Test
    public void adaptersFoundOnTheClassPathHearTheLifecycle() {
        AdapterFactory factory = AdapterFactory.getInstance();
        // Comparing lists, not sets, makes the map's iteration order part of the test.
        assertEquals(Arrays.asList("drateno", "alpha", "beta"), Arrays.asList(factory.getAdapters().keySet().toArray()));
        factory.init(RuntimeEnvironment.getApplication());
        // setup() creates, starts and resumes the activity, and pause() follows. The leading
        // "application" entry comes from init.
        Robolectric.buildActivity(Activity.class).setup().pause();
        assertEquals(Arrays.asList("application", "created", "started", "resumed", "paused"),
                ((StandInAdvert) factory.getAdapters().get("beta")).getLifecycle());
    }
}
