/*
 * Wraps a TopOn splash in PlatformAdapter's flow and provides the price helper that both TopOn
 * adapters use. request builds and loads the SDK ad, and its listener maps SDK events to loaded,
 * failed, exposure, click and dismissed. show places the ad in the context's container.
 */
package ads.topon.banner;

import android.app.Activity;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdListener;

import adsdk.mediation.core.factory.PositionFactory;
import adsdk.mediation.core.factory.adapter.PlatformAdapter;

/** TopOn (AnyThink) splash, shown in the context's container; the loads and reports are PlatformAdapter's. */
public class TopOnSplashAd extends PlatformAdapter {
    public ATSplashAd splashAd;

    public TopOnSplashAd() {
        super("TopOnSplash");
        hrTopOnReports = true;
    }

    /** The loaded ad's price in cents (TopOn gives CNY; 0 without one), settled by resolvePrice in both loads, as in TopOn's other adapters. */
    static int price(ATAdStatusInfo status, PlatformAdapter adapter) {
        ATAdInfo top = status == null ? null : status.getATTopAdInfo();
        // The eCPM is multiplied by 100 and cut to an int, so 1.5 gives 150 and 0.129 gives 12; a
        // null status or top ad passes 0 to resolvePrice.
        return PositionFactory.resolvePrice(top == null ? 0 : (int) (top.getEcpm() * 100), adapter.ctx, adapter.req);
    }

    @Override
    protected void request(Activity activity, String codeId) {
        splashAd = new ATSplashAd(activity, codeId, new ATSplashAdListener() {
            @Override
            public void onAdLoaded() {
                // This reads splashAd, which is assigned before loadAd starts the load.
                loaded(price(splashAd.checkAdStatus(), TopOnSplashAd.this));
            }

            @Override
            public void onNoAdError(AdError adError) {
                failed(adError.getCode() + ":" + adError.getDesc());
            }

            @Override
            public void onAdShow(ATAdInfo info) {
                exposure();
            }

            @Override
            public void onAdClick(ATAdInfo info) {
                click();
            }

            @Override
            public void onAdDismiss(ATAdInfo info) {
                dismissed();
            }
        });
        splashAd.loadAd();
    }

    @Override
    protected void show(Activity activity) {
        // Relies on ctx, which the load sets, for the container the ad goes into; an ad that is
        // not ready is not shown, although state is already 2.
        if (splashAd != null && splashAd.isAdReady()) splashAd.show(activity, ctx.getContainer());
    }
}
