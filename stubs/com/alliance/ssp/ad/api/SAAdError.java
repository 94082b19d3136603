// Stand-in for the SA-Alliance SSP ad SDK's error (com.alliance.ssp.ad.api).
package com.alliance.ssp.ad.api;

public class SAAdError {
    private final int code;
    private final String message;

    public SAAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
