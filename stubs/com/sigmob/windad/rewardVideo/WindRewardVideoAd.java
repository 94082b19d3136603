/*
 * Stand-in for Sigmob's ad SDK (WindAds): WindRewardVideoAd. loadAd loads by the rule in standin.AdStandIn (onRewardAdLoadSuccess, or
 * onRewardAdLoadError); show covers the activity with the placeholder (onRewardAdPlayStart); its
 * video ends after 3 s (onRewardAdPlayEnd, then onRewardAdRewarded with the reward verified); a
 * click is onRewardAdClicked, its X is onRewardAdClosed, before the end too (no reward then).
 */
package com.sigmob.windad.rewardVideo;

import android.app.Activity;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdRequest;

import java.util.HashMap;

import standin.AdStandIn;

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
        AdStandIn.post(() -> {
            ready = AdStandIn.serves(id);
            if (ready) listener.onRewardAdLoadSuccess(id);
            else listener.onRewardAdLoadError(WindAdError.noAd(id), id);
        });
    }

    public String getEcpm() { return String.valueOf(AdStandIn.price(id)); }

    public void show(Activity activity, HashMap<String, String> options) {
        if (!ready) return;
        ready = false;
        AdStandIn.show(AdStandIn.content(activity), "Sigmob reward video " + id, new AdStandIn.Show() {
            public void shown() { listener.onRewardAdPlayStart(id); }
            public void clicked() { listener.onRewardAdClicked(id); }
            public void done() {
                listener.onRewardAdPlayEnd(id);
                listener.onRewardAdRewarded(new WindRewardInfo(true), id);
            }
            public void closed() { listener.onRewardAdClosed(id); }
        }, AdStandIn.VIDEO_MS, false);
    }
}
