/*
 * Stand-in for Tencent GDT's NativeExpressADView, one template ad view. render draws the
 * placeholder into it (onRenderSuccess); once on screen it reports onADExposure; a click is
 * onADClicked, its close mark onADClosed.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

import adstandin.Placeholder;

public class NativeExpressADView extends FrameLayout {
    private final String posId;
    private final NativeExpressAD.NativeExpressADListener listener;
    private final int ecpm;

    NativeExpressADView(Context context, String posId, int index, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.posId = posId;
        this.listener = listener;
        this.ecpm = Placeholder.price(posId) - index;
    }

    public void render() {
        Placeholder.post(() -> {
            new Placeholder("GDT feed " + posId, 0) {
                protected void onShow() { listener.onADExposure(NativeExpressADView.this); }
                protected void onClick() { listener.onADClicked(NativeExpressADView.this); }
                protected void onClose(boolean ended) { listener.onADClosed(NativeExpressADView.this); }
            }.into(this);
            listener.onRenderSuccess(this);
        });
    }

    public int getECPM() { return ecpm; }
}
