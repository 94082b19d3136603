/*
 * Stand-in for Sigmob's ad SDK (WindAds): WindSplashAD. loadAd loads by the fill rule of
 * adstandin.Placeholder (onSplashAdLoadSuccess, or onSplashAdLoadFail for an empty or unknown
 * placement id); show puts the placeholder into the container (onSplashAdShow once on screen) and
 * closes it after its time (onSplashAdClose); a click on it is onSplashAdClick, its close mark
 * skips (onSplashAdClose).
 */
package com.sigmob.windad.Splash;

import android.view.ViewGroup;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdRequest;

import adstandin.Placeholder;

public class WindSplashAD {
    private final String id;
    private final WindSplashADListener listener;
    private boolean ready;

    public WindSplashAD(WindAdRequest request, WindSplashADListener listener) {
        this.id = request.getPlacementId();
        this.listener = listener;
    }

    public void loadAd() {
        Placeholder.post(() -> {
            ready = Placeholder.fills(id);
            if (ready) listener.onSplashAdLoadSuccess(id);
            else listener.onSplashAdLoadFail(WindAdError.noAd(id), id);
        });
    }

    public String getEcpm() { return String.valueOf(Placeholder.price(id)); }

    public void show(ViewGroup container) {
        if (!ready) return;
        ready = false;
        new Placeholder("Sigmob splash " + id, Placeholder.PLAY_MS) {
            protected void onShow() { listener.onSplashAdShow(id); }
            protected void onClick() { listener.onSplashAdClick(id); }
            protected void onEnd() { close(); }
            protected void onClose(boolean ended) { listener.onSplashAdClose(id); }
        }.into(container);
    }
}
