package ad.gdt.banner;

import android.app.Activity;

/**
 * GDT draw feed ad: the feed template view of GdtFeedAdapter, handed to the app through
 * DrawFeedCallback.getView and onRenderSuccess. The type argument is not used.
 */
public class GdtDrawFeedAdapter extends GdtFeedAdapter {
    public GdtDrawFeedAdapter(int type) {
        super("GdtDrawFeed");
    }

    @Override
    protected void show(Activity activity) {
        ctx.getListener().getView(adView);
        ctx.getListener().onRenderSuccess();
    }
}
