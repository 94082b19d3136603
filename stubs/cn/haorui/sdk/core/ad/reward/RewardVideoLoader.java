/* Stand-in for the Haorui ad SDK's reward-video loader (see cn.haorui.sdk.core.ad.AdLoader). */
package cn.haorui.sdk.core.ad.reward;

import android.app.Activity;

import cn.haorui.sdk.core.ad.AdLoader;

public class RewardVideoLoader extends AdLoader<RewardVideoAd> {
    private boolean mute;

    public RewardVideoLoader(Activity activity, String codeId, RewardVideoAdListener listener) {
        super(activity, codeId, listener);
    }

    public void setVideoIsMute(boolean mute) { this.mute = mute; }

    @Override
    protected RewardVideoAd create() { return new RewardVideoAd(codeId, mute, (RewardVideoAdListener) listener); }
}
