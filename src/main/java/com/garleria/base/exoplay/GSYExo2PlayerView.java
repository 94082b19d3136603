/*
 * Plays one entry of a source list through the manager returned by getGSYVideoManager. It reports
 * each state change to the state listener and lifecycle events to the all-callback. Calls must
 * follow setUp, then any seekTo or speed change, then startPlayLogic. onPrepared then applies the
 * pending seek and speed, starts playback, and begins a progress loop on the main thread; the loop
 * stops on completion, error, release or a new start.
 */
package com.garleria.base.exoplay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import e.r.a.c_2;
import e.r.a.f.d_2;
import e.r.a.f.e_2;
import e.r.a.f.h_2;
import e.r.a.g.b_2;

/**
 * The player view: plays its source list through the renderer's manager and reports states
 * (1 preparing, 2 playing, 6 completed, 7 error), progress each second and the renderer's events.
 * A seek before the source is prepared is applied when it is.
 */
public class GSYExo2PlayerView extends FrameLayout implements c_2.Listener {
    /**
     * Progress is reported once per this many milliseconds while playing.
     */
    public static final long PROGRESS_INTERVAL = 1000;
    private final View surface;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private d_2 progressListener;
    private e.r.a.f.c_2 stateListener;
    private h_2 videoAllCallBack;
    private List<b_2> sources;
    /**
     * Index into sources of the entry being played. getUrl and getTitle read it without a range
     * check, so it must be valid for a non-empty list.
     */
    private int playPosition;
    private String overrideExtension;
    /**
     * Pending seek position, kept until onPrepared; 0 means none, and setUp clears it.
     */
    private long seekOnStart;
    private float speed = 1;
    /**
     * Only the value 2 lets seekTo act at once; any other value defers the seek.
     */
    private int state;
    private boolean touchWiget, rotateViewAuto, lockLand, showFullAnimation, needLockFull, releaseWhenLossAudio, exoCache;
    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            long position = getGSYVideoManager().getCurrentPosition();
            long total = getGSYVideoManager().getDuration();
            if (progressListener != null) {
                // Percent is integer math on milliseconds: 30000 of 120000 gives 25. An unknown or
                // zero duration reports 0 instead of dividing by zero.
                progressListener.onProgress(total > 0 ? position * 100 / total : 0, 0, position, total);
            }
            // Reposts itself, so the loop runs until removeCallbacks(progress) stops it.
            handler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    public GSYExo2PlayerView(Context context) {
        this(context, null);
    }

    public GSYExo2PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surface = new View(context);
        surface.setBackgroundColor(Color.DKGRAY);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public c_2 getGSYVideoManager() {
        return c_2.a();
    }

    public boolean setUp(List<b_2> sources, int position) {
        this.sources = sources;
        this.playPosition = position;
        seekOnStart = 0;
        setState(0);
        return true;
    }

    public void startPlayLogic() {
        // Drops any running loop before a new prepare, so an old loop does not keep reporting
        // during it.
        handler.removeCallbacks(progress);
        setState(1);
        if (videoAllCallBack != null) videoAllCallBack.onStartPrepared(getUrl(), getTitle());
        getGSYVideoManager().prepare(getUrl(), new HashMap<String, String>(), this);
    }

    @Override
    public void onPrepared() {
        c_2 manager = getGSYVideoManager();
        if (videoAllCallBack != null) videoAllCallBack.onPrepared(getUrl(), getTitle());
        // Seeks before start so playback begins at the saved position; a stored 0 is skipped.
        if (seekOnStart > 0) manager.seekTo(seekOnStart);
        // Reapplies the stored speed so each newly prepared source plays at the last chosen rate.
        manager.setSpeed(speed);
        manager.start();
        setState(2);
        handler.post(progress);
    }

    @Override
    public void onAutoCompletion() {
        handler.removeCallbacks(progress);
        setState(6);
        if (videoAllCallBack != null) videoAllCallBack.onAutoComplete(getUrl(), getTitle());
    }

    @Override
    public void onError(int what, int extra) {
        handler.removeCallbacks(progress);
        setState(7);
        if (videoAllCallBack != null) videoAllCallBack.onPlayError(getUrl(), getTitle(), this, what, extra);
    }

    /** Seeks now when the source is prepared, else when it is. */
    public void seekTo(long position) {
        // Also defers when the manager has no player yet, even in state 2.
        if (state == 2 && getGSYVideoManager().getPlayer() != null) getGSYVideoManager().seekTo(position);
        else seekOnStart = position;
    }

    public void setSpeedPlaying(float speed, boolean soundTouch) {
        this.speed = speed;
        getGSYVideoManager().setSpeed(speed);
    }

    /** Draws the view as it shows now and hands the picture to the listener. */
    public void taskShotPic(e_2 listener, boolean high) {
        // Width and height are at least 1 because createBitmap rejects zero sizes, which a view
        // has before layout. high uses 4 bytes per pixel with alpha; otherwise 2 bytes without
        // alpha.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1),
                high ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        // Captures what the view hierarchy draws onto a Canvas, so only content drawn by views
        // appears in the picture.
        draw(new Canvas(bitmap));
        listener.getBitmap(bitmap);
    }

    public void resolveVideoTypeUI() {
        requestLayout();
    }

    public void release() {
        handler.removeCallbacks(progress);
        getGSYVideoManager().release();
        setState(0);
    }

    public String getUrl() {
        // Null when no sources are set or the list is empty.
        return sources == null || sources.isEmpty() ? null : sources.get(playPosition).getUrl();
    }

    private String getTitle() {
        return sources == null || sources.isEmpty() ? null : sources.get(playPosition).getTitle();
    }

    private void setState(int state) {
        this.state = state;
        if (stateListener != null) stateListener.onStateChanged(state);
    }

    public void setGSYVideoProgressListener(d_2 listener) {
        progressListener = listener;
    }

    public void setGSYStateUiListener(e.r.a.f.c_2 listener) {
        stateListener = listener;
    }

    public void setVideoAllCallBack(h_2 callBack) {
        videoAllCallBack = callBack;
    }

    public void setOverrideExtension(String extension) {
        overrideExtension = extension;
    }

    public void setExoCache(boolean exoCache) {
        this.exoCache = exoCache;
    }

    public void setIsTouchWiget(boolean touchWiget) {
        this.touchWiget = touchWiget;
    }

    public void setRotateViewAuto(boolean rotateViewAuto) {
        this.rotateViewAuto = rotateViewAuto;
    }

    public void setLockLand(boolean lockLand) {
        this.lockLand = lockLand;
    }

    public void setShowFullAnimation(boolean showFullAnimation) {
        this.showFullAnimation = showFullAnimation;
    }

    public void setNeedLockFull(boolean needLockFull) {
        this.needLockFull = needLockFull;
    }

    public void setReleaseWhenLossAudio(boolean releaseWhenLossAudio) {
        this.releaseWhenLossAudio = releaseWhenLossAudio;
    }
}
