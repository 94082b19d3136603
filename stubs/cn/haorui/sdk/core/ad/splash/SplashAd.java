/*
 * Stand-in for the Haorui ad SDK's loaded splash: showAd puts a plain placeholder into the container
 * and reports exposure; a click on it reports a click; its close mark, or the end of its time
 * (Placeholder.PLAY_MS), closes it.
 */
package cn.haorui.sdk.core.ad.splash;

import android.view.ViewGroup;

import adstandin.Placeholder;
import cn.haorui.sdk.core.ad.AdListener;
import cn.haorui.sdk.core.ad.AdLoader;

public class SplashAd {
    private final String codeId;
    private final AdListener<SplashAd> listener;

    SplashAd(String codeId, AdListener<SplashAd> listener) {
        this.codeId = codeId;
        this.listener = listener;
    }

    public void showAd(ViewGroup container) {
        new AdLoader.Shown("Haorui splash " + codeId, Placeholder.PLAY_MS, listener, null).into(container);
    }
}
