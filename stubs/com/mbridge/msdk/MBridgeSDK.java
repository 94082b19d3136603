// Stand-in for the Mintegral (MBridge) SDK's initialisation: an app id is accepted when it follows the
// stand-ins' fill rule (adstandin.Placeholder).
package com.mbridge.msdk;

import android.content.Context;

import adstandin.Placeholder;

public final class MBridgeSDK {
    private MBridgeSDK() {
    }

    /** True when the app id is accepted. */
    public static boolean init(Context context, String appId) {
        return Placeholder.fills(appId);
    }
}
