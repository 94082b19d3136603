// Stand-in for the Octopus group SDK's reward video (com.octopus.group). Which code ids load follows
// adstandin.AdStandIn (answers come before any timeout); showAd puts the placeholder over the
// Activity, and the video completes (onVideoPlayComplete, then onReward) AdStandIn.VIDEO_MS later
// unless it was closed before.
package com.octopus.group;

import android.app.Activity;
import android.view.View;

import adstandin.AdStandIn;

public class RewardedVideoAd implements IAd {
    private final String codeId;
    private final RewardedVideoAdListener listener;
    private boolean loaded;

    public RewardedVideoAd(Activity activity, String codeId, RewardedVideoAdListener listener, long timeoutMs) {
        this.codeId = codeId;
        this.listener = listener;
    }

    public void loadAd() {
        int error = AdStandIn.error(codeId);
        AdStandIn.later(() -> {
            loaded = error == 0;
            if (loaded) listener.onLoad(this);
            else listener.onError(String.valueOf(error));
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void showAd(Activity activity) {
        loaded = false;
        View panel = AdStandIn.panel(activity, "Octopus group 激励视频 " + codeId, "关闭", 0,
                () -> {
                    listener.onShow(this);
                    listener.onExposured(this);
                },
                () -> listener.onClick(this), () -> listener.onClose(this));
        AdStandIn.screen(activity).addView(panel);
        AdStandIn.later(() -> {
            if (panel.getParent() == null) return;
            listener.onVideoPlayComplete(this);
            listener.onReward(this);
        }, AdStandIn.VIDEO_MS);
    }
}
