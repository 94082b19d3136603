/*
 * Stand-in for Tencent GDT's NativeExpressADView, one template ad view. render draws the
 * placeholder into it (onRenderSuccess); once on screen it reports onADExposure; a click is
 * onADClicked, its close mark onADClosed. Its video starts with the show and completes
 * Placeholder.PLAY_MS later, told to the media listener when one is set.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

import adstandin.Placeholder;

public class NativeExpressADView extends FrameLayout {
    private final String posId;
    private final NativeExpressAD.NativeExpressADListener listener;
    private final int ecpm;
    private NativeExpressMediaListener mediaListener;

    NativeExpressADView(Context context, String posId, int index, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.posId = posId;
        this.listener = listener;
        this.ecpm = Placeholder.price(posId) - index;
    }

    public void render() {
        Placeholder.post(() -> {
            new Placeholder("GDT feed " + posId, Placeholder.PLAY_MS) {
                protected void onShow() {
                    listener.onADExposure(NativeExpressADView.this);
                    if (mediaListener != null) mediaListener.onVideoStart(NativeExpressADView.this);
                }
                protected void onEnd() { if (mediaListener != null) mediaListener.onVideoComplete(NativeExpressADView.this); }
                protected void onClick() { listener.onADClicked(NativeExpressADView.this); }
                protected void onClose(boolean ended) { listener.onADClosed(NativeExpressADView.this); }
            }.into(this);
            listener.onRenderSuccess(this);
        });
    }

    public int getECPM() { return ecpm; }

    public void setMediaListener(NativeExpressMediaListener mediaListener) { this.mediaListener = mediaListener; }
}
