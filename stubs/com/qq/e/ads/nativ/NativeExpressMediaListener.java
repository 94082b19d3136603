/*
 * Stand-in for Tencent GDT's NativeExpressMediaListener: the video of a template ad view starts and
 * completes (see NativeExpressADView).
 */
package com.qq.e.ads.nativ;

public interface NativeExpressMediaListener {
    void onVideoStart(NativeExpressADView view);

    void onVideoComplete(NativeExpressADView view);
}
