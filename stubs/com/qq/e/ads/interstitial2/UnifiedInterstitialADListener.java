/*
 * Stand-in for Tencent GDT's UnifiedInterstitialADListener: the events of a UnifiedInterstitialAD.
 */
package com.qq.e.ads.interstitial2;

import com.qq.e.comm.util.AdError;

public interface UnifiedInterstitialADListener {
    void onADReceive();
    void onVideoCached();
    void onNoAD(AdError error);
    void onADExposure();
    void onADClicked();
    void onADClosed();
}
