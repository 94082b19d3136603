/*
 * Keeps only the Activity among its constructor arguments and declares no callback bodies, which
 * is why the splash adapter's bidding path reads load outcomes from its show listener.
 */
package app.ads.mintegral;

import android.app.Activity;

import com.mbridge.msdk.out.MBSplashLoadListener;

import ad.manager.AdManagerHolder.NextSourceCallback;
import app.ads.manager.model.AdContext;
import app.ads.manager.model.AdRequest;

import java.util.Date;
import java.util.List;

public class SplashBidLoadListener implements MBSplashLoadListener {
    public final Activity activity;

    public SplashBidLoadListener(MintegralSplashAdapter adapter, List cpms, NextSourceCallback callback,
            AdContext adContext, List cpmCandidates, Date date, Activity activity, String slotId,
            AdRequest adRequest, String adSlot) {
        this.activity = activity;
    }
}
