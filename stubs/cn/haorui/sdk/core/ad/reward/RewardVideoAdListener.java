/* Stand-in for the Haorui ad SDK's reward-video callbacks; onReward comes when the video completes. */
package cn.haorui.sdk.core.ad.reward;

import cn.haorui.sdk.core.ad.AdListener;

public interface RewardVideoAdListener extends AdListener<RewardVideoAd> {
    default void onReward() {}
}
