package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import java.util.Collections;
import java.util.Map;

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
    private final int price;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(String label, int price) {
        this.price = price;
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

    /** The ad's extra info: its bid "price" in cents (adstandin.Placeholder.price of the code id). */
    public Map<String, Object> getMediaExtraInfo() {
        return Collections.singletonMap("price", price);
    }
}
