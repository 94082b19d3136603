/* Stand-in for the RichMob SDK's load error of interstitial and reward ads. */
package com.wj.richmob.obj;

public class YMAError {
    private final String msg;

    public YMAError(String msg) { this.msg = msg; }

    @Override
    public String toString() { return msg; }
}
