// Stand-in for the Mintegral (MBridge) SDK's initialisation: an app id is accepted when the ad network
// serves it (the rule in adstandin.AdStandIn).
package com.mbridge.msdk;

import android.content.Context;

import adstandin.AdStandIn;

public final class MBridgeSDK {
    private MBridgeSDK() {
    }

    /** True when the app id is accepted. */
    public static boolean init(Context context, String appId) {
        return AdStandIn.error(appId) == 0;
    }
}
