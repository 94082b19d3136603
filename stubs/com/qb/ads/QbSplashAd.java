/* Stand-in for QB's ad SDK: QbSplashAd, shown into the app's container; it counts down 5 s (onAdTick) and then closes. */
package com.qb.ads;

import android.app.Activity;
import android.view.ViewGroup;

import standin.AdStandIn;

public class QbSplashAd extends QbAd {
    public QbSplashAd(Activity activity, String codeId, QbAdListener listener) {
        super(codeId, listener);
    }

    public void show(ViewGroup container) {
        show(container, "QB splash", AdStandIn.SPLASH_MS, true);
    }
}
