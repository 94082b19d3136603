/*
 * Stand-in for Sigmob's ad SDK (WindAds): WindNewInterstitialAdListener, the events of a
 * WindNewInterstitialAd.
 */
package com.sigmob.windad.newInterstitial;

import com.sigmob.windad.WindAdError;

public interface WindNewInterstitialAdListener {
    void onInterstitialAdLoadSuccess(String placementId);
    void onInterstitialAdLoadError(WindAdError error, String placementId);
    void onInterstitialAdShow(String placementId);
    void onInterstitialAdClicked(String placementId);
    void onInterstitialAdPlayEnd(String placementId);
    void onInterstitialAdClosed(String placementId);
}
