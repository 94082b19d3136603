// Stand-in for the BeiZi Fusion SDK's splash listener (com.beizi.fusion).
package com.beizi.fusion;

public interface AdListener {
    void onAdLoaded();

    void onAdFailedToLoad(int errorCode);

    void onAdShown();

    void onAdClicked();

    void onAdClosed();
}
