/* Stand-in for Tencent GDT's RewardVideoADListener: the events of a RewardVideoAD. */
package com.qq.e.ads.rewardvideo;

import com.qq.e.comm.util.AdError;

import java.util.Map;

public interface RewardVideoADListener {
    void onADLoad();
    void onADExpose();
    void onReward(Map<String, Object> info);
    void onADClick();
    void onVideoComplete();
    void onADClose();
    void onError(AdError error);
}
