package com.baidu.mobads.sdk.api;

/** Stand-in for the Baidu ad SDK's interstitial listener. */
public interface ExpressInterstitialListener {
    void onADLoaded();

    void onAdFailed(int code, String message);

    void onADExposed();

    void onAdClick();

    void onAdClose();
}
