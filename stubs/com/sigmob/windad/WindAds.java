/* Stand-in for Sigmob's ad SDK (WindAds): the SDK start with the app id (the ad service is not rebuilt; the id is kept). */
package com.sigmob.windad;

import android.content.Context;

public class WindAds {
    private static String appId;

    /** false for an empty app id. */
    public static boolean init(Context context, String id) {
        appId = id;
        return id != null && !id.isEmpty();
    }
}
