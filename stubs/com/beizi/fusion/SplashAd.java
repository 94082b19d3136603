// Stand-in for the BeiZi Fusion SDK's splash (com.beizi.fusion), on adstandin.Placeholder: a code id
// loads by its fill rule (before any timeout); a shown splash stays Placeholder.PLAY_MS or until
// closed, then closes.
package com.beizi.fusion;

import android.app.Activity;
import android.view.ViewGroup;

import adstandin.Placeholder;

public class SplashAd {
    private final String codeId;
    private final AdListener listener;
    private boolean loaded;

    public SplashAd(Activity activity, String codeId, AdListener listener, long timeoutMs) {
        this.codeId = codeId;
        this.listener = listener;
    }

    public void loadAd() {
        Placeholder.post(() -> {
            loaded = Placeholder.fills(codeId);
            if (loaded) listener.onAdLoaded();
            else listener.onAdFailedToLoad(Placeholder.NO_FILL);
        });
    }

    public void show(ViewGroup container) {
        if (!loaded) return;
        loaded = false;
        new Placeholder("BeiZi 开屏 " + codeId, Placeholder.PLAY_MS) {
            @Override
            protected void onShow() {
                listener.onAdShown();
            }

            @Override
            protected void onClick() {
                listener.onAdClicked();
            }

            @Override
            protected void onEnd() {
                close();
            }

            @Override
            protected void onClose(boolean ended) {
                listener.onAdClosed();
            }
        }.into(container);
    }
}
