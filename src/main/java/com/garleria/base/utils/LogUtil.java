package com.garleria.base.utils;

import app.logging.LogUtil2;

/** The app's error log, written through LogUtil2. */
public class LogUtil {
    public static final String TAG = "garleria";

    public static void e(String msg) {
        LogUtil2.logError(TAG, msg);
    }

    public static void e(String tag, String msg) {
        LogUtil2.logError(tag, msg);
    }
}
