// Stand-in for the BeiZi Fusion SDK's native (feed) ad listener (com.beizi.fusion).
package com.beizi.fusion;

import android.view.View;

public interface NativeAdListener {
    void onAdFailed(int errorCode);

    void onAdClick();

    void onAdClosed();

    void onAdLoaded(View view);

    void onAdShown();

    void onAdClosed(View view);
}
