/*
 * Stand-in for Sigmob's ad SDK (WindAds): WindAdRequest, the placement (code id) and user an ad is
 * asked for.
 */
package com.sigmob.windad;

import java.util.Map;

public class WindAdRequest {
    private final String placementId;

    public WindAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
    }

    public String getPlacementId() { return placementId; }
}
