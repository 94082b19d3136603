// Stand-in for the ad networks behind the ad SDK stand-ins in stubs/ (the campaigns they serve and the
// creative they show), shared by those stand-ins.
// Which code ids are served: a code id is served when it is non-empty and all digits ("1001"). An
// empty id fails with error 400, any other id (e.g. "x404") is unknown and fails with error 404. A
// served id bids its last four digits read as cents ("11250" bids 12.50). Answers come later on the
// main thread, as an SDK's do.
// What a served ad shows: a plain solid panel with a label. It reports its exposure once it is
// attached to a window, a click on it reports a click, and its close button (or, for a splash, its
// countdown) removes it and reports the close once. A video ad's video completes VIDEO_MS after it
// shows.
package adstandin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class AdStandIn {
    public static final long SPLASH_MS = 5000, VIDEO_MS = 5000;

    private AdStandIn() {
    }

    /** 0 when the code id is served, else the error code (400 empty, 404 unknown). */
    public static int error(String codeId) {
        if (codeId == null || codeId.isEmpty()) return 400;
        for (int i = 0; i < codeId.length(); i++) {
            if (!Character.isDigit(codeId.charAt(i))) return 404;
        }
        return 0;
    }

    public static String message(int error) {
        return error == 400 ? "code id is empty" : "no ad for this code id";
    }

    /** The served id's bid: its last four digits as cents. */
    public static double price(String codeId) {
        return Integer.parseInt(codeId.substring(Math.max(0, codeId.length() - 4))) / 100.0;
    }

    public static void later(Runnable r) {
        later(r, 0);
    }

    public static void later(Runnable r, long ms) {
        new Handler(Looper.getMainLooper()).postDelayed(r, ms);
    }

    /** The Activity's content frame, where a full-screen ad goes. */
    public static ViewGroup screen(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    /**
     * The placeholder for one ad. shown runs when it is first attached to a window; closeAfterMs > 0
     * closes it by itself after that long on screen (a splash countdown).
     */
    public static View panel(Context context, String label, String closeLabel, long closeAfterMs,
                             Runnable shown, Runnable click, Runnable close) {
        FrameLayout panel = new FrameLayout(context);
        panel.setBackgroundColor(Color.rgb(0x37, 0x47, 0x4F));
        TextView text = new TextView(context);
        text.setText(label);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        panel.addView(text, new FrameLayout.LayoutParams(-1, -1));
        TextView closer = new TextView(context);
        closer.setText(closeLabel);
        closer.setTextColor(Color.rgb(0x26, 0x32, 0x38));
        closer.setPadding(24, 12, 24, 12);
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.rgb(0xB0, 0xBE, 0xC5)));
        states.addState(new int[0], new ColorDrawable(Color.rgb(0xEC, 0xEF, 0xF1)));
        closer.setBackground(states);
        panel.addView(closer, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        boolean[] done = new boolean[2];
        Runnable closeOnce = () -> {
            if (done[1]) return;
            done[1] = true;
            if (panel.getParent() != null) ((ViewGroup) panel.getParent()).removeView(panel);
            close.run();
        };
        panel.setOnClickListener(v -> click.run());
        closer.setOnClickListener(v -> closeOnce.run());
        panel.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (done[0]) return;
                done[0] = true;
                shown.run();
                if (closeAfterMs > 0) later(closeOnce, closeAfterMs);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return panel;
    }
}
