/* Stand-in for the Ym ad SDK's loaded interstitial: a plain placeholder over the activity, closed by its close mark. */
package com.qubianym;

import android.app.Activity;

import adstandin.Placeholder;

public class YmInterstitialAd {
    private final String posId;

    YmInterstitialAd(String posId) { this.posId = posId; }

    public void showInterstitialAd(Activity activity) {
        new Placeholder("Ym interstitial " + posId, 0).cover(activity);
    }
}
