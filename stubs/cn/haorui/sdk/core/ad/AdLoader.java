/*
 * Stand-in for the Haorui ad SDK's loaders' common part: loadAd answers on the main thread, with
 * onAdError for an SDK not initialised or a code id the stand-ins' fill rule does not serve
 * (adstandin.Placeholder.fills), else onAdLoaded with the ad that create makes.
 */
package cn.haorui.sdk.core.ad;

import android.app.Activity;

import adstandin.Placeholder;
import cn.haorui.sdk.core.HRAdSdk;

public abstract class AdLoader<T> {
    protected final String codeId;
    protected final AdListener<T> listener;

    protected AdLoader(Activity activity, String codeId, AdListener<T> listener) {
        this.codeId = codeId;
        this.listener = listener;
    }

    protected abstract T create();

    public void loadAd() {
        Placeholder.post(() -> {
            if (!HRAdSdk.isInitialized()) listener.onAdError("SDK not initialised");
            else if (!Placeholder.fills(codeId)) listener.onAdError("no ad for code id " + codeId);
            else listener.onAdLoaded(create());
        });
    }

    /**
     * A shown ad of this SDK: reports exposure, click and close to its listener; playMs after the
     * show it runs end (a video's reward), or closes itself when end is null (a splash's time).
     */
    public static class Shown extends Placeholder {
        private final AdListener<?> listener;
        private final Runnable end;

        public Shown(String label, long playMs, AdListener<?> listener, Runnable end) {
            super(label, playMs);
            this.listener = listener;
            this.end = end;
        }

        protected void onShow() { listener.onAdExposure(); }
        protected void onClick() { listener.onAdClicked(); }
        protected void onEnd() {
            if (end != null) end.run();
            else close();
        }
        protected void onClose(boolean ended) { listener.onAdClosed(); }
    }
}
