package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

/** Stand-in for the Bugly crash-report SDK: reported exceptions go to the log with the scene tag. */
public class CrashReport {
    private static int sceneTag;

    public static void setUserSceneTag(Context context, int tag) {
        sceneTag = tag;
    }

    public static void postCatchedException(Throwable throwable) {
        Log.e("CrashReport", "scene " + sceneTag, throwable);
    }
}
