/*
 * Wraps a TopOn interstitial in PlatformAdapter's flow. request builds and loads the SDK ad, and
 * its listener turns SDK events into loaded, failed, exposure, click and dismissed. show displays
 * the ad after showWith is called.
 */
package ads.topon.banner;

import android.app.Activity;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;

import adsdk.mediation.core.factory.adapter.PlatformAdapter;

/** TopOn (AnyThink) interstitial, shown over the Activity; the loads and reports are PlatformAdapter's. */
public class TopOnInterstitialAdapter extends PlatformAdapter {
    public ATInterstitial interstitialAd;

    public TopOnInterstitialAdapter() {
        super("TopOnInterstitial");
        // Makes a bidding load's "9" report depend on the config flag, and reports the first close
        // as "8".
        hrTopOnReports = true;
    }

    @Override
    protected void request(Activity activity, String codeId) {
        interstitialAd = new ATInterstitial(activity, codeId);
        interstitialAd.setAdListener(new ATInterstitialListener() {
            @Override
            public void onInterstitialAdLoaded() {
                // Reuses the splash adapter's price helper, so the price comes from the status's
                // top ad info in cents.
                loaded(TopOnSplashAd.price(interstitialAd.checkAdStatus(), TopOnInterstitialAdapter.this));
            }

            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
                // The failure text joins the SDK code and description with a colon and becomes the
                // "7" report's message.
                failed(adError.getCode() + ":" + adError.getDesc());
            }

            @Override
            public void onInterstitialAdShow(ATAdInfo info) {
                exposure();
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo info) {
                click();
            }

            @Override
            public void onInterstitialAdClose(ATAdInfo info) {
                dismissed();
            }
        });
        interstitialAd.load();
    }

    @Override
    protected void show(Activity activity) {
        // Nothing is shown when no ad exists or it is not ready, although showWith has already set
        // state 2.
        if (interstitialAd != null && interstitialAd.isAdReady()) interstitialAd.show(activity);
    }
}
