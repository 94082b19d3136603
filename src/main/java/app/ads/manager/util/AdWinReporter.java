package app.ads.manager.util;

import android.app.Activity;
import android.util.Log;

import ad.core.base.adapter.LogConfig;

/**
 * The delayed price report after an exposure (GdtSplash, TopOnRewardVideo): the platform and four
 * prices in yuan. The ad server has no endpoint for it, so it goes to the log.
 */
public final class AdWinReporter {
    private AdWinReporter() {
    }

    public static void report(String platform, double price, double floorPrice, double winPrice,
                              double secondPrice, Activity activity) {
        Log.d(LogConfig.TAG, "win_" + platform + "_" + activity.getClass().getSimpleName() + ": price=" + price
                + " floor=" + floorPrice + " win=" + winPrice + " second=" + secondPrice);
    }
}
