// Stand-in for Mintegral's banner view (com.mbridge.msdk.out), on adstandin.Placeholder: a unit id
// loads by its fill rule, and a loaded banner holds the placeholder, which reports its impression once
// the view is on screen.
package com.mbridge.msdk.out;

import android.content.Context;
import android.widget.FrameLayout;

import adstandin.Placeholder;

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
        Placeholder.post(() -> {
            if (!Placeholder.fills(ids.unitId)) {
                listener.onLoadFailed(ids, Placeholder.NO_FILL + ": no ad for " + ids.unitId);
                return;
            }
            new Placeholder("Mintegral 横幅 " + ids.unitId, 0) {
                @Override
                protected void onShow() {
                    listener.onLogImpression(ids);
                }

                @Override
                protected void onClick() {
                    listener.onClick(ids);
                }

                @Override
                protected void onClose(boolean ended) {
                    listener.onCloseBanner(ids);
                }
            }.into(this);
            listener.onLoadSuccessed(ids);
        });
    }
}
