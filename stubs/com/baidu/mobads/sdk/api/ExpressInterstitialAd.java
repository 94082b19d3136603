package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.content.Context;

import adstandin.Placeholder;

/** Stand-in for the Baidu ad SDK's interstitial: load, then a full-screen placeholder over the activity it was made with. */
public class ExpressInterstitialAd {
    private final Context context;
    private final String adPlaceId;
    private final Placeholder ad;
    private ExpressInterstitialListener listener;
    private boolean loaded;

    public ExpressInterstitialAd(Context context, String adPlaceId) {
        this.context = context;
        this.adPlaceId = adPlaceId;
        this.ad = new Placeholder("Baidu interstitial " + adPlaceId, 0) {
            @Override
            protected void onShow() {
                listener.onADExposed();
            }

            @Override
            protected void onClick() {
                listener.onAdClick();
            }

            @Override
            protected void onClose(boolean ended) {
                listener.onAdClose();
            }
        };
    }

    public void setLoadListener(ExpressInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        Placeholder.post(() -> {
            String refusal = BDAdConfig.refusal(adPlaceId);
            loaded = refusal == null;
            if (loaded) {
                listener.onADLoaded();
            } else {
                listener.onAdFailed(Placeholder.NO_FILL, refusal);
            }
        });
    }

    public void show() {
        if (loaded) {
            ad.cover((Activity) context);
        }
    }

    /** The bid price in cents, as text (adstandin.Placeholder.price of the ad place id). */
    public String getECPMLevel() {
        // The value is fixed per ad place id here, while the Baidu SDK reports the price the ad
        // server sent with the loaded ad.
        return String.valueOf(Placeholder.price(adPlaceId));
    }
}
