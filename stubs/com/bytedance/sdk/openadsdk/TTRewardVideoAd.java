package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import adstandin.Placeholder;

/**
 * Stand-in for the CSJ (Pangle) ad SDK's reward video: a full-screen placeholder whose "video"
 * completes PLAY_MS after the show and then verifies the reward; a close before that is a skip.
 */
public class TTRewardVideoAd {
    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }

    private final Placeholder ad;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(String label) {
        this.ad = new Placeholder(label, Placeholder.PLAY_MS) {
            @Override
            protected void onShow() {
                listener.onAdShow();
            }

            @Override
            protected void onClick() {
                listener.onAdVideoBarClick();
            }

            @Override
            protected void onEnd() {
                listener.onVideoComplete();
                listener.onRewardVerify(true, 1, "reward");
            }

            @Override
            protected void onClose(boolean ended) {
                if (!ended) {
                    listener.onSkippedVideo();
                }
                listener.onAdClose();
            }
        };
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        ad.cover(activity);
    }
}
