/* Stand-in for Tencent GDT's AdError (com.qq.e): the code and message of a failed load. */
package com.qq.e.comm.util;

public class AdError {
    /** The code the stand-ins give when a code id is empty or unknown (no ad to fill it). */
    public static final int NO_AD = 5004;
    private final int code;
    private final String msg;

    public AdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public static AdError noAd(String codeId) {
        return new AdError(NO_AD, "no ad for code id '" + codeId + "'");
    }

    public int getErrorCode() { return code; }
    public String getErrorMsg() { return msg; }
}
