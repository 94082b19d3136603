/*
 * A FrameLayout that adds no behaviour of its own; its two constructors let it be built in code or
 * inflated from layout XML.
 */
package ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 可拖动的View：放在FrameLayout里，由DragTouchListener通过它的外边距移动
 */
public class DraggableView extends FrameLayout {

    public DraggableView(Context context) {
        super(context);
    }

    public DraggableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
