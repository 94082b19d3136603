/*
 * Stand-in for the Haorui ad SDK's entry point: init records the app (an empty app id is refused),
 * and the SDK's loaders load only after it. A code id loads by the stand-ins' fill rule
 * (adstandin.Placeholder.fills: non-empty, all digits).
 */
package cn.haorui.sdk.core;

import android.content.Context;
import android.text.TextUtils;

public final class HRAdSdk {
    private static String appId;

    public static void init(Context context, String appId) {
        if (!TextUtils.isEmpty(appId)) HRAdSdk.appId = appId;
    }

    public static boolean isInitialized() { return appId != null; }
}
