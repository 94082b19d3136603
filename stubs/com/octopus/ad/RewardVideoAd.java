// Stand-in for the Octopus ad SDK's reward video (com.octopus.ad), on adstandin.Placeholder: a code id
// loads by its fill rule; show() covers the Activity, and the video completes (onVideoPlayComplete,
// onVideoFinished, then onReward) Placeholder.PLAY_MS later unless closed before.
package com.octopus.ad;

import android.app.Activity;

import adstandin.Placeholder;

public class RewardVideoAd {
    private final Activity activity;
    private final String codeId;
    private final RewardVideoAdListener listener;
    private boolean loaded;

    public RewardVideoAd(Activity activity, String codeId, RewardVideoAdListener listener) {
        this.activity = activity;
        this.codeId = codeId;
        this.listener = listener;
    }

    /** What a server-side reward check would be given: the rewarded code id. */
    public String getExtraVerifyOptions() {
        return codeId;
    }

    public void loadAd() {
        Placeholder.post(() -> {
            loaded = Placeholder.fills(codeId);
            if (loaded) listener.onAdReady(this);
            else listener.onAdLoadFailed(this, Placeholder.NO_FILL, "no ad for " + codeId);
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        new Placeholder("Octopus 激励视频 " + codeId, Placeholder.PLAY_MS) {
            @Override
            protected void onShow() {
                listener.onAdExposure(RewardVideoAd.this);
                listener.onVideoPlayStart(RewardVideoAd.this);
            }

            @Override
            protected void onClick() {
                listener.onAdClicked(RewardVideoAd.this, codeId);
            }

            @Override
            protected void onEnd() {
                listener.onVideoPlayComplete(RewardVideoAd.this);
                listener.onVideoFinished(RewardVideoAd.this);
                listener.onReward(RewardVideoAd.this);
            }

            @Override
            protected void onClose(boolean ended) {
                listener.onAdClosed(RewardVideoAd.this);
            }
        }.cover(activity);
    }
}
