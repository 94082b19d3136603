/* Stand-in for InMobi's ad SDK: InMobiAdRequestStatus, why a load failed; the stand-in gives NO_FILL for an unknown placement id. */
package com.inmobi.ads;

public class InMobiAdRequestStatus {
    public static final String NO_FILL = "NO_FILL";
    private final String message;

    public InMobiAdRequestStatus(String message) { this.message = message; }

    public String getMessage() { return message; }
}
