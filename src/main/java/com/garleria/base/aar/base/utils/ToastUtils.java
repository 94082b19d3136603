/*
 * Posts each toast to the main looper, so callers on any thread can show one; Utils.init must run
 * first.
 */
package com.garleria.base.aar.base.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/** Short toasts, from any thread. */
public class ToastUtils {
    public static void show(String msg) {
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(Utils.getContext(), msg, Toast.LENGTH_SHORT).show());
    }
}
