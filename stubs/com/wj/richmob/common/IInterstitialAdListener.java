/* Stand-in for the RichMob SDK's interstitial callbacks. */
package com.wj.richmob.common;

import com.wj.richmob.interstitial.InterstitialAD;
import com.wj.richmob.obj.YMAError;

public interface IInterstitialAdListener {
    void onLoadSuccess(InterstitialAD ad);
    void onLoadFail(InterstitialAD ad, YMAError error);
    void onShow(InterstitialAD ad);
    void onClick(InterstitialAD ad);
    void onClosed(InterstitialAD ad);
}
