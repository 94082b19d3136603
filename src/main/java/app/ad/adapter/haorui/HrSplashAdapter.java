/*
 * Loads a splash ad through the cn.haorui SplashAdLoader and passes each SDK callback to the
 * matching PlatformAdapter hook: loaded, failed, exposure, click and dismissed. onAdLoaded keeps
 * the ad in splashAd, which is what show later displays, so show only has an effect after a
 * successful load.
 */
package app.ad.adapter.haorui;

import android.app.Activity;

import cn.haorui.sdk.core.ad.splash.SplashAd;
import cn.haorui.sdk.core.ad.splash.SplashAdListener;
import cn.haorui.sdk.core.ad.splash.SplashAdLoader;

import adsdk.mediation.core.factory.adapter.PlatformAdapter;

/**
 * @note 开屏广告
 * Haorui splash, shown in the context's container; the loads and reports are PlatformAdapter's.
 */
public class HrSplashAdapter extends PlatformAdapter {
    // 广告实例
    public SplashAd splashAd;

    public HrSplashAdapter() {
        super("HrSplash");
        hrTopOnReports = true;
    }

    @Override
    protected void request(Activity activity, String codeId) {
        // Cleared first so that a show after a failed or still-pending reload cannot display the
        // ad from an earlier request.
        splashAd = null;
        new SplashAdLoader(activity, codeId, new SplashAdListener() {
            @Override
            public void onAdLoaded(SplashAd ad) {
                splashAd = ad;
                loaded(-1);
            }

            @Override
            public void onAdError(String error) {
                failed(error);
            }

            @Override
            public void onAdExposure() {
                exposure();
            }

            @Override
            public void onAdClicked() {
                click();
            }

            @Override
            public void onAdClosed() {
                dismissed();
            }
        }).loadAd();
    }

    /** 该平台不回传价格: -1 in both loads. */
    @Override
    protected int price(int sdkEcpm) {
        return -1;
    }

    @Override
    protected void show(Activity activity) {
        // The null check makes show do nothing when no ad has loaded.
        if (splashAd != null) splashAd.showAd(ctx.getContainer());
    }
}
