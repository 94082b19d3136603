package app.ads.util;

import android.util.Log;

public class ErrorReporter {
    /** Logs a failure message that the ad server sent back. */
    public static void report(String message) {
        Log.e("ErrorReporter", String.valueOf(message));
    }
}
