/*
 * Not any vendor's class: the shared core of the ad-SDK stand-ins in stubs/ (GDT com.qq.e, Sigmob,
 * InMobi, QB). The rule they all serve by: a code id is served when it is non-empty and holds
 * letters and digits only; an empty id or one with any other character (e.g. "no-such-id") is
 * unknown and its load fails. A served id bids price(id), computed from its characters.
 * Callbacks come on the main thread, as the SDKs send them.
 */
package standin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class AdStandIn {
    /** How long a stand-in video plays, and how long a splash counts down, in ms. */
    public static final long VIDEO_MS = 3000, SPLASH_MS = 5000;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static boolean serves(String id) {
        return id != null && id.matches("[A-Za-z0-9]+");
    }

    /** eCPM in cents: 100 plus the sum of the id's character codes modulo 900; -1 for an unknown id. */
    public static int price(String id) {
        if (!serves(id)) return -1;
        int sum = 0;
        for (char c : id.toCharArray()) sum += c;
        return 100 + sum % 900;
    }

    public static void post(Runnable r) { MAIN.post(r); }
    public static void postDelayed(Runnable r, long ms) { MAIN.postDelayed(r, ms); }
    public static void cancel(Runnable r) { MAIN.removeCallbacks(r); }

    /** A plain blue panel naming the ad; a click on it runs onClick, its white "X" button runs onClose. */
    public static FrameLayout placeholder(Context c, String label, View.OnClickListener onClick, View.OnClickListener onClose) {
        FrameLayout panel = new FrameLayout(c);
        panel.setBackgroundColor(Color.rgb(33, 99, 201));
        TextView text = new TextView(c);
        text.setText(label);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        panel.addView(text, new FrameLayout.LayoutParams(-1, -1));
        panel.setOnClickListener(onClick);
        if (onClose != null) {
            TextView close = new TextView(c);
            close.setText("X");
            close.setTextColor(Color.BLACK);
            close.setBackgroundColor(Color.WHITE);
            close.setGravity(Gravity.CENTER);
            close.setOnClickListener(onClose);
            panel.addView(close, new FrameLayout.LayoutParams(96, 96, Gravity.TOP | Gravity.END));
        }
        return panel;
    }

    /** What a shown ad reports back; each stand-in maps these to its SDK's own callbacks. */
    public interface Show {
        void shown();
        void clicked();
        default void tick(long msLeft) {}
        /** The video (or the splash countdown) ran to its end. */
        default void done() {}
        void closed();
    }

    /**
     * Puts a placeholder into parent (for a full-screen ad: the activity's content) and reports it
     * shown; it then runs runMs, ticking each second, and reports done; with closeAtEnd it then
     * closes. The X closes it at any time, stopping the run; closed is reported once.
     */
    public static View show(ViewGroup parent, String label, Show s, long runMs, boolean closeAtEnd) {
        final View[] view = new View[1];
        final boolean[] closed = new boolean[1];
        final long end = SystemClock.uptimeMillis() + runMs;
        final Runnable[] tick = new Runnable[1];
        final View.OnClickListener close = v -> {
            if (closed[0]) return;
            closed[0] = true;
            cancel(tick[0]);
            remove(view[0]);
            s.closed();
        };
        tick[0] = () -> {
            long left = Math.max(0, end - SystemClock.uptimeMillis());
            s.tick(left);
            if (left > 0) { postDelayed(tick[0], Math.min(1000, left)); return; }
            s.done();
            if (closeAtEnd) close.onClick(null);
        };
        view[0] = placeholder(parent.getContext(), label, v -> s.clicked(), close);
        parent.addView(view[0], new FrameLayout.LayoutParams(-1, -1));
        s.shown();
        post(tick[0]);
        return view[0];
    }

    public static ViewGroup content(Activity a) {
        return a.findViewById(android.R.id.content);
    }

    public static void remove(View v) {
        if (v != null && v.getParent() instanceof ViewGroup) ((ViewGroup) v.getParent()).removeView(v);
    }
}
