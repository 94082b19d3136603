/*
 * Keeps the Application as the app-wide context and registers the activity tracker on init;
 * getContext returns null until init runs.
 */
package com.garleria.base.aar.base.utils;

import android.app.Application;
import android.content.Context;

import com.garleria.base.aar.base.manager.ActivityStackManager;

/** Holds the application; init it first thing in Application.onCreate. */
public class Utils {
    private static Application app;

    public static void init(Application application) {
        app = application;
        application.registerActivityLifecycleCallbacks(ActivityStackManager.getInstance());
    }

    public static Context getContext() {
        return app;
    }
}
