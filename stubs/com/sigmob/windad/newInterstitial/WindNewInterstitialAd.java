/*
 * Stand-in for Sigmob's ad SDK (WindAds): WindNewInterstitialAd. loadAd loads by the fill rule of
 * adstandin.Placeholder (onInterstitialAdLoadSuccess, or onInterstitialAdLoadError); show covers
 * the activity with the placeholder (onInterstitialAdShow), whose video then runs to its end
 * (onInterstitialAdPlayEnd); a click is onInterstitialAdClicked, its close mark
 * onInterstitialAdClosed.
 */
package com.sigmob.windad.newInterstitial;

import android.app.Activity;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdRequest;

import java.util.HashMap;

import adstandin.Placeholder;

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
        Placeholder.post(() -> {
            ready = Placeholder.fills(id);
            if (ready) listener.onInterstitialAdLoadSuccess(id);
            else listener.onInterstitialAdLoadError(WindAdError.noAd(id), id);
        });
    }

    public String getEcpm() { return String.valueOf(Placeholder.price(id)); }

    public void show(Activity activity, HashMap<String, String> options) {
        if (!ready) return;
        ready = false;
        new Placeholder("Sigmob interstitial " + id, Placeholder.PLAY_MS) {
            protected void onShow() { listener.onInterstitialAdShow(id); }
            protected void onClick() { listener.onInterstitialAdClicked(id); }
            protected void onEnd() { listener.onInterstitialAdPlayEnd(id); }
            protected void onClose(boolean ended) { listener.onInterstitialAdClosed(id); }
        }.cover(activity);
    }
}
