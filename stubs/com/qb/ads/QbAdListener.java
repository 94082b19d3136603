/*
 * Stand-in for QB's ad SDK: QbAdListener, the events of a QB ad (splash, interstitial or reward
 * video).
 */
package com.qb.ads;

public interface QbAdListener {
    void onAdLoaded();
    void onAdFailed(int code, String message);
    void onAdShow();
    void onAdClick();
    void onAdClose();
    /** Interstitial and reward video: the video ran to its end. */
    default void onVideoComplete() {}
    /** Reward video only: the reward is earned (sent after onVideoComplete). */
    default void onReward() {}
}
