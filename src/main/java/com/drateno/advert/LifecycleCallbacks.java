/*
 * Hooks an ad implementation receives when the application is created and when an activity is
 * created, started, resumed or paused.
 */
package com.drateno.advert;

import android.app.Activity;
import android.app.Application;

public interface LifecycleCallbacks {
    
    void onApplicationCreated(Application application);
    
    void onActivityCreated(final Activity activity);
    
    void onActivityStarted(final Activity activity);
    
    void onActivityResumed(final Activity activity);
    
    void onActivityPaused(final Activity activity);
}
