/*
 * Wraps the private preferences file "garleria". Each getInstance builds a new wrapper around the
 * same preferences object Android caches per name, so instances see each other's writes. Writes
 * use apply: readers see them at once, and they are saved to disk in the background.
 */
package com.garleria.base.aar.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's settings store (SharedPreferences "garleria"). */
public class SPUtils {
    private final SharedPreferences sp;

    private SPUtils(SharedPreferences sp) {
        this.sp = sp;
    }

    public static SPUtils getInstance() {
        return new SPUtils(Utils.getContext().getSharedPreferences("garleria", Context.MODE_PRIVATE));
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public String getString(String key) {
        // A missing key reads as an empty string, so use contains to tell it apart from a stored
        // value.
        return sp.getString(key, "");
    }

    public boolean contains(String key) {
        return sp.contains(key);
    }

    public void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }
}
