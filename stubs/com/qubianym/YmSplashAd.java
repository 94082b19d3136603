/* Stand-in for the Ym ad SDK's loaded splash: a plain placeholder in the container, closed by its close mark or its time. */
package com.qubianym;

import android.view.ViewGroup;

import adstandin.Placeholder;

public class YmSplashAd {
    private final String posId;

    YmSplashAd(String posId) { this.posId = posId; }

    public void showSplashAd(ViewGroup container) {
        new Placeholder("Ym splash " + posId, Placeholder.PLAY_MS) {
            protected void onEnd() { close(); }
        }.into(container);
    }
}
