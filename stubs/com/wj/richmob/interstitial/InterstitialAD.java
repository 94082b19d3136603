/*
 * Stand-in for the RichMob SDK's interstitial. load answers on the main thread by the rule in
 * com.wj.richmob.RichMobSdk; show puts a plain placeholder over the activity and reports it shown,
 * a click on it reports a click, its close mark reports close.
 */
package com.wj.richmob.interstitial;

import android.app.Activity;

import com.wj.richmob.RichMobSdk;
import com.wj.richmob.common.IInterstitialAdListener;
import com.wj.richmob.obj.AdInfo;
import com.wj.richmob.obj.YMAError;

import adstandin.Placeholder;

public class InterstitialAD {
    private final Activity activity;
    private final String codeId;
    private final IInterstitialAdListener listener;
    private AdInfo info;
    private Placeholder shown;

    public InterstitialAD(Activity activity, String codeId, IInterstitialAdListener listener) {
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
        shown = new Placeholder("RichMob interstitial " + codeId, 0) {
            protected void onShow() { listener.onShow(InterstitialAD.this); }
            protected void onClick() { listener.onClick(InterstitialAD.this); }
            protected void onClose(boolean ended) { listener.onClosed(InterstitialAD.this); }
        };
        shown.cover(activity);
    }

    /** Frees the ad: a placeholder still up is taken down without another callback. */
    public void destroy() {
        if (shown != null) shown.remove();
        info = null;
    }
}
