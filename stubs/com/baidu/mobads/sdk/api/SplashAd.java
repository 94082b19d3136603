/*
 * Both ways out end in onAdDismissed, because the timer's onEnd calls close, so a splash that runs
 * its full time and one closed early report alike.
 */
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.ViewGroup;

import adstandin.Placeholder;

/** Stand-in for the Baidu ad SDK's splash ad: load, then show a placeholder PLAY_MS, or until skipped. */
public class SplashAd {
    private final String adPlaceId;
    private final SplashInteractionListener listener;
    private final Placeholder ad;
    private boolean loaded;

    public SplashAd(Context context, String adPlaceId, SplashInteractionListener listener) {
        this.adPlaceId = adPlaceId;
        this.listener = listener;
        this.ad = new Placeholder("Baidu splash " + adPlaceId, Placeholder.PLAY_MS) {
            @Override
            protected void onShow() {
                listener.onAdPresent();
            }

            @Override
            protected void onClick() {
                listener.onAdClick();
            }

            @Override
            protected void onClose(boolean ended) {
                listener.onAdDismissed();
            }

            @Override
            protected void onEnd() {
                close();
            }
        };
    }

    public void load() {
        Placeholder.post(() -> {
            String refusal = BDAdConfig.refusal(adPlaceId);
            loaded = refusal == null;
            if (loaded) {
                listener.onADLoaded();
            } else {
                listener.onAdFailed(refusal);
            }
        });
    }

    public void show(ViewGroup container) {
        if (loaded) {
            ad.into(container);
        }
    }

    /** The bid price in cents, as text (adstandin.Placeholder.price of the ad place id). */
    public String getECPMLevel() {
        return String.valueOf(Placeholder.price(adPlaceId));
    }
}
