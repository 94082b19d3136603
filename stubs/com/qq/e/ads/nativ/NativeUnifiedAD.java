/*
 * Stand-in for Tencent GDT's NativeUnifiedAD (self-rendered native ads). loadData(count) loads by
 * the rule in adstandin.Placeholder: onADLoaded with count NativeUnifiedADData, or onNoAD for an
 * empty or unknown code id.
 */
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

import adstandin.Placeholder;

public class NativeUnifiedAD {
    private final String posId;
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadData(int count) {
        Placeholder.post(() -> {
            if (!Placeholder.fills(posId)) { listener.onNoAD(AdError.noAd(posId)); return; }
            List<NativeUnifiedADData> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, count); i++) ads.add(new NativeUnifiedADData(posId, i));
            listener.onADLoaded(ads);
        });
    }
}
