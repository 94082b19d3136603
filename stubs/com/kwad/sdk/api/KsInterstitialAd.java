package com.kwad.sdk.api;

import android.app.Activity;

import adstandin.Placeholder;

/** Stand-in for the Kuaishou ad SDK's interstitial: a full-screen placeholder with a PLAY_MS video. */
public class KsInterstitialAd {
    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onAdClosed();

        void onVideoPlayEnd();
    }

    private final Placeholder ad;
    private AdInteractionListener listener;
    private final int ecpm;

    KsInterstitialAd(long posId) {
        // The price is worked out locally by Placeholder.price from the position id, whereas the
        // real SDK's eCPM comes from its server's bid.
        this.ecpm = Placeholder.price(String.valueOf(posId));
        ad = new Placeholder("KS interstitial " + posId, Placeholder.PLAY_MS) {
            @Override
            protected void onShow() {
                listener.onAdShow();
            }

            @Override
            protected void onClick() {
                listener.onAdClicked();
            }

            @Override
            protected void onClose(boolean ended) {
                listener.onAdClosed();
            }

            @Override
            protected void onEnd() {
                listener.onVideoPlayEnd();
            }
        };
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void showInterstitialAd(Activity activity) {
        ad.cover(activity);
    }

    /** The bid price in cents (adstandin.Placeholder.price of the position id). */
    public int getECPM() {
        return ecpm;
    }
}
