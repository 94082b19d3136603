package app.ads.common;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/** A loaded feed ad that the app places into its own container (FeedCallback.onLoad). */
public interface FeedAd {
    /** Puts the ad's view into container, taking it out of any earlier one. */
    void attachTo(Activity activity, ViewGroup container);

    default void show(Activity activity, ViewGroup container) {
        attachTo(activity, container);
    }

    /** Moves view into container, out of any earlier parent. */
    static void place(View view, ViewGroup container) {
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        container.addView(view);
    }
}
