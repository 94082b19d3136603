/* Stand-in for Sigmob's ad SDK (WindAds): WindAdError, why a load failed; the stand-ins give NO_AD for an empty or unknown placement id. */
package com.sigmob.windad;

public class WindAdError {
    public static final int NO_AD = 200000;
    private final int code;
    private final String message;

    public WindAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static WindAdError noAd(String placementId) {
        return new WindAdError(NO_AD, "no ad for placement '" + placementId + "'");
    }

    public int getErrorCode() { return code; }
    public String getMessage() { return message; }
}
