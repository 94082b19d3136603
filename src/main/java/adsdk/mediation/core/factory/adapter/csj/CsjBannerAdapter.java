/*
 * Loads a CSJ express ad through the shared CsjExpressAdapter slot and listener, and on show puts
 * its view into the context's container in place of whatever it held.
 */
package adsdk.mediation.core.factory.adapter.csj;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTAdSdk;

/** CSJ (Pangle) banner: an express ad put into the context's container, as its only view. */
public class CsjBannerAdapter extends CsjExpressAdapter {
    public CsjBannerAdapter() {
        super("CsjBanner");
    }

    @Override
    protected void request(Activity activity, String codeId) {
        // Height 0 is passed, together with the context width, as the slot's accepted express
        // size.
        TTAdSdk.getAdManager().createAdNative(activity).loadNativeExpressAd(slot(codeId, 0), listener());
    }

    @Override
    protected void show(Activity activity) {
        ViewGroup container = ctx.getContainer();
        container.removeAllViews();
        // -1 and -2 are the Android MATCH_PARENT width and WRAP_CONTENT height.
        container.addView(ad.getExpressAdView(), new FrameLayout.LayoutParams(-1, -2));
    }
}
