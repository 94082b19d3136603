/* Stand-in for Sigmob's ad SDK (WindAds): WindSplashADListener, the events of a WindSplashAD. */
package com.sigmob.windad.Splash;

import com.sigmob.windad.WindAdError;

public interface WindSplashADListener {
    void onSplashAdLoadSuccess(String placementId);
    void onSplashAdLoadFail(WindAdError error, String placementId);
    void onSplashAdShow(String placementId);
    void onSplashAdClick(String placementId);
    void onSplashAdClose(String placementId);
}
