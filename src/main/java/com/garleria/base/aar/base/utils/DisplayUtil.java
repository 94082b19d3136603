/*
 * Static helpers that read the display width, hide the soft keyboard, and write a bitmap to a PNG
 * file that the media store is told about.
 */
package com.garleria.base.aar.base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.garleria.base.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Screen, keyboard and picture helpers. */
public class DisplayUtil {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static void hideKeyboard(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Saves the picture as a PNG in the app's Pictures folder, adds it to the gallery, then runs done. */
    public static File saveImageToGallery(Context context, Bitmap bitmap, Runnable done) {
        // Files go to the app's own external Pictures folder, which is removed with the app. The
        // millisecond timestamp keeps file names apart.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File file = new File(dir, "snapshot_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            LogUtil.e("DisplayUtil", "saveImageToGallery: " + e);
            // On a write failure the caller gets null and done is not run.
            return null;
        }
        MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, new String[]{"image/png"}, null);
        // done runs as soon as the scan is requested, not when it finishes, because scanFile is
        // given no callback.
        if (done != null) done.run();
        return file;
    }
}
