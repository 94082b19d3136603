/* Stand-in for Tencent GDT's GDTAdSdk: SDK start with the app id (the ad service is not rebuilt; the id is kept). */
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTAdSdk {
    private static String appId;

    public static void init(Context context, String id) {
        appId = id;
    }
}
