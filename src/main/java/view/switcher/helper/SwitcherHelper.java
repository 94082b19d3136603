package view.switcher.helper;

import android.view.View;
import android.view.ViewGroup;

/** Switches a container to show only one of its children. */
public class SwitcherHelper {
    private final ViewGroup container;

    public SwitcherHelper(ViewGroup container) {
        this.container = container;
    }

    public void switchTo(int index) {
        for (int i = 0; i < container.getChildCount(); i++) {
            container.getChildAt(i).setVisibility(i == index ? View.VISIBLE : View.GONE);
        }
    }
}
