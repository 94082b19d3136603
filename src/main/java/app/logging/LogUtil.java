package app.logging;

import android.util.Log;

/**
 * Static helpers that forward messages to android.util.Log.
 */
public class LogUtil {
    
    // error level logging
    public static void logError(String tag, String msg) {
        // Log.e returns the number of bytes written, which is dropped; callers get no result.
        Log.e(tag,msg); 
    }
    
    // info level logging
    public static void logInfo(String tag, String msg) {
        Log.i(tag,msg);
    }
    
    // warning level logging
    public static void logWarning(String tag, String msg) {
        Log.w(tag, msg);
    }
    
}
