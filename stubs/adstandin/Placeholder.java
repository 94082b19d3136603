package adstandin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Shared part of the ad-SDK stand-ins in stubs/ (no ad service can be reached here): a stand-in "ad"
 * is this plain placeholder view. It reports its show when it first reaches the window, a click on
 * it is a click on the ad, its "关闭" mark closes it, and a video ad or splash ends playMs after the
 * show. Subclasses override the events their SDK reports.
 * Fill rule of the stand-ins: a code id is known when it is not empty and all digits (e.g. "945001");
 * any other id ("bad_1", "unknown") is unknown, and its load fails with NO_FILL.
 */
public class Placeholder {
    public static final int NO_FILL = 40004;
    /** How long a stand-in video plays, or a splash stays, after it is shown. */
    public static final long PLAY_MS = 5000;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final String label;
    private final long playMs;
    private final Runnable end = new Runnable() {
        @Override
        public void run() {
            ended = true;
            onEnd();
        }
    };
    private View view;
    private boolean shown, ended;

    public Placeholder(String label, long playMs) {
        this.label = label;
        this.playMs = playMs;
    }

    public static boolean fills(String codeId) {
        return codeId != null && codeId.matches("[0-9]+");
    }

    /** The eCPM in cents a code id bids: 100 plus its last three digits ("945001" bids 101); -1 when unknown. */
    public static int price(String codeId) {
        return fills(codeId) ? 100 + Integer.parseInt(codeId.substring(Math.max(0, codeId.length() - 3))) : -1;
    }

    public static void post(Runnable r) {
        MAIN.post(r);
    }

    protected void onShow() {
    }

    protected void onClick() {
    }

    /** ended: whether the video (or splash time) had run out before the close. */
    protected void onClose(boolean ended) {
    }

    protected void onEnd() {
    }

    public View view(Context context) {
        if (view != null) {
            return view;
        }
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(0xFF2E4A7D);
        TextView text = new TextView(context);
        text.setText(label);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        root.addView(text, new FrameLayout.LayoutParams(-1, -1));
        TextView close = new TextView(context);
        close.setText("关闭");
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(0xFFC62828);
        close.setPadding(16, 8, 16, 8);
        root.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        root.setOnClickListener(v -> onClick());
        close.setOnClickListener(v -> close());
        root.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!shown) {
                    shown = true;
                    post(Placeholder.this::onShow);
                    if (playMs > 0) {
                        MAIN.postDelayed(end, playMs);
                    }
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return view = root;
    }

    /** Puts the placeholder into the container, as its only child. */
    public void into(ViewGroup container) {
        container.removeAllViews();
        container.addView(view(container.getContext()), new ViewGroup.LayoutParams(-1, -1));
    }

    /** Shows the placeholder over the whole activity (full-screen ads). */
    public void cover(Activity activity) {
        activity.addContentView(view(activity), new ViewGroup.LayoutParams(-1, -1));
    }

    public void close() {
        remove();
        onClose(ended);
    }

    public void remove() {
        MAIN.removeCallbacks(end);
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
