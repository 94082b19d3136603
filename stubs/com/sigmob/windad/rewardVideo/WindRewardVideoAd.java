/*
 * Stand-in for Sigmob's ad SDK (WindAds): WindRewardVideoAd. loadAd loads by the fill rule of
 * adstandin.Placeholder (onRewardAdLoadSuccess, or onRewardAdLoadError); show covers the activity
 * with the placeholder (onRewardAdPlayStart); when its video runs to its end: onRewardAdPlayEnd,
 * then onRewardAdRewarded with the reward verified; a click is onRewardAdClicked, its close mark
 * onRewardAdClosed, before the end too (no reward).
 */
package com.sigmob.windad.rewardVideo;

import android.app.Activity;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdRequest;

import java.util.HashMap;

import adstandin.Placeholder;

public class WindRewardVideoAd {
    private final String id;
    private WindRewardVideoAdListener listener;
    private boolean ready;

    public WindRewardVideoAd(WindAdRequest request) {
        this.id = request.getPlacementId();
    }

    public void setWindRewardVideoAdListener(WindRewardVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        Placeholder.post(() -> {
            ready = Placeholder.fills(id);
            if (ready) listener.onRewardAdLoadSuccess(id);
            else listener.onRewardAdLoadError(WindAdError.noAd(id), id);
        });
    }

    public String getEcpm() { return String.valueOf(Placeholder.price(id)); }

    public void show(Activity activity, HashMap<String, String> options) {
        if (!ready) return;
        ready = false;
        new Placeholder("Sigmob reward video " + id, Placeholder.PLAY_MS) {
            protected void onShow() { listener.onRewardAdPlayStart(id); }
            protected void onClick() { listener.onRewardAdClicked(id); }
            protected void onEnd() {
                listener.onRewardAdPlayEnd(id);
                listener.onRewardAdRewarded(new WindRewardInfo(true), id);
            }
            protected void onClose(boolean ended) { listener.onRewardAdClosed(id); }
        }.cover(activity);
    }
}
