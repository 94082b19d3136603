/*
 * Stand-in for the TopOn (AnyThink) mediation SDK's entry point: init records the app (an empty app
 * id is refused), and the SDK's ads load only after it (else error "not_init"). A placement loads
 * by the stand-ins' fill rule (adstandin.Placeholder.fills: non-empty, all digits), else error
 * "no_fill"; its eCPM is Placeholder.price in CNY.
 */
package com.anythink.core.api;

import android.content.Context;
import android.text.TextUtils;

import java.util.function.Consumer;

import adstandin.Placeholder;

public final class ATSDK {
    private static String appId;

    public static void init(Context context, String appId, String appKey) {
        if (!TextUtils.isEmpty(appId)) ATSDK.appId = appId;
    }

    /**
     * The load of this SDK's ad classes, answered on the main thread: loaded gets the ad info (its
     * stand-in eCPM in CNY), or failed the error.
     */
    public static void load(String placementId, Consumer<AdError> failed, Consumer<ATAdInfo> loaded) {
        Placeholder.post(() -> {
            if (appId == null) failed.accept(new AdError("not_init", "SDK not initialised"));
            else if (!Placeholder.fills(placementId)) failed.accept(new AdError("no_fill", "no ad for placement " + placementId));
            else loaded.accept(new ATAdInfo(Placeholder.price(placementId) / 100.0, "CNY"));
        });
    }
}
