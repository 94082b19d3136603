package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.View;

import adstandin.Placeholder;

/** Stand-in for the Baidu ad SDK's express feed ad: a placeholder view; its close is the dislike. */
public class ExpressResponse {
    public interface ExpressInteractionListener {
        void onAdClick();

        void onAdExposed();

        void onAdRenderSuccess(View view);

        void onAdRenderFail(View view, String message, int code);
    }

    public interface ExpressDislikeListener {
        void onDislikeItemClick(String reason);
    }

    private final Context context;
    private final Placeholder ad;
    private final int price;
    private ExpressInteractionListener listener;
    private ExpressDislikeListener dislikeListener;

    ExpressResponse(Context context, String label, int price) {
        this.context = context;
        this.price = price;
        this.ad = new Placeholder(label, 0) {
            @Override
            protected void onShow() {
                listener.onAdExposed();
            }

            @Override
            protected void onClick() {
                listener.onAdClick();
            }

            @Override
            protected void onClose(boolean ended) {
                if (dislikeListener != null) {
                    dislikeListener.onDislikeItemClick("关闭");
                }
            }
        };
    }

    public void setInteractionListener(ExpressInteractionListener listener) {
        this.listener = listener;
    }

    public void setAdDislikeListener(ExpressDislikeListener listener) {
        this.dislikeListener = listener;
    }

    /** The placeholder needs no rendering: it reports success on the main looper. */
    public void render() {
        Placeholder.post(() -> listener.onAdRenderSuccess(getExpressAdView()));
    }

    public View getExpressAdView() {
        return ad.view(context);
    }

    /** The bid price in cents, as text. */
    public String getECPMLevel() {
        // The value is set from the ad place id when this object is made, while the Baidu SDK
        // reports the price the ad server sent with this ad.
        return String.valueOf(price);
    }
}
