package com.baidu.mobads.sdk.api;

/** Stand-in for the Baidu ad SDK's splash listener. */
public interface SplashInteractionListener {
    void onADLoaded();

    void onAdFailed(String message);

    void onAdPresent();

    void onAdClick();

    void onAdDismissed();
}
