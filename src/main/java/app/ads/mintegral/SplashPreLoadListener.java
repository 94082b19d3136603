package app.ads.mintegral;

import android.app.Activity;

import com.mbridge.msdk.out.MBSplashLoadListener;
import com.mbridge.msdk.out.MBridgeIds;

import ad.manager.AdManagerHolder;
import adsdk.mediation.core.factory.PositionFactory;
import app.ads.manager.model.AdContext;
import app.ads.manager.model.AdRequest;

import java.util.List;

/**
 * Load listener of load (the bidding load): a load gives the adapter state 1 and its price,
 * a failure state -1, and either way the bidding round is told.
 */
public class SplashPreLoadListener implements MBSplashLoadListener {
    public final Activity activity;
    private final MintegralSplashAdapter adapter;
    private final AdContext adContext;
    private final AdRequest adRequest;

    public SplashPreLoadListener(MintegralSplashAdapter adapter, AdContext adContext, AdRequest adRequest,
            List cpmCandidates, Activity activity, String slotId, String adSlot) {
        this.activity = activity;
        this.adapter = adapter;
        this.adContext = adContext;
        this.adRequest = adRequest;
    }

    @Override
    public void onLoadSuccessed(MBridgeIds ids) {
        // The splash handler names no price: the entry's configured price is the bid.
        adapter.price = PositionFactory.resolvePrice(0, adContext, adRequest);
        adapter.state = 1;
        AdManagerHolder.loadBiddingList(adContext);
    }

    @Override
    public void onLoadFailed(MBridgeIds ids, String message) {
        adapter.state = -1;
        AdManagerHolder.loadBiddingList(adContext);
    }
}
