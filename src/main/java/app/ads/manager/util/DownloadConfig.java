package app.ads.manager.util;

import com.qq.e.comm.compliance.DownloadConfirmListener;

/** The download-confirm listener handed to GDT ads when downloads are not direct. */
public final class DownloadConfig {
    public static final DownloadConfirmListener confirmListener = new DownloadConfirmListener() {
    };
    public static final DownloadConfirmListener DOWNLOAD_CONFIRM_LISTENER = confirmListener;

    private DownloadConfig() {
    }
}
