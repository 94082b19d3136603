/*
 * Stand-in for the TopOn (AnyThink) SDK's banner view. loadAd answers on the main thread by the
 * rule in com.anythink.core.api.ATSDK; a loaded banner holds a plain placeholder, reports show when
 * it reaches the window, a click on it, and close (removing the banner) from its close mark.
 */
package com.anythink.banner.api;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.ATSDK;

import adstandin.Placeholder;

public class ATBannerView extends FrameLayout {
    private String placementId;
    private ATBannerListener listener;
    private ATAdInfo info;

    public ATBannerView(Context context) { super(context); }

    public void setPlacementId(String placementId) { this.placementId = placementId; }

    public void setBannerAdListener(ATBannerListener listener) { this.listener = listener; }

    public ATAdStatusInfo checkAdStatus() { return new ATAdStatusInfo(info); }

    public void loadAd() {
        String id = placementId;
        ATSDK.load(id, error -> listener.onBannerFailed(error), loaded -> {
            info = loaded;
            new Placeholder("TopOn banner " + id, 0) {
                protected void onShow() { listener.onBannerShow(loaded); }
                protected void onClick() { listener.onBannerClicked(loaded); }
                protected void onClose(boolean ended) {
                    if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(ATBannerView.this);
                    listener.onBannerClose(loaded);
                }
            }.into(this);
            listener.onBannerLoaded();
        });
    }
}
