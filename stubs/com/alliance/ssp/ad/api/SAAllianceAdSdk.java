// Stand-in for the SA-Alliance SSP ad SDK's entry point (com.alliance.ssp.ad.api): the manager that
// makes ad objects (see SAAllianceAd).
package com.alliance.ssp.ad.api;

import android.app.Activity;

public class SAAllianceAdSdk {
    private static final SAAllianceAdSdk MANAGER = new SAAllianceAdSdk();

    public static SAAllianceAdSdk getSAAllianceAdManager() {
        return MANAGER;
    }

    public SAAllianceAd createSAAllianceAd(Activity activity) {
        return new SAAllianceAd(activity);
    }
}
