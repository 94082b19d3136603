package com.garleria.base.utils;

/** The app's error log, written through the SDK's app.logging.LogUtil. */
public class LogUtil {
    public static final String TAG = "garleria";

    public static void e(String msg) {
        app.logging.LogUtil.logError(TAG, msg);
    }

    public static void e(String tag, String msg) {
        app.logging.LogUtil.logError(tag, msg);
    }
}
