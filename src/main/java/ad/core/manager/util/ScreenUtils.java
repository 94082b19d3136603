/*
 * Reads the activity's display metrics and returns the screen width or height in pixels, widened
 * from int to float.
 */
package ad.core.manager.util;

import android.app.Activity;

/** The screen size in pixels. */
public final class ScreenUtils {
    private ScreenUtils() {
    }

    public static float getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static float getScreenHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }
}
