/*
 * Stand-in for the TopOn (AnyThink) SDK's reward video. load answers on the main thread by the rule
 * in com.anythink.core.api.ATSDK. show puts a plain placeholder over the activity and reports play
 * start; a click on it reports a click; when its video has run (Placeholder.PLAY_MS) it reports play
 * end and the reward; its close mark reports close.
 */
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.ATSDK;

import adstandin.Placeholder;

public class ATRewardVideoAd {
    private final String placementId;
    private ATRewardVideoListener listener;
    private ATAdInfo info;
    private boolean ready;

    public ATRewardVideoAd(Context context, String placementId) { this.placementId = placementId; }

    public void setAdListener(ATRewardVideoListener listener) { this.listener = listener; }

    public ATAdStatusInfo checkAdStatus() { return new ATAdStatusInfo(ready ? info : null); }

    public boolean isAdReady() { return ready; }

    public void load() {
        ATSDK.load(placementId, error -> listener.onRewardedVideoAdFailed(error), loaded -> {
            info = loaded;
            ready = true;
            listener.onRewardedVideoAdLoaded();
        });
    }

    public void show(Activity activity) {
        ready = false;
        ATAdInfo shown = info;
        new Placeholder("TopOn reward video " + placementId, Placeholder.PLAY_MS) {
            protected void onShow() { listener.onRewardedVideoAdPlayStart(shown); }
            protected void onClick() { listener.onRewardedVideoAdPlayClicked(shown); }
            protected void onEnd() {
                listener.onRewardedVideoAdPlayEnd(shown);
                listener.onReward(shown);
            }
            protected void onClose(boolean ended) { listener.onRewardedVideoAdClosed(shown); }
        }.cover(activity);
    }
}
