/*
 * Stand-in for Sigmob's ad SDK (WindAds): the SDK start with the app id and key (the ad service is
 * not rebuilt; the options are kept).
 */
package com.sigmob.windad;

import android.content.Context;

public class WindAds {
    private static final WindAds ADS = new WindAds();
    private WindAdOptions options;

    public static WindAds sharedAds() { return ADS; }

    /** false for an empty app id. */
    public boolean startWithOptions(Context context, WindAdOptions options) {
        this.options = options;
        return options.appId != null && !options.appId.isEmpty();
    }
}
