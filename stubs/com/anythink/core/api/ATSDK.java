/*
 * Stand-in for the TopOn (AnyThink) mediation SDK's entry point: init records the app (an empty app
 * id is refused), and the SDK's ads load only after it (else error "not_init"). A placement loads
 * by the stand-ins' fill rule (adstandin.Placeholder.fills: non-empty, all digits), else error
 * "no_fill"; its eCPM is Placeholder.price in CNY.
 */
package com.anythink.core.api;

import android.content.Context;
import android.text.TextUtils;

import adstandin.Placeholder;

public final class ATSDK {
    private static String appId;

    public static void init(Context context, String appId, String appKey) {
        if (!TextUtils.isEmpty(appId)) ATSDK.appId = appId;
    }

    /** null when the placement may load, else the error to report: used by this SDK's ad classes. */
    public static AdError check(String placementId) {
        if (appId == null) return new AdError("not_init", "SDK not initialised");
        return Placeholder.fills(placementId) ? null : new AdError("no_fill", "no ad for placement " + placementId);
    }

    /** The ad info of a loaded placement: its stand-in eCPM in CNY. */
    public static ATAdInfo info(String placementId) {
        return new ATAdInfo(Placeholder.price(placementId) / 100.0, "CNY");
    }
}
