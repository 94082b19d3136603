package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.Collections;
import java.util.Map;

import adstandin.Placeholder;

/**
 * Stand-in for the CSJ (Pangle) ad SDK's express ad (banner, feed, draw video, interstitial): a
 * plain placeholder view that reports show, click and close (dismiss), and for a draw video its
 * play start and end.
 */
public class TTNativeExpressAd {
    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdDismiss();

        void onRenderFail(View view, String message, int code);

        void onRenderSuccess(View view);
    }

    public interface ExpressVideoAdListener {
        void onVideoAdStartPlay();

        void onVideoAdComplete();
    }

    private final Context context;
    private final Placeholder ad;
    private final int price;
    private AdInteractionListener listener;
    private ExpressVideoAdListener videoListener;

    TTNativeExpressAd(Context context, String label, boolean video, int price) {
        this.context = context;
        this.price = price;
        this.ad = new Placeholder(label, video ? Placeholder.PLAY_MS : 0) {
            @Override
            protected void onShow() {
                listener.onAdShow(getExpressAdView(), 1);
                if (videoListener != null) {
                    videoListener.onVideoAdStartPlay();
                }
            }

            @Override
            protected void onClick() {
                listener.onAdClicked(getExpressAdView(), 1);
            }

            @Override
            protected void onClose(boolean ended) {
                listener.onAdDismiss();
            }

            @Override
            protected void onEnd() {
                if (videoListener != null) {
                    videoListener.onVideoAdComplete();
                }
            }
        };
    }

    public void setExpressInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void setVideoAdListener(ExpressVideoAdListener videoListener) {
        this.videoListener = videoListener;
    }

    /** The placeholder needs no rendering: it reports success on the main looper. */
    public void render() {
        Placeholder.post(() -> listener.onRenderSuccess(getExpressAdView()));
    }

    public View getExpressAdView() {
        return ad.view(context);
    }

    public void showInteractionExpressAd(Activity activity) {
        ad.cover(activity);
    }

    /** The ad's extra info: its bid "price" in cents (adstandin.Placeholder.price of the code id). */
    public Map<String, Object> getMediaExtraInfo() {
        return Collections.singletonMap("price", price);
    }
}
