package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;

/** Stand-in for the CSJ (Pangle) ad SDK's entry: init with an app id; loads fail until then. */
public class TTAdSdk {
    static String appId;

    public static void init(Context context, TTAdConfig config) {
        if (!TextUtils.isEmpty(config.appId)) {
            appId = config.appId;
        }
    }

    public static boolean isInitSuccess() {
        return appId != null;
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }
}
