/* Stand-in for the RichMob SDK's splash error. */
package com.wj.richmob.common;

public class AdError {
    private final String msg;

    public AdError(String msg) { this.msg = msg; }

    public String getErrorMsg() { return msg; }
}
