/* Stand-in for the RichMob SDK's info on a loaded ad: its eCPM in cents. */
package com.wj.richmob.obj;

public class AdInfo {
    private final int ecpm;

    public AdInfo(int ecpm) { this.ecpm = ecpm; }

    public int getEcpm() { return ecpm; }
}
