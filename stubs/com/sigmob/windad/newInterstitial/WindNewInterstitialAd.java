/*
 * Stand-in for Sigmob's ad SDK (WindAds): WindNewInterstitialAd. loadAd loads by the rule in standin.AdStandIn
 * (onInterstitialAdLoadSuccess, or onInterstitialAdLoadError); show covers the activity with the
 * placeholder (onInterstitialAdShow), whose video ends after 3 s (onInterstitialAdPlayEnd); a
 * click is onInterstitialAdClicked, its X is onInterstitialAdClosed.
 */
package com.sigmob.windad.newInterstitial;

import android.app.Activity;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdRequest;

import java.util.HashMap;

import standin.AdStandIn;

public class WindNewInterstitialAd {
    private final String id;
    private WindNewInterstitialAdListener listener;
    private boolean ready;

    public WindNewInterstitialAd(WindAdRequest request) {
        this.id = request.getPlacementId();
    }

    public void setWindNewInterstitialAdListener(WindNewInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdStandIn.post(() -> {
            ready = AdStandIn.serves(id);
            if (ready) listener.onInterstitialAdLoadSuccess(id);
            else listener.onInterstitialAdLoadError(WindAdError.noAd(id), id);
        });
    }

    public String getEcpm() { return String.valueOf(AdStandIn.price(id)); }

    public void show(Activity activity, HashMap<String, String> options) {
        if (!ready) return;
        ready = false;
        AdStandIn.show(AdStandIn.content(activity), "Sigmob interstitial " + id, new AdStandIn.Show() {
            public void shown() { listener.onInterstitialAdShow(id); }
            public void clicked() { listener.onInterstitialAdClicked(id); }
            public void done() { listener.onInterstitialAdPlayEnd(id); }
            public void closed() { listener.onInterstitialAdClosed(id); }
        }, AdStandIn.VIDEO_MS, false);
    }
}
