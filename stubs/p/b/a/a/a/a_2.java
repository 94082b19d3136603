/*
 * Runs a playback clock on the main thread instead of decoding. prepare opens the address on a
 * worker thread and posts the outcome back. start, pause, seekTo and setSpeed fold the uptime
 * elapsed times speed into basePosition and reschedule the completion callback.
 */
package p.b.a.a.a;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.Map;

import e.h.a.a.w4.t;
import e.r.a.c_2;

/**
 * Stand-in for the video renderer's player (GSYVideoPlayer's Exo2 player manager, under the name the
 * callers use). It decodes nothing: it opens the address through the interceptor's data-source factory,
 * takes the data's length as the duration at a constant 8 kbit/s (1 byte = 1 ms) and runs a playback
 * clock. Error codes: 2001 no connection, 2002 timeout, 2000 any other failure to open.
 */
public class a_2 {
    private final Handler main = new Handler(Looper.getMainLooper());
    private c_2.Listener listener;
    private String url;
    private long duration;
    private long basePosition;
    private long startedAt = -1;
    private float speed = 1;
    private boolean released;
    private final Runnable complete = () -> {
        basePosition = duration;
        startedAt = -1;
        listener.onAutoCompletion();
    };

    public void prepare(String url, Map<String, String> headers, c_2.Listener listener) {
        this.url = url;
        this.listener = listener;
        new Thread(() -> {
            long length = 0;
            int error = 0;
            try {
                t source = d_2.interceptor.getHttpDataSourceFactory("GSYVideoPlayer", null, 8000, 8000, headers, false)
                        .createDataSource();
                length = source.open(url);
                source.close();
            } catch (ConnectException e) {
                error = 2001;
            } catch (SocketTimeoutException e) {
                error = 2002;
            } catch (Exception e) {
                error = 2000;
            }
            long len = length;
            int err = error;
            main.post(() -> {
                if (released) return;
                if (err != 0) {
                    listener.onError(err, 0);
                } else {
                    duration = Math.max(len, 0);
                    listener.onPrepared();
                }
            });
        }).start();
    }

    public String getUrl() {
        return url;
    }

    public void start() {
        if (startedAt >= 0 || released) return;
        startedAt = SystemClock.uptimeMillis();
        main.postDelayed(complete, (long) ((duration - basePosition) / speed));
    }

    public void pause() {
        basePosition = getCurrentPosition();
        startedAt = -1;
        main.removeCallbacks(complete);
    }

    public void stop() {
        pause();
        basePosition = 0;
    }

    public void seekTo(long position) {
        boolean playing = isPlaying();
        pause();
        basePosition = Math.max(0, Math.min(position, duration));
        if (playing) start();
    }

    public void setSpeed(float speed) {
        boolean playing = isPlaying();
        pause();
        this.speed = speed;
        if (playing) start();
    }

    public float getSpeed() {
        return speed;
    }

    public long getCurrentPosition() {
        if (startedAt < 0) return basePosition;
        return Math.min(duration, basePosition + (long) ((SystemClock.uptimeMillis() - startedAt) * speed));
    }

    public long getDuration() {
        return duration;
    }

    public boolean isPlaying() {
        return startedAt >= 0;
    }

    public void release() {
        pause();
        released = true;
    }
}
