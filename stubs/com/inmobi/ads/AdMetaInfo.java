/* Stand-in for InMobi's ad SDK: AdMetaInfo, the bid a loaded ad carries. */
package com.inmobi.ads;

public class AdMetaInfo {
    private final double bid;

    public AdMetaInfo(double bid) { this.bid = bid; }

    public double getBid() { return bid; }
}
