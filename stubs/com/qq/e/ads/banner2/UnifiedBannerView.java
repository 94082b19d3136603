/*
 * Stand-in for Tencent GDT's UnifiedBannerView, the banner view itself. loadAD loads by the fill
 * rule of adstandin.Placeholder (onADReceive with the placeholder inside this view and its eCPM
 * known from then on, or onNoAD);
 * once on screen it reports onADExposure; a click is onADClicked, its close mark onADClosed.
 */
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.util.AdError;

import adstandin.Placeholder;

public class UnifiedBannerView extends FrameLayout {
    private final String posId;
    private final UnifiedBannerADListener listener;
    private int ecpm = -1;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        Placeholder.post(() -> {
            if (!Placeholder.fills(posId)) { listener.onNoAD(AdError.noAd(posId)); return; }
            ecpm = Placeholder.price(posId);
            new Placeholder("GDT banner " + posId, 0) {
                protected void onShow() { listener.onADExposure(); }
                protected void onClick() { listener.onADClicked(); }
                protected void onClose(boolean ended) { listener.onADClosed(); }
            }.into(this);
            listener.onADReceive();
        });
    }

    public int getECPM() { return ecpm; }

    public void setRefresh(int seconds) {
    }

    public void setDownloadConfirmListener(DownloadConfirmListener l) {
    }

    public void destroy() {
        removeAllViews();
    }
}
