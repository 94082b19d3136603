/* Stand-in for Sigmob's ad SDK (WindAds): WindAdOptions, the app id and key the SDK starts with. */
package com.sigmob.windad;

public class WindAdOptions {
    final String appId, appKey;

    public WindAdOptions(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }
}
