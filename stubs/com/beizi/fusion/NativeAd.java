// Stand-in for the BeiZi Fusion SDK's native (feed) ad (com.beizi.fusion), on adstandin.Placeholder: a
// code id loads by its fill rule (before any timeout); a loaded ad hands over the placeholder's view,
// which reports its exposure once the caller puts it on screen; closing it reports onAdClosed(view),
// then onAdClosed().
package com.beizi.fusion;

import android.app.Activity;
import android.view.View;

import adstandin.Placeholder;

public class NativeAd {
    private final Activity activity;
    private final String codeId;
    private final NativeAdListener listener;

    public NativeAd(Activity activity, String codeId, NativeAdListener listener, long timeoutMs, int adCount) {
        this.activity = activity;
        this.codeId = codeId;
        this.listener = listener;
    }

    /** The width in dp the ad is laid out for; a height of 0 lets it choose its own. */
    public void loadAd(float width, float height) {
        Placeholder.post(() -> {
            if (!Placeholder.fills(codeId)) {
                listener.onAdFailed(Placeholder.NO_FILL);
                return;
            }
            View[] view = new View[1];
            view[0] = new Placeholder("BeiZi 信息流 " + codeId + " " + (int) width + "dp", 0) {
                @Override
                protected void onShow() {
                    listener.onAdShown();
                }

                @Override
                protected void onClick() {
                    listener.onAdClick();
                }

                @Override
                protected void onClose(boolean ended) {
                    listener.onAdClosed(view[0]);
                    listener.onAdClosed();
                }
            }.view(activity);
            listener.onAdLoaded(view[0]);
        });
    }
}
