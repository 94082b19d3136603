package e.r.a.j;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

/** Stand-in for the video renderer's orientation helper (GSYVideoPlayer's OrientationUtils): turns the screen with the device. */
public class i_2 {
    private final OrientationEventListener listener;

    public i_2(Activity activity) {
        listener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int degrees) {
                if (degrees == ORIENTATION_UNKNOWN) return;
                boolean land = (degrees > 60 && degrees < 120) || (degrees > 240 && degrees < 300);
                activity.setRequestedOrientation(land ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        };
        listener.enable();
    }

    /** Stops following the device. */
    public void t() {
        listener.disable();
    }
}
