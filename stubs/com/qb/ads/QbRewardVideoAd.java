/*
 * Stand-in for QB's ad SDK: QbRewardVideoAd, covering the activity; its video ends after 3 s (onVideoComplete, then
 * onReward); closed earlier, it gives no reward. The reward itself is granted by the app's server.
 */
package com.qb.ads;

import android.app.Activity;

import standin.AdStandIn;

public class QbRewardVideoAd extends QbAd {
    public QbRewardVideoAd(Activity activity, String codeId, QbAdListener listener) {
        super(codeId, listener);
    }

    public void show(Activity activity) {
        show(AdStandIn.content(activity), "QB reward video", AdStandIn.VIDEO_MS, false);
    }
}
