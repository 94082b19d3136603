package com.garleria.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import view.switcher.helper.SwitcherHelper;

/** Shows one of its children at a time; the layout sets which one shows first. */
public class ViewSwitcher extends FrameLayout {
    private final SwitcherHelper switcherHelper = new SwitcherHelper(this);

    public ViewSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitcherHelper getSwitcherHelper() {
        return switcherHelper;
    }
}
