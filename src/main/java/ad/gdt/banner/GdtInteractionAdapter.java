/*
 * Creates a GDT unified interstitial for the code id and reports its load with the ad's eCPM once
 * it is received. show puts it over the activity. The interstitialAd field links request, the
 * listener callbacks and show, so show before request does nothing. Video caching and video
 * completion go straight to the app listener, apart from the load, exposure, click and close
 * reports.
 */
package ad.gdt.banner;

import android.app.Activity;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

import adsdk.mediation.core.factory.adapter.PlatformAdapter;

/**
 * GDT interstitial (UnifiedInterstitialAD), shown over the activity; the two loads, guards and
 * reports are PlatformAdapter's. The type argument (2 GDT, 6 GDT2) is not used, as in GdtSplash.
 */
public class GdtInteractionAdapter extends PlatformAdapter {
    public UnifiedInterstitialAD interstitialAd;

    public GdtInteractionAdapter(int type) {
        super("GdtInteraction");
    }

    @Override
    protected void request(Activity activity, String codeId) {
        ctx.getListener().getSDKID(req.getPlatformCode(), ctx.getAppId());
        // The ad is assigned to the field before loadAD runs, so callbacks that read
        // interstitialAd, such as onADReceive, find it set.
        interstitialAd = new UnifiedInterstitialAD(activity, codeId, new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                // The price is read from the ad object itself, not from an argument, which is why
                // the assignment above has to come first.
                loaded(interstitialAd.getECPM());
            }

            @Override
            public void onVideoCached() {
                // Caching is reported apart from the load, so the app can learn the video is ready
                // after onADReceive.
                ctx.getListener().onVideoReady();
            }

            @Override
            public void onNoAD(AdError error) {
                failed(error.getErrorCode() + ":" + error.getErrorMsg());
            }

            @Override
            public void onADExposure() {
                exposure();
            }

            @Override
            public void onADClicked() {
                click();
            }

            @Override
            public void onADClosed() {
                dismissed();
            }
        });
        // The media listener is attached before loadAD starts the request, so the video's
        // completion reaches the app's onVideoComplete.
        interstitialAd.setMediaListener(() -> ctx.getListener().onVideoComplete());
        interstitialAd.loadAD();
    }

    @Override
    protected void show(Activity activity) {
        if (interstitialAd != null) interstitialAd.show();
    }
}
