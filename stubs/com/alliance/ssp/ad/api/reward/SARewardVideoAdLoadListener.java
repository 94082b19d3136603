// Stand-in for the SA-Alliance SSP ad SDK's reward video listener (com.alliance.ssp.ad.api.reward).
package com.alliance.ssp.ad.api.reward;

import com.alliance.ssp.ad.api.SAAdError;

public interface SARewardVideoAdLoadListener {
    void onSARewardVideoAdLoaded();

    void onSARewardVideoAdFailed(SAAdError error);

    void onSARewardVideoAdClicked();

    void onSARewardVideoAdDismissed();

    void onSARewardVideoAdImpression();

    void onSARewardVideoAdRewardVerify();
}
