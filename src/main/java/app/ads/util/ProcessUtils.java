/*
 * Finds the running process's name by matching its pid among the running app processes, with a
 * platform fallback.
 */
package app.ads.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

public class ProcessUtils {
    /** This process's name: the package name in the app's main process. */
    public static String currentProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == android.os.Process.myPid()) return info.processName;
            }
        }
        // Reached when the list is missing or lacks this pid; Application.getProcessName needs API
        // level 28.
        return Application.getProcessName();
    }
}
