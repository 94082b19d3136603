package com.garleria.base.aar.base.utils;

import java.util.Locale;

/** Time formatting. */
public class DateUtil {
    /** Milliseconds as "mm:ss", or "HH:mm:ss" from one hour on. */
    public static String getTimeForMill(long millis) {
        long s = Math.max(0, millis) / 1000;
        return s >= 3600 ? String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
                : String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }
}
