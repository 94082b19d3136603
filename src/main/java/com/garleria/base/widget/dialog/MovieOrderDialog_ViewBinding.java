/*
 * Ties MovieOrderDialog's list to rvList and its confirm button to the dialog's no-argument
 * onClick(), and removes that link again in unbind.
 */
package com.garleria.base.widget.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.garleria.base.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MovieOrderDialog_ViewBinding implements Unbinder {
  public MovieOrderDialog target;

  public View tvDialogConfirm;

  @UiThread
  public MovieOrderDialog_ViewBinding(MovieOrderDialog target) {
    // Views are searched under the window's decor view, so the dialog's layout must be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MovieOrderDialog_ViewBinding(final MovieOrderDialog target, View source) {
    this.target = target;

    target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
    tvDialogConfirm = Utils.findRequiredView(source, R.id.tv_dialog_confirm, "method 'onClick'");
    tvDialogConfirm.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is not passed on, because the dialog's handler takes no parameters and
        // this is its only bound click source.
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MovieOrderDialog target = this.target;
    // Throws when unbind has already run, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvList = null;

    tvDialogConfirm.setOnClickListener(null);
    tvDialogConfirm = null;
  }
}
