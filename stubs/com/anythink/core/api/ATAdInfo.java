/* Stand-in for the TopOn (AnyThink) SDK's info on a loaded ad: its eCPM and currency. */
package com.anythink.core.api;

public class ATAdInfo {
    private final double ecpm;
    private final String currency;

    public ATAdInfo(double ecpm, String currency) {
        this.ecpm = ecpm;
        this.currency = currency;
    }

    public double getEcpm() { return ecpm; }

    public String getCurrency() { return currency; }
}
