package com.garleria.base.utils;

import com.garleria.base.aar.base.utils.SPUtils;

/** The user's playback settings, kept in SPUtils. */
public class SettingConfigsUtils {
    public static boolean isAutoNext() {
        return SPUtils.getInstance().getBoolean("auto_next", true);
    }
}
