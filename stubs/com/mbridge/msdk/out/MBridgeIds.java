// Stand-in for Mintegral's MBridgeIds (com.mbridge.msdk.out): the ids of the unit a callback is about.
package com.mbridge.msdk.out;

public class MBridgeIds {
    public final String unitId;

    public MBridgeIds(String unitId) {
        this.unitId = unitId;
    }
}
