// Stand-in for the SA-Alliance SSP ad SDK's interstitial listener (com.alliance.ssp.ad.api.interstitial).
package com.alliance.ssp.ad.api.interstitial;

import com.alliance.ssp.ad.api.SAAdError;

public interface SAInterstitialAdLoadListener {
    void onSAInterstitialAdLoaded();

    void onSAInterstitialAdFailed(SAAdError error);

    void onSAInterstitialAdClicked();

    void onSAInterstitialAdDismissed();

    void onSAInterstitialAdImpression();

    void onSAInterstitialAdVideoCompleted();
}
