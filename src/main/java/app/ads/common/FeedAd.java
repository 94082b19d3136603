package app.ads.common;

import android.app.Activity;
import android.view.ViewGroup;

/** A loaded feed ad that the app places into its own container (FeedCallback.onLoad). */
public interface FeedAd {
    /** Puts the ad's view into container, taking it out of any earlier one. */
    void attachTo(Activity activity, ViewGroup container);

    default void show(Activity activity, ViewGroup container) {
        attachTo(activity, container);
    }
}
