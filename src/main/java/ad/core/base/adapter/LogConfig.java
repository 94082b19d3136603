package ad.core.base.adapter;

/**
 * Log tags of the SDK. The files name the main tag under several names (tag, loadTag, feedTag);
 * they all hold TAG.
 */
public final class LogConfig {
    public static final String TAG = "AdSdk";
    public static final String tag = TAG;
    public static final String loadTag = TAG;
    public static final String feedTag = TAG;
    public static final String TAG_HTTP = TAG + "_http";
    public static final String TAG_POSITION = TAG + "_position";
    public static final String INIT_TAG = TAG + "_init";

    private LogConfig() {
    }
}
