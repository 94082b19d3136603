package adsdk.mediation.core.factory.adapter.csj;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTAdSdk;

/** CSJ (Pangle) draw feed: an express video ad whose view goes to the app (DrawFeedCallback.getView). */
public class CsjDrawFeedAdapter extends CsjExpressAdapter {
    public CsjDrawFeedAdapter() {
        super("CsjDrawFeed");
    }

    @Override
    protected void request(Activity activity, String codeId) {
        TTAdSdk.getAdManager().createAdNative(activity).loadExpressDrawFeedAd(slot(codeId, ctx.getHeightDp()), listener());
    }

    @Override
    protected void show(Activity activity) {
        ctx.getListener().onRenderSuccess();
        ctx.getListener().getView(ad.getExpressAdView());
    }
}
