// Stand-in for the SA-Alliance SSP ad SDK's request parameters (com.alliance.ssp.ad.api).
package com.alliance.ssp.ad.api;

public class SAAllianceAdParams {
    String posId;
    boolean videoMuted;

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public void setVideoMuted(boolean videoMuted) {
        this.videoMuted = videoMuted;
    }
}
