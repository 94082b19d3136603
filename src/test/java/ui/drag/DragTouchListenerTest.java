/*
 * Robolectric tests for DragTouchListener on a 100 by 100 view placed at left and top margins of
 * 50 in a FrameLayout. touch feeds events straight to the listener and returns whether it consumed
 * them. The tap test goes through dispatchTouchEvent instead, so the view's own click handling
 * also runs. The drag tests read the resulting margins from the view's layout params.
 */
package ui.drag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ui.widget.DraggableView;

@RunWith(RobolectricTestRunner.class)
public class DragTouchListenerTest {

    private DraggableView view;
    private DragTouchListener listener;
    private boolean clicked;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        view = new DraggableView(activity);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(100, 100);
        lp.leftMargin = 50;
        lp.topMargin = 50;
        parent.addView(view, lp);
        activity.setContentView(parent);
        // 300 and 200 are the largest left and top margins the clamp test expects.
        listener = new DragTouchListener(view, 300, 200);
        view.setOnTouchListener(listener);
        view.setOnClickListener(v -> clicked = true);
    }

    private boolean touch(int action, float x, float y) {
        // Down time, event time and meta state are all 0, and the event is recycled after the
        // call.
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        boolean consumed = listener.onTouch(view, e);
        e.recycle();
        return consumed;
    }

    private FrameLayout.LayoutParams params() {
        return (FrameLayout.LayoutParams) view.getLayoutParams();
    }

    @Test
    public void dragMovesMarginsByFingerTravelAndSwallowsTheUp() {
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_MOVE, 140, 130);
        // Finger travel from (100, 100) to (140, 130) is (40, 30), added to the starting margins
        // of 50: 90 and 80.
        assertEquals(90, params().leftMargin);
        assertEquals(80, params().topMargin);
        // A true result from onTouch on up means that, in real dispatch, the view's own touch
        // handling and so its click are skipped.
        assertTrue(touch(MotionEvent.ACTION_UP, 140, 130));
    }

    @Test
    public void marginsAreClampedToZeroAndMax() {
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_MOVE, 1000, 1000);
        // A travel of 900 gives 950 on both axes, clamped to 300 for left and 200 for top.
        assertEquals(300, params().leftMargin);
        assertEquals(200, params().topMargin);
        touch(MotionEvent.ACTION_MOVE, -1000, -1000);
        // A move far the other way gives negative margins, clamped to 0.
        assertEquals(0, params().leftMargin);
        assertEquals(0, params().topMargin);
    }

    @Test
    public void shortTapFallsThroughToTheClick() {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The finger moves only (4, 3) within 10 ms, which the test expects to be taken as a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 14, 13, 0));
        // View posts its click on up, so the looper must run before clicked can be true.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(clicked);
    }
}
