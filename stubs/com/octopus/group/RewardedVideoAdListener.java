// Stand-in for the Octopus group SDK's reward video listener (com.octopus.group). A load error's
// message is text led by the error code ("40004: no ad for …", adstandin.Placeholder.NO_FILL).
package com.octopus.group;

public interface RewardedVideoAdListener {
    void onError(String code);

    void onExposured(IAd ad);

    void onLoad(IAd ad);

    void onShow(IAd ad);

    void onClick(IAd ad);

    void onReward(IAd ad);

    void onVideoPlayComplete(IAd ad);

    void onClose(IAd ad);
}
