package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

import adstandin.Placeholder;

/** Stand-in for the Kuaishou ad SDK's feed ad: a placeholder view; its close is the dislike. */
public class KsFeedAd {
    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onDislikeClicked();
    }

    private final Placeholder ad;
    private AdInteractionListener listener;
    private final int ecpm;

    KsFeedAd(long posId) {
        this.ecpm = Placeholder.price(String.valueOf(posId));
        ad = new Placeholder("KS feed " + posId, 0) {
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
                listener.onDislikeClicked();
            }
        };
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getFeedView(Context context) {
        return ad.view(context);
    }

    /** The bid price in cents (adstandin.Placeholder.price of the position id). */
    public int getECPM() {
        return ecpm;
    }
}
