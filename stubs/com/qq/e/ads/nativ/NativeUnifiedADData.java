/*
 * Stand-in for Tencent GDT's NativeUnifiedADData, one native ad that the app lays out itself.
 * bindAdToView puts the placeholder into the app's container, below the app's views (onADExposed
 * once on screen); a click on it or on any of the click views is onADClicked.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.List;

import adstandin.Placeholder;

public class NativeUnifiedADData {
    private final String posId;
    private final int index;
    private NativeADEventListener listener;

    NativeUnifiedADData(String posId, int index) {
        this.posId = posId;
        this.index = index;
    }

    public String getTitle() { return "Ad " + posId + " #" + (index + 1); }

    public int getECPM() { return Placeholder.price(posId) - index; }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        this.listener = listener;
    }

    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams params, List<View> clickViews) {
        Placeholder ad = new Placeholder(getTitle(), 0) {
            protected void onShow() { if (listener != null) listener.onADExposed(); }
            protected void onClick() { if (listener != null) listener.onADClicked(); }
        };
        container.addView(ad.view(context), 0, params != null ? params : new FrameLayout.LayoutParams(-1, -1));
        if (clickViews != null) for (View v : clickViews) v.setOnClickListener(v2 -> ad.view(context).performClick());
    }
}
