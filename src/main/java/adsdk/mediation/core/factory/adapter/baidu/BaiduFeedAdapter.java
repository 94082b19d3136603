/*
 * Adapts a Baidu express ad to the mediation flow. request asks BaiduNativeManager for express
 * ads, keeps the first one, wires its click, exposure, render and dislike callbacks to the
 * PlatformAdapter reports, and then renders it. Only a successful render reports loaded, with the
 * ad's eCPM level as the price. show hands this adapter to the app's listener, and attachTo later
 * places the stored ad's view into the app's container, so attachTo needs a completed load.
 */
package adsdk.mediation.core.factory.adapter.baidu;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.ExpressResponse;

import java.util.List;

import ad.core.base.util.NumberUtils;
import adsdk.mediation.core.factory.adapter.PlatformAdapter;
import app.ads.common.FeedAd;

/** Baidu feed: an express ad, loaded once rendered, handed to the app (FeedCallback.onLoad), which places it. */
public class BaiduFeedAdapter extends PlatformAdapter implements FeedAd {
    /**
     * Set by the load callback and read by the render callback and by attachTo; it stays null
     * until a load delivers an ad.
     */
    private ExpressResponse ad;

    public BaiduFeedAdapter() {
        super("BaiduFeed");
    }

    @Override
    protected void request(Activity activity, String codeId) {
        new BaiduNativeManager(activity, codeId).loadExpressAd(new BaiduNativeManager.ExpressAdListener() {
            @Override
            public void onNativeLoad(List<ExpressResponse> ads) {
                ad = first(ads);
                if (ad == null) {
                    return;
                }
                ad.setInteractionListener(new ExpressResponse.ExpressInteractionListener() {
                    @Override
                    public void onAdClick() {
                        click();
                    }

                    @Override
                    public void onAdExposed() {
                        exposure();
                    }

                    @Override
                    public void onAdRenderSuccess(View view) {
                        // The price is the eCPM level string converted with NumberUtils.toInteger,
                        // with 0 as the default.
                        loaded(NumberUtils.toInteger(ad.getECPMLevel(), 0));
                    }

                    @Override
                    public void onAdRenderFail(View view, String message, int code) {
                        failed(code + ":" + message);
                    }
                });
                ad.setAdDislikeListener(reason -> dismissed());
                // Rendering is what leads to onAdRenderSuccess or onAdRenderFail, so request only
                // gets its result after this call.
                ad.render();
            }

            @Override
            public void onNativeFail(int code, String message) {
                failed(code + ":" + message);
            }
        });
    }

    @Override
    protected void show(Activity activity) {
        ctx.getListener().onLoad(this);
    }

    @Override
    public void attachTo(Activity activity, ViewGroup container) {
        FeedAd.place(ad.getExpressAdView(), container);
    }
}
