/*
 * Loads a CSJ splash ad with the context's timeout and reports loaded as soon as the ad arrives,
 * with its price taken from the media extra info; show adds the splash view to the context's
 * container. Clicks and shows map to click and exposure, and both skip and time-over end in
 * dismissed.
 */
package adsdk.mediation.core.factory.adapter.csj;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;

import ad.core.base.util.NumberUtils;
import adsdk.mediation.core.factory.adapter.PlatformAdapter;

/** CSJ (Pangle) splash: a TTSplashAd whose view goes into the context's container. */
public class CsjSplashAdapter extends PlatformAdapter {
    /**
     * Set by onSplashAdLoad; show reads its splash view.
     */
    private TTSplashAd splashAd;

    public CsjSplashAdapter() {
        super("CsjSplash");
    }

    @Override
    protected void request(Activity activity, String codeId) {
        // Unlike the other CSJ slots, no ad count or express size is set here.
        AdSlot slot = new AdSlot.Builder().setCodeId(codeId).setSupportDeepLink(true).build();
        // The timeout from ctx is passed as the last argument of loadSplashAd.
        TTAdSdk.getAdManager().createAdNative(activity).loadSplashAd(slot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                failed(code + ":" + message);
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                splashAd = ad;
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        click();
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        exposure();
                    }

                    @Override
                    public void onAdSkip() {
                        // A skip and the natural end of the timer are both reported as the same
                        // dismissal.
                        dismissed();
                    }

                    @Override
                    public void onAdTimeOver() {
                        dismissed();
                    }
                });
                // The "price" entry is converted with 0 as the default.
                loaded(NumberUtils.toInteger(ad.getMediaExtraInfo().get("price"), 0));
            }
        }, ctx.getTimeout());
    }

    @Override
    protected void show(Activity activity) {
        // The container is not cleared first, so the splash view is added beside any children it
        // already has.
        ctx.getContainer().addView(splashAd.getSplashView());
    }
}
