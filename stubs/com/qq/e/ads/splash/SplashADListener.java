/* Stand-in for Tencent GDT's SplashADListener: the events of a SplashAD. */
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {
    void onADDismissed();
    void onNoAD(AdError error);
    void onADPresent();
    void onADClicked();
    void onADExposure();
    void onADLoaded(long expireTimestamp);
    void onADTick(long millisLeft);
}
