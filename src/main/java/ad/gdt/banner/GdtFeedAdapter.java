/*
 * Loads one GDT template feed view and renders it, then reports the load with the rendered view's
 * eCPM. show hands the adapter itself to the app's listener, and attachTo places the stored view
 * into the app's container. adView is shared by the load callbacks, show and attachTo, so attachTo
 * does nothing before a view has arrived.
 */
package ad.gdt.banner;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;

import adsdk.mediation.core.factory.adapter.PlatformAdapter;
import app.ads.common.FeedAd;

/**
 * GDT feed ad (NativeExpressAD template view): once rendered it goes to the app (FeedCallback.onLoad),
 * which places it with attachTo; on screen it is exposed. The type argument is not used.
 */
public class GdtFeedAdapter extends PlatformAdapter implements FeedAd {
    public NativeExpressADView adView;

    /**
     * Gives the name "GdtFeed"; the protected String constructor lets GdtDrawFeedAdapter pass its
     * own name instead.
     */
    public GdtFeedAdapter(int type) {
        this("GdtFeed");
    }

    protected GdtFeedAdapter(String name) {
        super(name);
    }

    @Override
    protected void request(Activity activity, String codeId) {
        // loadAD(1) asks for a single view, which matches the one view kept from the batch.
        new NativeExpressAD(activity, codeId, new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onADLoaded(List<NativeExpressADView> views) {
                // Only the first view is kept; when first gives null nothing renders, and this
                // callback reports neither a load nor a failure.
                adView = first(views);
                if (adView != null) adView.render();
            }

            @Override
            public void onNoAD(AdError error) {
                failed(error.getErrorCode() + ":" + error.getErrorMsg());
            }

            @Override
            public void onRenderSuccess(NativeExpressADView view) {
                // The load counts only once rendering has succeeded, so the app is never given a
                // view that has not been rendered.
                loaded(view.getECPM());
            }

            @Override
            public void onADExposure(NativeExpressADView view) {
                exposure();
            }

            @Override
            public void onADClicked(NativeExpressADView view) {
                click();
            }

            @Override
            public void onADClosed(NativeExpressADView view) {
                dismissed();
            }
        }).loadAD(1);
    }

    @Override
    protected void show(Activity activity) {
        ctx.getListener().onLoad(this);
    }

    @Override
    public void attachTo(Activity activity, ViewGroup container) {
        // A null adView, before load or after no ad, leaves the container as it is.
        if (adView != null) FeedAd.place(adView, container);
    }
}
