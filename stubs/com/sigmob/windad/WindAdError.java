/* Stand-in for Sigmob's ad SDK (WindAds): WindAdError, why a load failed. */
package com.sigmob.windad;

import adstandin.Placeholder;

public class WindAdError {
    private final int code;
    private final String message;

    public WindAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /** What the stand-ins give for an empty or unknown placement id. */
    public static WindAdError noAd(String placementId) {
        return new WindAdError(Placeholder.NO_FILL, "no ad for placement '" + placementId + "'");
    }

    public int getErrorCode() { return code; }
    public String getMessage() { return message; }
}
