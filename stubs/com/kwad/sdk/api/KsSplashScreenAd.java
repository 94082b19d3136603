package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

import adstandin.Placeholder;

/** Stand-in for the Kuaishou ad SDK's splash ad: a placeholder shown PLAY_MS, or until skipped. */
public class KsSplashScreenAd {
    public interface SplashScreenAdInteractionListener {
        void onAdClicked();

        void onAdShowStart();

        void onAdShowEnd();

        void onSkippedAd();
    }

    private final String label;
    private final int ecpm;

    KsSplashScreenAd(long posId) {
        // The eCPM here is a fixed function of the position id, not the server's bid that the real
        // SDK reports.
        this.ecpm = Placeholder.price(String.valueOf(posId));
        this.label = "KS splash " + posId;
    }

    public View getView(Context context, SplashScreenAdInteractionListener listener) {
        return new Placeholder(label, Placeholder.PLAY_MS) {
            @Override
            protected void onShow() {
                listener.onAdShowStart();
            }

            @Override
            protected void onClick() {
                listener.onAdClicked();
            }

            @Override
            protected void onClose(boolean ended) {
                listener.onSkippedAd();
            }

            @Override
            protected void onEnd() {
                remove();
                listener.onAdShowEnd();
            }
        }.view(context);
    }

    /** The bid price in cents (adstandin.Placeholder.price of the position id). */
    public int getECPM() {
        return ecpm;
    }
}
