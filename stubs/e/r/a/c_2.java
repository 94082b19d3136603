/*
 * Keeps one player at a time and passes the controls on to it; prepare builds that player by
 * reflection and prepares it at once on the caller's thread, unlike GSYVideoPlayer's manager,
 * which prepares on its own worker thread.
 */
package e.r.a;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import p.b.a.a.a.a_2;

/**
 * Stand-in for the video renderer's player manager (GSYVideoPlayer's video manager, under the name the
 * callers use): creates one player at a time from the player factory's class and forwards the controls.
 */
public class c_2 {
    /** Stand-in for the renderer's media player listener. */
    public interface Listener {
        void onPrepared();

        void onAutoCompletion();

        void onError(int what, int extra);
    }

    private static final c_2 INSTANCE = new c_2();
    private List<e.r.a.g.c_2> optionModelList = new ArrayList<>();
    private a_2 player;
    private Listener listener;

    public static c_2 a() {
        return INSTANCE;
    }

    public void setOptionModelList(List<e.r.a.g.c_2> optionModelList) {
        this.optionModelList = optionModelList;
    }

    public void prepare(String url, Map<String, String> headers, Listener listener) {
        release();
        this.listener = listener;
        try {
            player = e.r.a.h.e_2.playerClass().getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        player.prepare(url, headers, listener);
    }

    public Listener listener() {
        return listener;
    }

    public a_2 getPlayer() {
        return player;
    }

    public void start() {
        if (player != null) player.start();
    }

    public void pause() {
        if (player != null) player.pause();
    }

    public void stop() {
        if (player != null) player.stop();
    }

    public void seekTo(long position) {
        if (player != null) player.seekTo(position);
    }

    public void setSpeed(float speed) {
        if (player != null) player.setSpeed(speed);
    }

    public long getCurrentPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    public long getDuration() {
        return player == null ? 0 : player.getDuration();
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void release() {
        if (player != null) player.release();
        player = null;
        listener = null;
    }
}
