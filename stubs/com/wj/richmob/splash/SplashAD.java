/*
 * Stand-in for the RichMob SDK's splash ad. load answers on the main thread by the rule in
 * com.wj.richmob.RichMobSdk (onLoaded with the ad's expiry, half an hour on, in epoch seconds);
 * show puts a plain placeholder over the activity and reports it presented, reports a click on it,
 * and dismisses at the end of its time (Placeholder.PLAY_MS, reported as the last tick) or its
 * close mark.
 */
package com.wj.richmob.splash;

import android.app.Activity;

import com.wj.richmob.RichMobSdk;
import com.wj.richmob.common.AdError;
import com.wj.richmob.common.ISplashAdListener;

import adstandin.Placeholder;

public class SplashAD {
    private final Activity activity;
    private final String loadId;
    private final ISplashAdListener listener;

    public SplashAD(Activity activity, String appId, String loadId, ISplashAdListener listener) {
        this.activity = activity;
        this.loadId = loadId;
        this.listener = listener;
    }

    public void load() {
        Placeholder.post(() -> {
            String error = RichMobSdk.check(loadId);
            if (error != null) listener.onNoAD(new AdError(error));
            else listener.onLoaded((int) (System.currentTimeMillis() / 1000 + 1800));
        });
    }

    public void show() {
        new Placeholder("RichMob splash " + loadId, Placeholder.PLAY_MS) {
            protected void onShow() {
                listener.onADPresent();
                listener.onPresent();
            }
            protected void onClick() { listener.onADClick(); }
            protected void onEnd() {
                listener.onAdTick(0);
                close();
            }
            protected void onClose(boolean ended) { listener.onAdDismissed(); }
        }.cover(activity);
    }
}
