/*
 * Loads a CSJ express feed ad through CsjExpressAdapter, hands this adapter to the app's listener
 * on show, and on attachTo places the stored ad's view into the container the app gives.
 */
package adsdk.mediation.core.factory.adapter.csj;

import android.app.Activity;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdSdk;

import app.ads.common.FeedAd;

/** CSJ (Pangle) feed: an express ad handed to the app (FeedCallback.onLoad), which places it. */
public class CsjFeedAdapter extends CsjExpressAdapter implements FeedAd {
    public CsjFeedAdapter() {
        super("CsjFeed");
    }

    @Override
    protected void request(Activity activity, String codeId) {
        // The slot gets height 0; only the context width is given.
        TTAdSdk.getAdManager().createAdNative(activity).loadNativeExpressAd(slot(codeId, 0), listener());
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
