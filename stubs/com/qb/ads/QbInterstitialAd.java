/* Stand-in for QB's ad SDK: QbInterstitialAd, covering the activity; its video ends after 3 s (onVideoComplete). */
package com.qb.ads;

import android.app.Activity;

import standin.AdStandIn;

public class QbInterstitialAd extends QbAd {
    public QbInterstitialAd(Activity activity, String codeId, QbAdListener listener) {
        super(codeId, listener);
    }

    public void show(Activity activity) {
        show(AdStandIn.content(activity), "QB interstitial", AdStandIn.VIDEO_MS, false);
    }
}
