// Stand-in for the Octopus ad SDK's reward video listener (com.octopus.ad).
package com.octopus.ad;

/**
 * The stub RewardVideoAd here never fires onEvent, onVideoCached, onAdvLoadError or
 * onAdPLayerError.
 */
public interface RewardVideoAdListener {
    void onEvent(int event, String errorCode);

    void onVideoFinished(Object ad);

    void onVideoCached(Object ad);

    void onAdvLoadError(Object ad, int errorCode, String errorMsg);

    void onAdClicked(Object ad, String url);

    void onAdClosed(Object ad);

    void onAdExposure(Object ad);

    void onAdLoadFailed(Object ad, int errorCode, String errorMsg);

    void onAdPLayerError(String adId, String errorMsg);

    void onAdReady(Object ad);

    void onVideoPlayComplete(Object ad);

    void onVideoPlayStart(Object ad);

    void onReward(Object ad);
}
