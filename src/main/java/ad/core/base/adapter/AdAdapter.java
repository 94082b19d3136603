package ad.core.base.adapter;

import android.app.Activity;

import java.util.List;

import ad.core.base.platform.AdPlatform;
import ad.manager.AdManagerHolder;
import app.ads.manager.model.AdContext;
import app.ads.manager.model.AdRequest;

/**
 * One ad source of one platform. PositionFactory creates a subclass per candidate and
 * AdManagerHolder drives it: load (bidding) or loadWithCallback (waterfall), then showWith for
 * the one that wins.
 */
public abstract class AdAdapter {
    /** The price reported with the exposure, after the context's eCPM scaling; set by the adapter. */
    public int exposureEcpm;

    /** Bidding load: loads the ad for the request and reports to AdManagerHolder.loadBiddingList. */
    public abstract void load(AdContext context, AdRequest request);

    /** Shows the ad that load brought in. */
    public abstract void showWith(Activity activity);

    /**
     * Waterfall load of context.getRequest(): shows as soon as it loads, adds an entry to results
     * when it is done, and on failure calls callback.onNextSource() (or the listener's onFail when
     * callback is null).
     */
    public abstract void loadWithCallback(AdContext context, AdManagerHolder.NextSourceCallback callback,
                                          List<Integer> results);

    /** The loaded price, or -1. */
    public abstract int getEcpm();

    public abstract AdPlatform getAdType();

    /** 0 idle, 1 loaded, 2 shown, -1 failed. */
    public abstract int getState();

    /** Tells the adapter the bidding outcome: the winning price, the floor and the winner's platform. */
    public abstract void notifyBidResult(int price, int minPrice, AdPlatform winner);

    /** The listener events of the Octopus adapters (AdContext.getAdExtra()). */
    public interface AdExtra {
        void onAdLoaded(AdAdapter adapter);

        void onAdImpression(Object info, AdAdapter adapter);

        void onAdClicked(AdAdapter adapter);

        void onAdClosed(AdAdapter adapter);

        void onVideoPlayStart(AdAdapter adapter);

        void onVideoPlayComplete(AdAdapter adapter);

        void rewardVerify(Object options, AdAdapter adapter);
    }
}
