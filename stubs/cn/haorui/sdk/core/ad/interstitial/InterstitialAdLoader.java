/* Stand-in for the Haorui ad SDK's interstitial loader (see cn.haorui.sdk.core.ad.AdLoader). */
package cn.haorui.sdk.core.ad.interstitial;

import android.app.Activity;

import cn.haorui.sdk.core.ad.AdLoader;

public class InterstitialAdLoader extends AdLoader<InterstitialAd> {
    public InterstitialAdLoader(Activity activity, String codeId, InterstitialAdListener listener) {
        super(activity, codeId, listener);
    }

    @Override
    protected InterstitialAd create() { return new InterstitialAd(codeId, listener); }
}
