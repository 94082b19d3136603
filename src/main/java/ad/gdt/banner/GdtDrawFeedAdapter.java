package ad.gdt.banner;

import android.app.Activity;

import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;

/**
 * GDT draw feed ad: the feed template view of GdtFeedAdapter, handed to the app through
 * DrawFeedCallback.getView and onRenderSuccess; its video's start and completion follow. The type
 * argument is not used.
 */
public class GdtDrawFeedAdapter extends GdtFeedAdapter {
    public GdtDrawFeedAdapter(int type) {
        super("GdtDrawFeed");
    }

    @Override
    protected void show(Activity activity) {
        adView.setMediaListener(new NativeExpressMediaListener() {
            @Override
            public void onVideoStart(NativeExpressADView view) {
                ctx.getListener().onVideoReady();
            }

            @Override
            public void onVideoComplete(NativeExpressADView view) {
                ctx.getListener().onVideoComplete();
            }
        });
        ctx.getListener().getView(adView);
        ctx.getListener().onRenderSuccess();
    }
}
