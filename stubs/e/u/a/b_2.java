package e.u.a;

import android.app.Activity;
import android.content.pm.PackageManager;

import io.reactivex.Observable;

/**
 * Stand-in for the runtime-permission helper (RxPermissions, under the name the callers use): emits
 * whether all the permissions are granted, and asks the system for them when they are not.
 */
public class b_2 {
    public static final int REQUEST_CODE = 42;
    private final Activity activity;

    public b_2(Activity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> n(String... permissions) {
        return Observable.fromCallable(() -> {
            for (String permission : permissions) {
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    activity.requestPermissions(permissions, REQUEST_CODE);
                    return false;
                }
            }
            return true;
        });
    }
}
