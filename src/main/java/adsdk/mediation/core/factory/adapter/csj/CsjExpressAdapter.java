/*
 * Holds the load logic shared by the CSJ express adapters. slot builds a one-ad request sized to
 * the context width and a given height, and listener returns the callback that keeps the first ad,
 * wires its events and renders it. Subclasses pass both to their own load call in request and read
 * the protected ad field in show. A load counts as loaded only on onRenderSuccess, with the price
 * taken from the ad's media extra info; load errors and render failures both report failed as
 * code:message.
 */
package adsdk.mediation.core.factory.adapter.csj;

import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

import ad.core.base.util.NumberUtils;
import adsdk.mediation.core.factory.adapter.PlatformAdapter;

/**
 * The CSJ express ads (interstitial, banner, feed, draw feed): the first ad of the load is
 * rendered and counts as loaded once rendered; its show, click, close and video go to the caller.
 */
abstract class CsjExpressAdapter extends PlatformAdapter {
    /**
     * Written by the listener's load callback and read by subclasses in show or attachTo, so it
     * holds the last loaded ad.
     */
    protected TTNativeExpressAd ad;

    CsjExpressAdapter(String name) {
        super(name);
    }

    AdSlot slot(String codeId, int heightDp) {
        // setAdCount(1) asks for one ad. The width comes from ctx, and each subclass picks the
        // height: 0 for banner and feed, the context height for interstitial and draw feed.
        return new AdSlot.Builder().setCodeId(codeId).setSupportDeepLink(true).setAdCount(1)
                .setExpressViewAcceptedSize(ctx.getWidth(), heightDp).build();
    }

    TTAdNative.NativeExpressAdListener listener() {
        return new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                failed(code + ":" + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                ad = first(ads);
                if (ad == null) {
                    return;
                }
                ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        click();
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        exposure();
                    }

                    @Override
                    public void onAdDismiss() {
                        dismissed();
                    }

                    @Override
                    public void onRenderFail(View view, String message, int code) {
                        failed(code + ":" + message);
                    }

                    @Override
                    public void onRenderSuccess(View view) {
                        // The price is the "price" entry of getMediaExtraInfo, converted with 0 as
                        // the default.
                        loaded(NumberUtils.toInteger(ad.getMediaExtraInfo().get("price"), 0));
                    }
                });
                ad.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
                    @Override
                    public void onVideoAdStartPlay() {
                        // Video start and completion go straight to the app's listener and bypass
                        // PlatformAdapter's reports.
                        ctx.getListener().onVideoReady();
                    }

                    @Override
                    public void onVideoAdComplete() {
                        ctx.getListener().onVideoComplete();
                    }
                });
                // Only render() leads to onRenderSuccess or onRenderFail, so there is no loaded
                // report without it.
                ad.render();
            }
        };
    }
}
