/*
 * Stand-in for the RichMob ad SDK's entry point: init records the app (an empty app id is refused),
 * and the SDK's ads load only after it. A code id loads by the stand-ins' fill rule
 * (adstandin.Placeholder.fills: non-empty, all digits); its eCPM (cents) is Placeholder.price.
 */
package com.wj.richmob;

import android.content.Context;
import android.text.TextUtils;

import adstandin.Placeholder;

public final class RichMobSdk {
    private static String appId;

    public static void init(Context context, String appId) {
        if (!TextUtils.isEmpty(appId)) RichMobSdk.appId = appId;
    }

    /** null when the code id may load, else why not: used by the SDK's ad classes. */
    public static String check(String codeId) {
        if (appId == null) return "SDK not initialised";
        return Placeholder.fills(codeId) ? null : "no ad for code id " + codeId;
    }
}
