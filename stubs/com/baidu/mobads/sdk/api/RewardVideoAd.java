package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.content.Context;

import adstandin.Placeholder;

/**
 * Stand-in for the Baidu ad SDK's reward video: load, then a full-screen placeholder over the
 * activity it was made with, whose video completes PLAY_MS after the show and verifies the reward;
 * a close before that is a skip.
 */
public class RewardVideoAd {
    public interface RewardVideoAdListener {
        void onAdLoaded();

        void onAdFailed(String message);

        void onAdShow();

        void onAdClick();

        void playCompletion();

        void onRewardVerify(boolean rewardVerify);

        void onAdSkip(float playScale);

        void onAdClose(float playScale);
    }

    private final Context context;
    private final String adPlaceId;
    private final RewardVideoAdListener listener;
    private final Placeholder ad;
    private boolean loaded;

    public RewardVideoAd(Context context, String adPlaceId, RewardVideoAdListener listener) {
        this.context = context;
        this.adPlaceId = adPlaceId;
        this.listener = listener;
        this.ad = new Placeholder("Baidu reward video " + adPlaceId, Placeholder.PLAY_MS) {
            @Override
            protected void onShow() {
                listener.onAdShow();
            }

            @Override
            protected void onClick() {
                listener.onAdClick();
            }

            @Override
            protected void onEnd() {
                listener.playCompletion();
                listener.onRewardVerify(true);
            }

            @Override
            protected void onClose(boolean ended) {
                if (!ended) {
                    listener.onAdSkip(0f);
                }
                listener.onAdClose(ended ? 1f : 0f);
            }
        };
    }

    public void load() {
        Placeholder.post(() -> {
            String refusal = BDAdConfig.refusal(adPlaceId);
            loaded = refusal == null;
            if (loaded) {
                listener.onAdLoaded();
            } else {
                listener.onAdFailed(refusal);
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
        return String.valueOf(Placeholder.price(adPlaceId));
    }
}
