/*
 * Stand-in for the Haorui ad SDK's loaded reward video: showAd puts a plain placeholder (naming the
 * sound setting) over the activity and reports exposure; a click on it reports a click; when its
 * video has run (Placeholder.PLAY_MS) it reports the reward; its close mark reports close.
 */
package cn.haorui.sdk.core.ad.reward;

import android.app.Activity;

import adstandin.Placeholder;
import cn.haorui.sdk.core.ad.AdLoader;

public class RewardVideoAd {
    private final String codeId;
    private final boolean mute;
    private final RewardVideoAdListener listener;

    RewardVideoAd(String codeId, boolean mute, RewardVideoAdListener listener) {
        this.codeId = codeId;
        this.mute = mute;
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        new AdLoader.Shown("Haorui reward video " + codeId + (mute ? " (muted)" : ""), Placeholder.PLAY_MS,
                listener, listener::onReward).cover(activity);
    }
}
