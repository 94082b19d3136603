// Stand-in for the Octopus ad SDK's reward video (com.octopus.ad). Which code ids load follows
// adstandin.AdStandIn; show() puts the placeholder over the Activity, and the video completes
// (onVideoPlayComplete, then onReward) AdStandIn.VIDEO_MS later unless it was closed before.
package com.octopus.ad;

import android.app.Activity;
import android.view.View;

import adstandin.AdStandIn;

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
        int error = AdStandIn.error(codeId);
        AdStandIn.later(() -> {
            loaded = error == 0;
            if (loaded) listener.onAdReady(this);
            else listener.onAdLoadFailed(this, error, AdStandIn.message(error));
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        View panel = AdStandIn.panel(activity, "Octopus 激励视频 " + codeId, "关闭", 0,
                () -> {
                    listener.onAdExposure(this);
                    listener.onVideoPlayStart(this);
                },
                () -> listener.onAdClicked(this, codeId), () -> listener.onAdClosed(this));
        AdStandIn.screen(activity).addView(panel);
        AdStandIn.later(() -> {
            if (panel.getParent() == null) return;
            listener.onVideoPlayComplete(this);
            listener.onReward(this);
        }, AdStandIn.VIDEO_MS);
    }
}
