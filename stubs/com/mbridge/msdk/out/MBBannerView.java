// Stand-in for Mintegral's banner view (com.mbridge.msdk.out). Which unit ids load follows
// adstandin.AdStandIn; a loaded banner holds the placeholder, which reports its impression once the
// view is on screen.
package com.mbridge.msdk.out;

import android.content.Context;
import android.widget.FrameLayout;

import adstandin.AdStandIn;

public class MBBannerView extends FrameLayout {
    private MBridgeIds ids;
    private BannerAdListener listener;

    public MBBannerView(Context context) {
        super(context);
    }

    public void init(String placementId, String unitId) {
        ids = new MBridgeIds(unitId);
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        int error = AdStandIn.error(ids.unitId);
        AdStandIn.later(() -> {
            if (error != 0) {
                listener.onLoadFailed(ids, AdStandIn.message(error));
                return;
            }
            removeAllViews();
            addView(AdStandIn.panel(getContext(), "Mintegral 横幅 " + ids.unitId, "关闭", 0,
                    () -> listener.onLogImpression(ids), () -> listener.onClick(ids), () -> listener.onCloseBanner(ids)));
            listener.onLoadSuccessed(ids);
        });
    }
}
