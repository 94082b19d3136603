/*
 * Stand-in for Tencent GDT's NativeUnifiedADData, one native ad that the app lays out itself. bindAdToView puts the
 * placeholder into the app's container and reports onADExposed; a click on any of the click views
 * (or the placeholder) reports onADClicked.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.List;

import standin.AdStandIn;

public class NativeUnifiedADData {
    private final String posId;
    private final int index;
    private NativeADEventListener listener;

    NativeUnifiedADData(String posId, int index) {
        this.posId = posId;
        this.index = index;
    }

    public String getTitle() { return "Ad " + posId + " #" + (index + 1); }

    public int getECPM() { return AdStandIn.price(posId) - index; }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        this.listener = listener;
    }

    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams params, List<View> clickViews) {
        View.OnClickListener click = v -> { if (listener != null) listener.onADClicked(); };
        container.addView(AdStandIn.placeholder(context, getTitle(), click, null), 0, params != null ? params : new FrameLayout.LayoutParams(-1, -1));
        if (clickViews != null) for (View v : clickViews) v.setOnClickListener(click);
        if (listener != null) listener.onADExposed();
    }
}
