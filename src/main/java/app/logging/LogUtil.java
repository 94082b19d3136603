package app.logging;

import android.util.Log;

/**
 * Static helpers that forward messages to android.util.Log.
 */
public class LogUtil {
    
    // error level logging
    public static void logError(String TAG, String msg) {
        // Log.e returns the number of bytes written, which is dropped; callers get no result.
        Log.e(TAG,msg); 
    }
    
    // info level logging
    public static void logInfo(String TAG, String msg) {
        Log.i(TAG,msg);
    }
    
    // warning level logging
    public static void logWarning(String TAG, String msg) {
        Log.w(TAG, msg);
    }
    
}
