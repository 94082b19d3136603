// Stand-in for the SA-Alliance SSP ad SDK's splash listener (com.alliance.ssp.ad.api.splash).
package com.alliance.ssp.ad.api.splash;

import com.alliance.ssp.ad.api.SAAdError;

public interface SASplashAdLoadListener {
    void onSASplashAdLoaded();

    void onSASplashAdFailed(SAAdError error);

    void onSASplashAdClicked();

    void onSASplashAdDismissed();

    void onSASplashAdImpression();
}
