/*
 * Stand-in for Sigmob's ad SDK (WindAds): WindRewardInfo, whether a finished reward video earns its
 * reward.
 */
package com.sigmob.windad.rewardVideo;

public class WindRewardInfo {
    private final boolean reward;

    public WindRewardInfo(boolean reward) { this.reward = reward; }

    public boolean isReward() { return reward; }
}
