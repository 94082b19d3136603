package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

import adstandin.Placeholder;

/** Stand-in for the Kuaishou ad SDK's draw (full-screen feed) video ad: a placeholder with a PLAY_MS video. */
public class KsDrawAd {
    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onVideoPlayStart();

        void onVideoPlayEnd();
    }

    private final Placeholder ad;
    private AdInteractionListener listener;
    private final int ecpm;

    KsDrawAd(long posId) {
        this.ecpm = Placeholder.price(String.valueOf(posId));
        ad = new Placeholder("KS draw video " + posId, Placeholder.PLAY_MS) {
            @Override
            protected void onShow() {
                listener.onAdShow();
                listener.onVideoPlayStart();
            }

            @Override
            protected void onClick() {
                listener.onAdClicked();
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

    public View getDrawView(Context context) {
        return ad.view(context);
    }

    /** The bid price in cents (adstandin.Placeholder.price of the position id). */
    public int getECPM() {
        return ecpm;
    }
}
