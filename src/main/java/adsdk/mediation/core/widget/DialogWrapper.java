/*
 * A title-less Dialog over an activity that holds a given view, with both cancel behaviours chosen
 * by the caller.
 */
package adsdk.mediation.core.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

/** The dialog that holds an interaction ad (PositionFactory.showInteractionDialog). */
public class DialogWrapper extends Dialog {

    public DialogWrapper(Activity activity, View content, boolean cancelable, boolean cancelOnTouchOutside) {
        super(activity);
        // Android requires window features before setContentView; requested afterwards, the call
        // fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(content);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelOnTouchOutside);
    }
}
