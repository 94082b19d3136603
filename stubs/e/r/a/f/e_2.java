package e.r.a.f;

import android.graphics.Bitmap;

/** Stand-in for the video renderer's frame-capture listener (GSYVideoShotListener). */
public interface e_2 {
    void getBitmap(Bitmap bitmap);
}
