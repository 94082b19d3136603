/* Stand-in for the Haorui ad SDK's splash loader (see cn.haorui.sdk.core.ad.AdLoader). */
package cn.haorui.sdk.core.ad.splash;

import android.app.Activity;

import cn.haorui.sdk.core.ad.AdLoader;

public class SplashAdLoader extends AdLoader<SplashAd> {
    public SplashAdLoader(Activity activity, String codeId, SplashAdListener listener) {
        super(activity, codeId, listener);
    }

    @Override
    protected SplashAd create() { return new SplashAd(codeId, listener); }
}
