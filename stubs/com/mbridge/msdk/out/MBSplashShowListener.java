// Stand-in for Mintegral's splash show listener (com.mbridge.msdk.out).
package com.mbridge.msdk.out;

public interface MBSplashShowListener {
    void onShowFailed(String message);

    void onShowSuccessed();

    void onDismiss(int type);

    void onAdClicked();

    void onAdTick(long millisUntilFinished, long millisInFuture);
}
