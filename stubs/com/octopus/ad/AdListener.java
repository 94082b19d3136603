// Stand-in for the Octopus ad SDK's interstitial listener (com.octopus.ad).
package com.octopus.ad;

/**
 * The stub InterstitialAd here fires only onAdReady, onAdLoadFailed, onAdExposure, onAdClicked and
 * onAdClosed.
 */
public interface AdListener {
    void onEvent(int what, String uuid);

    void onAdvLoadError(Object ad, int errorCode, String errorMsg);

    void onAdClicked(Object ad, String url);

    void onAdClosed(Object ad);

    void onAdExposure(Object ad);

    void onAdLoadFailed(Object ad, int errorCode, String errorMsg);

    void onAdPLayerError(String adId, String errorMsg);

    void onAdReady(Object ad);

    void onAdVideoPlayCompletion(String adId);

    void onAdVideoStart(String adId);
}
