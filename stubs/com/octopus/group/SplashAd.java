// Stand-in for the Octopus group SDK's splash (com.octopus.group), on adstandin.Placeholder: a code id
// loads by its fill rule (before any timeout); a shown splash stays Placeholder.PLAY_MS or until
// closed, then is dismissed.
package com.octopus.group;

import android.app.Activity;
import android.view.ViewGroup;

import adstandin.Placeholder;

public class SplashAd implements IAd {
    private final String codeId;
    private final AdListener listener;
    private String size;

    public SplashAd(Activity activity, String codeId, AdListener listener, long timeoutMs) {
        this.codeId = codeId;
        this.listener = listener;
    }

    public void loadAd(int width, int height) {
        Placeholder.post(() -> {
            if (!Placeholder.fills(codeId)) {
                listener.onLoadError(Placeholder.NO_FILL + ": no ad for " + codeId);
                return;
            }
            size = width + "x" + height;
            listener.onAvailable(this);
        });
    }

    public void show(ViewGroup container) {
        if (size == null) return;
        new Placeholder("Octopus group 开屏 " + codeId + " " + size, Placeholder.PLAY_MS) {
            @Override
            protected void onShow() {
                listener.onPresent(SplashAd.this);
            }

            @Override
            protected void onClick() {
                listener.onClick(SplashAd.this);
            }

            @Override
            protected void onEnd() {
                close();
            }

            @Override
            protected void onClose(boolean ended) {
                listener.onDismissed(SplashAd.this);
            }
        }.into(container);
        size = null;
    }
}
