/*
 * Stand-in for the RichMob SDK's reward video. load answers on the main thread by the rule in
 * com.wj.richmob.RichMobSdk; show puts a plain placeholder over the activity and reports it shown,
 * a click on it reports a click, the end of its video (Placeholder.PLAY_MS) reports canReward, its
 * close mark reports close.
 */
package com.wj.richmob.reward;

import android.app.Activity;

import com.wj.richmob.RichMobSdk;
import com.wj.richmob.common.IRewardVideoAdListener;
import com.wj.richmob.obj.AdInfo;
import com.wj.richmob.obj.YMAError;

import adstandin.Placeholder;

public class RewardVideoAD {
    private final Activity activity;
    private final String codeId;
    private final IRewardVideoAdListener listener;
    private AdInfo info;
    private Placeholder shown;

    public RewardVideoAD(Activity activity, String codeId, IRewardVideoAdListener listener) {
        this.activity = activity;
        this.codeId = codeId;
        this.listener = listener;
    }

    public AdInfo getAdInfo() { return info; }

    public void load() {
        Placeholder.post(() -> {
            String error = RichMobSdk.check(codeId);
            if (error != null) {
                listener.onLoadFail(this, new YMAError());
                return;
            }
            info = new AdInfo(Placeholder.price(codeId));
            listener.onLoadSuccess(this);
        });
    }

    public void show() {
        shown = new Placeholder("RichMob reward video " + codeId, Placeholder.PLAY_MS) {
            protected void onShow() { listener.onShow(RewardVideoAD.this); }
            protected void onClick() { listener.onClick(RewardVideoAD.this); }
            protected void onEnd() { listener.canReward(RewardVideoAD.this); }
            protected void onClose(boolean ended) { listener.onClosed(RewardVideoAD.this); }
        };
        shown.cover(activity);
    }

    /** Frees the ad: a placeholder still up is taken down without another callback. */
    public void destroy() {
        if (shown != null) shown.remove();
        info = null;
    }
}
