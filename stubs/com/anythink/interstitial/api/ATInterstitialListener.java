/* Stand-in for the TopOn (AnyThink) SDK's interstitial callbacks. */
package com.anythink.interstitial.api;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

public interface ATInterstitialListener {
    void onInterstitialAdLoaded();
    void onInterstitialAdLoadFail(AdError error);
    void onInterstitialAdShow(ATAdInfo info);
    void onInterstitialAdClicked(ATAdInfo info);
    void onInterstitialAdClose(ATAdInfo info);
}
