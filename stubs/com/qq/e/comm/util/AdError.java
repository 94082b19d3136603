/* Stand-in for Tencent GDT's AdError (com.qq.e): the code and message of a failed load. */
package com.qq.e.comm.util;

import adstandin.Placeholder;

public class AdError {
    private final int code;
    private final String msg;

    public AdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    /** What the stand-ins give for an empty or unknown code id. */
    public static AdError noAd(String codeId) {
        return new AdError(Placeholder.NO_FILL, "no ad for code id '" + codeId + "'");
    }

    public int getErrorCode() { return code; }
    public String getErrorMsg() { return msg; }
}
