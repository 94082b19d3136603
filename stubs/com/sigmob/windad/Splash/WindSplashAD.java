/*
 * Stand-in for Sigmob's ad SDK (WindAds): WindSplashAD. loadAd loads by the rule in standin.AdStandIn (onSplashAdLoadSuccess, or
 * onSplashAdLoadFail for an empty or unknown placement id); show puts the placeholder into the
 * container (onSplashAdShow) and closes it after 5 s (onSplashAdClose); a click on it is
 * onSplashAdClick, its X skips (onSplashAdClose).
 */
package com.sigmob.windad.Splash;

import android.view.ViewGroup;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdRequest;

import standin.AdStandIn;

public class WindSplashAD {
    private final String id;
    private final WindSplashADListener listener;
    private boolean ready;

    public WindSplashAD(WindAdRequest request, WindSplashADListener listener) {
        this.id = request.getPlacementId();
        this.listener = listener;
    }

    public void loadAd() {
        AdStandIn.post(() -> {
            ready = AdStandIn.serves(id);
            if (ready) listener.onSplashAdLoadSuccess(id);
            else listener.onSplashAdLoadFail(WindAdError.noAd(id), id);
        });
    }

    public String getEcpm() { return String.valueOf(AdStandIn.price(id)); }

    public void show(ViewGroup container) {
        if (!ready) return;
        ready = false;
        AdStandIn.show(container, "Sigmob splash " + id, new AdStandIn.Show() {
            public void shown() { listener.onSplashAdShow(id); }
            public void clicked() { listener.onSplashAdClick(id); }
            public void closed() { listener.onSplashAdClose(id); }
        }, AdStandIn.SPLASH_MS, true);
    }
}
