/*
 * Stand-in for Tencent GDT's GDTAdSdk: the SDK start with the app id (the ad service is not
 * rebuilt; the id is kept).
 */
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTAdSdk {
    private static String appId;

    /** false for an empty app id. */
    public static boolean init(Context context, String id) {
        appId = id;
        return id != null && !id.isEmpty();
    }
}
