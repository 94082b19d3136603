/*
 * Loads a CSJ interstitial express ad sized to the context width and height, and shows it over the
 * given activity once it has rendered.
 */
package adsdk.mediation.core.factory.adapter.csj;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTAdSdk;

/** CSJ (Pangle) interstitial: an express ad shown over the activity. */
public class CsjInteractionAdapter extends CsjExpressAdapter {
    public CsjInteractionAdapter() {
        super("CsjInteraction");
    }

    @Override
    protected void request(Activity activity, String codeId) {
        TTAdSdk.getAdManager().createAdNative(activity).loadInteractionExpressAd(slot(codeId, ctx.getHeightDp()), listener());
    }

    @Override
    protected void show(Activity activity) {
        // Uses the activity passed to show, which need not be the one used in request.
        ad.showInteractionExpressAd(activity);
    }
}
