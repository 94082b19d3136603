/*
 * A close reports onAdSkip, while the end of PLAY_MS calls remove rather than close and then
 * reports onAdTimeOver, so the two endings stay apart.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

import java.util.Collections;
import java.util.Map;

import adstandin.Placeholder;

/** Stand-in for the CSJ (Pangle) ad SDK's splash ad: a placeholder shown PLAY_MS, or until skipped. */
public class TTSplashAd {
    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    private final Context context;
    private final Placeholder ad;
    private final int price;
    private AdInteractionListener listener;

    TTSplashAd(Context context, String codeId) {
        this.context = context;
        this.price = Placeholder.price(codeId);
        this.ad = new Placeholder("CSJ splash " + codeId, Placeholder.PLAY_MS) {
            @Override
            protected void onShow() {
                listener.onAdShow(getSplashView(), 1);
            }

            @Override
            protected void onClick() {
                listener.onAdClicked(getSplashView(), 1);
            }

            @Override
            protected void onClose(boolean ended) {
                listener.onAdSkip();
            }

            @Override
            protected void onEnd() {
                remove();
                listener.onAdTimeOver();
            }
        };
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getSplashView() {
        return ad.view(context);
    }

    /** The ad's extra info: its bid "price" in cents (adstandin.Placeholder.price of the code id). */
    public Map<String, Object> getMediaExtraInfo() {
        return Collections.singletonMap("price", price);
    }
}
