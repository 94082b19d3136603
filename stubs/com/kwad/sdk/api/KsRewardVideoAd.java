package com.kwad.sdk.api;

import android.app.Activity;

import adstandin.Placeholder;

/**
 * Stand-in for the Kuaishou ad SDK's reward video: a full-screen placeholder whose video ends
 * PLAY_MS after the show and then verifies the reward; a close before that is a skip.
 */
public class KsRewardVideoAd {
    public interface RewardAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayStart();

        void onVideoPlayEnd();

        void onRewardVerify();

        void onVideoSkipToEnd(long playDuration);
    }

    private final Placeholder ad;
    private RewardAdInteractionListener listener;
    private long shownAt;
    private final int ecpm;

    KsRewardVideoAd(long posId) {
        this.ecpm = Placeholder.price(String.valueOf(posId));
        ad = new Placeholder("KS reward video " + posId, Placeholder.PLAY_MS) {
            @Override
            protected void onShow() {
                shownAt = System.currentTimeMillis();
                listener.onVideoPlayStart();
            }

            @Override
            protected void onClick() {
                listener.onAdClicked();
            }

            @Override
            protected void onEnd() {
                listener.onVideoPlayEnd();
                listener.onRewardVerify();
            }

            @Override
            protected void onClose(boolean ended) {
                if (!ended) {
                    listener.onVideoSkipToEnd(System.currentTimeMillis() - shownAt);
                }
                listener.onPageDismiss();
            }
        };
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        ad.cover(activity);
    }

    /** The bid price in cents (adstandin.Placeholder.price of the position id). */
    public int getECPM() {
        return ecpm;
    }
}
