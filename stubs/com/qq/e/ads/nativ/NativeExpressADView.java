/*
 * Stand-in for Tencent GDT's NativeExpressADView, one template ad view. render draws the placeholder into it
 * (onRenderSuccess); the first time it is rendered and on screen it reports onADExposure; a click
 * is onADClicked, its X is onADClosed.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

import standin.AdStandIn;

public class NativeExpressADView extends FrameLayout {
    private final String posId;
    private final NativeExpressAD.NativeExpressADListener listener;
    private final int ecpm;
    private boolean rendered, exposed;

    NativeExpressADView(Context context, String posId, int index, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.posId = posId;
        this.listener = listener;
        this.ecpm = AdStandIn.price(posId) - index;
    }

    public void render() {
        AdStandIn.post(() -> {
            removeAllViews();
            addView(AdStandIn.placeholder(getContext(), "GDT feed " + posId, v -> listener.onADClicked(this), v -> {
                removeAllViews();
                listener.onADClosed(this);
            }));
            rendered = true;
            listener.onRenderSuccess(this);
            expose();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        expose();
    }

    private void expose() {
        if (rendered && !exposed && isAttachedToWindow()) {
            exposed = true;
            listener.onADExposure(this);
        }
    }

    public int getECPM() { return ecpm; }

    public void destroy() {
        removeAllViews();
        rendered = false;
    }
}
