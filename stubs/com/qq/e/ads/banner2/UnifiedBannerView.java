/*
 * Stand-in for Tencent GDT's UnifiedBannerView, the banner view itself. loadAD loads by the rule in standin.AdStandIn
 * (onADReceive and the placeholder inside this view, or onNoAD); the first time it is both loaded
 * and on screen it reports onADExposure; a click is onADClicked, its X is onADClosed.
 */
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.util.AdError;

import standin.AdStandIn;

public class UnifiedBannerView extends FrameLayout {
    private final String posId;
    private final UnifiedBannerADListener listener;
    private int ecpm = -1;
    private boolean received, exposed;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        ecpm = AdStandIn.price(posId);
        AdStandIn.post(() -> {
            if (!AdStandIn.serves(posId)) { listener.onNoAD(AdError.noAd(posId)); return; }
            removeAllViews();
            addView(AdStandIn.placeholder(getContext(), "GDT banner " + posId, v -> listener.onADClicked(), v -> {
                removeAllViews();
                listener.onADClosed();
            }));
            received = true;
            listener.onADReceive();
            expose();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        expose();
    }

    private void expose() {
        if (received && !exposed && isAttachedToWindow()) {
            exposed = true;
            listener.onADExposure();
        }
    }

    public int getECPM() { return ecpm; }

    public void setRefresh(int seconds) {
    }

    public void setDownloadConfirmListener(DownloadConfirmListener l) {
    }

    public void destroy() {
        removeAllViews();
        received = false;
    }
}
