/*
 * Stand-in for QB's ad SDK: QbSplashAd, shown into the app's container; it closes itself after its
 * time.
 */
package com.qb.ads;

import android.app.Activity;
import android.view.ViewGroup;

public class QbSplashAd extends QbAd {
    public QbSplashAd(Activity activity, String codeId, QbAdListener listener) {
        super(codeId, listener);
    }

    public void show(ViewGroup container) {
        show(null, container, "QB splash");
    }
}
