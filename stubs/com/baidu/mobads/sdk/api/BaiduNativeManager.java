package com.baidu.mobads.sdk.api;

import android.content.Context;

import java.util.Collections;
import java.util.List;

import adstandin.Placeholder;

/** Stand-in for the Baidu ad SDK's feed loader: one express (placeholder) ad per load, or a failure. */
public class BaiduNativeManager {
    public interface ExpressAdListener {
        void onNativeLoad(List<ExpressResponse> ads);

        void onNativeFail(int code, String message);
    }

    private final Context context;
    private final String adPlaceId;

    public BaiduNativeManager(Context context, String adPlaceId) {
        this.context = context;
        this.adPlaceId = adPlaceId;
    }

    public void loadExpressAd(ExpressAdListener listener) {
        Placeholder.post(() -> {
            String refusal = BDAdConfig.refusal(adPlaceId);
            if (refusal == null) {
                // Price is fixed per ad place id here; the Baidu SDK takes it from the server's
                // answer.
                listener.onNativeLoad(Collections.singletonList(new ExpressResponse(context, "Baidu feed " + adPlaceId, Placeholder.price(adPlaceId))));
            } else {
                listener.onNativeFail(Placeholder.NO_FILL, refusal);
            }
        });
    }
}
