/*
 * Moves a DraggableView by rewriting its left and top margins as the finger moves. ACTION_DOWN
 * stores the press point and the distance from the finger to the view's current margins. Each
 * ACTION_MOVE subtracts that distance from the new raw position and clamps the result between 0
 * and the maximum margins. ACTION_UP consumes the event only when the finger has travelled 5
 * pixels or more. All state lives in the public fields, so each MOVE depends on the offsets saved
 * by the preceding DOWN.
 */
package ui.drag;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import ui.widget.DraggableView;

/**
 * 拖动View的监听器
 */
public class DragTouchListener implements View.OnTouchListener {
    //要拖动的View
    public DraggableView dragView;
    //手指触摸点到View边界的距离
    public int touchOffsetX;
    public int touchOffsetY;
    //手指第一次点击时在屏幕中的位置
    public int downRawX;
    public int downRawY;

    //拖动View的左边距和上边距能够被允许的最大值
    public int maxLeftMargin;
    public int maxTopMargin;

    /**
     * The two distances become the upper clamps for the margins; the lower clamp is always 0.
     */
    public DragTouchListener(DraggableView dragView, int maxLeftDistance, int maxTopDistance) {
        this.maxLeftMargin = maxLeftDistance;
        this.maxTopMargin = maxTopDistance;
        this.dragView = dragView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        //获取手指在屏幕上的位置
        int eventRawX = (int) event.getRawX();
        int eventRawY = (int) event.getRawY();
        // ACTION_MASK strips the pointer index bits, so secondary-pointer actions fall to default
        // and leave the margins unchanged.
        switch (MotionEvent.ACTION_MASK & event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = eventRawX;
                downRawY = eventRawY;
                // The cast requires dragView's layout params to be FrameLayout.LayoutParams; any
                // other type throws ClassCastException.
                FrameLayout.LayoutParams dragViewLayoutParams = (FrameLayout.LayoutParams) dragView.getLayoutParams();
                touchOffsetX = eventRawX - dragViewLayoutParams.leftMargin;
                touchOffsetY = eventRawY - dragViewLayoutParams.topMargin;
                break;
            case MotionEvent.ACTION_UP:
                //消费（屏蔽）点击事件
                if (Math.abs(downRawY - eventRawY) >= 5 || Math.abs(downRawX - eventRawX) >= 5) {
                    // For example, down at (100, 100) and up at (104, 108) differs by 8 on y, so
                    // this returns true and the view never sees this up as a click; a move under 5
                    // on both axes falls through and the tap still clicks.
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                //获取要拖动的View的布局参数
                FrameLayout.LayoutParams mViewLayoutParams = (FrameLayout.LayoutParams) dragView.getLayoutParams();
                //计算手指移动后的位置
                mViewLayoutParams.leftMargin = eventRawX - touchOffsetX;
                // Example: pressing at raw x 300 on a view with left margin 100 gives an offset of
                // 200; moving to x 450 sets leftMargin to 250, and with maxLeftMargin 200 the
                // clamp below brings it down to 200.
                mViewLayoutParams.topMargin = eventRawY - touchOffsetY;
                //确保拖动View不能超出一定的范围
                if (mViewLayoutParams.leftMargin >= maxLeftMargin) {
                    mViewLayoutParams.leftMargin = maxLeftMargin;
                }
                if (mViewLayoutParams.topMargin >= maxTopMargin) {
                    mViewLayoutParams.topMargin = maxTopMargin;
                }
                // The upper clamps run first, so if a maximum is negative the margin still ends at
                // 0.
                if (mViewLayoutParams.leftMargin <= 0) {
                    mViewLayoutParams.leftMargin = 0;
                }
                if (mViewLayoutParams.topMargin <= 0) {
                    mViewLayoutParams.topMargin = 0;
                }
                dragView.setLayoutParams(mViewLayoutParams);
                break;
            default:
                break;
        }
        // Returning false lets the view handle every event itself as well; only an ACTION_UP after
        // a drag is consumed.
        return false;
    }
}
