package com.garleria.base.utils;

import android.net.Uri;
import android.text.TextUtils;

/** Reads parts of stream addresses. */
public class URLParser {
    /** The file extension of the address's last path segment, lower case ("" when it has none). */
    public static String getHttpUrlNameExtension(String url) {
        String path = TextUtils.isEmpty(url) ? null : Uri.parse(url).getPath();
        if (path == null) return "";
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
    }
}
