// Stand-in for the Octopus group SDK's reward video (com.octopus.group), on adstandin.Placeholder: a
// code id loads by its fill rule (before any timeout); showAd covers the Activity, and the video
// completes (onVideoPlayComplete, then onReward) Placeholder.PLAY_MS later unless closed before.
package com.octopus.group;

import android.app.Activity;

import adstandin.Placeholder;

public class RewardedVideoAd implements IAd {
    private final String codeId;
    private final RewardedVideoAdListener listener;
    private boolean loaded;

    public RewardedVideoAd(Activity activity, String codeId, RewardedVideoAdListener listener, long timeoutMs) {
        this.codeId = codeId;
        this.listener = listener;
    }

    public void loadAd() {
        Placeholder.post(() -> {
            loaded = Placeholder.fills(codeId);
            if (loaded) listener.onLoad(this);
            else listener.onError(Placeholder.NO_FILL + ": no ad for " + codeId);
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void showAd(Activity activity) {
        loaded = false;
        new Placeholder("Octopus group 激励视频 " + codeId, Placeholder.PLAY_MS) {
            @Override
            protected void onShow() {
                listener.onShow(RewardedVideoAd.this);
                listener.onExposured(RewardedVideoAd.this);
            }

            @Override
            protected void onClick() {
                listener.onClick(RewardedVideoAd.this);
            }

            @Override
            protected void onEnd() {
                listener.onVideoPlayComplete(RewardedVideoAd.this);
                listener.onReward(RewardedVideoAd.this);
            }

            @Override
            protected void onClose(boolean ended) {
                listener.onClose(RewardedVideoAd.this);
            }
        }.cover(activity);
    }
}
