/* Stand-in for the RichMob SDK's splash callbacks; onLoaded carries the ad's expiry (epoch seconds). */
package com.wj.richmob.common;

public interface ISplashAdListener {
    void onLoaded(int expireTimestamp);
    void onNoAD(AdError error);
    void onADPresent();
    void onPresent();
    void onAdTick(long timeLeft);
    void onADClick();
    void onAdDismissed();
}
