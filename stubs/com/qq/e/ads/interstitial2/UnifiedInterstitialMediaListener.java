/*
 * Stand-in for Tencent GDT's UnifiedInterstitialMediaListener: the video events of an interstitial
 * (only its end is used).
 */
package com.qq.e.ads.interstitial2;

public interface UnifiedInterstitialMediaListener {
    void onVideoComplete();
}
