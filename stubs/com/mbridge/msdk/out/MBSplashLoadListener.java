// Stand-in for Mintegral's splash load listener (com.mbridge.msdk.out): how a preLoad (or the load of
// loadAndShow) ended. Both callbacks do nothing unless overridden: the waterfall's listener
// (SplashBidLoadListener) overrides none and hears a failed load through the MBSplashShowListener.
package com.mbridge.msdk.out;

public interface MBSplashLoadListener {
    default void onLoadSuccessed(MBridgeIds ids) {
    }

    default void onLoadFailed(MBridgeIds ids, String message) {
    }
}
