package app.ads.mintegral;

import android.app.Activity;

import com.mbridge.msdk.out.MBSplashLoadListener;

import app.ads.manager.model.AdContext;
import app.ads.manager.model.AdRequest;

import java.util.List;

/**
 * Load listener used by loadAd. Only the activity is kept from the constructor arguments.
 */
public class SplashPreLoadListener implements MBSplashLoadListener {
    public final Activity activity;

    public SplashPreLoadListener(MintegralSplashAdapter adapter, AdContext adContext, AdRequest adRequest,
            List cpmCandidates, Activity activity, String slotId, String adSlot) {
        this.activity = activity;
    }
}
