/*
 * Stand-in for QB's ad SDK: QbInterstitialAd, covering the activity; its video's end is
 * onVideoComplete.
 */
package com.qb.ads;

import android.app.Activity;

public class QbInterstitialAd extends QbAd {
    public QbInterstitialAd(Activity activity, String codeId, QbAdListener listener) {
        super(codeId, listener);
    }

    public void show(Activity activity) {
        show(activity, null, "QB interstitial");
    }
}
