/* Stand-in for the RichMob SDK's reward-video callbacks; canReward comes when the video completes. */
package com.wj.richmob.common;

import com.wj.richmob.obj.YMAError;
import com.wj.richmob.reward.RewardVideoAD;

public interface IRewardVideoAdListener {
    void onLoadSuccess(RewardVideoAD ad);
    void onLoadFail(RewardVideoAD ad, YMAError error);
    void onShow(RewardVideoAD ad);
    void onClick(RewardVideoAD ad);
    void canReward(RewardVideoAD ad);
    void onClosed(RewardVideoAD ad);
}
