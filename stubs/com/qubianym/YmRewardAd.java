/*
 * Stand-in for the Ym ad SDK's loaded reward ad: usable once; a plain placeholder over the activity
 * whose video runs Placeholder.PLAY_MS, closed by its close mark.
 */
package com.qubianym;

import android.app.Activity;

import adstandin.Placeholder;

public class YmRewardAd {
    private final String posId;
    private boolean used;

    YmRewardAd(String posId) { this.posId = posId; }

    public boolean isAdEnable() { return !used; }

    public void showRewardAd(Activity activity) {
        used = true;
        new Placeholder("Ym reward video " + posId, Placeholder.PLAY_MS).cover(activity);
    }
}
