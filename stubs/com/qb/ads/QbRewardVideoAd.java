/*
 * Stand-in for QB's ad SDK: QbRewardVideoAd, covering the activity; its video's end is
 * onVideoComplete, then onReward; closed earlier, it gives no reward. The reward itself is granted
 * by the app's server.
 */
package com.qb.ads;

import android.app.Activity;

public class QbRewardVideoAd extends QbAd {
    public QbRewardVideoAd(Activity activity, String codeId, QbAdListener listener) {
        super(codeId, listener);
    }

    public void show(Activity activity) {
        show(activity, null, "QB reward video");
    }
}
