package com.garleria.base.widget.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.garleria.base.R;

import d.c.b_2;
import d.c.c_2;

/**
 * Binds the list and sends the confirm tap to target.onClick.
 */
public class MovieOrderDialog_ViewBinding implements Unbinder {
  public MovieOrderDialog target;

  public View tvDialogConfirm;

  @UiThread
  public MovieOrderDialog_ViewBinding(MovieOrderDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MovieOrderDialog_ViewBinding(final MovieOrderDialog target, View source) {
    this.target = target;

    target.rvList = c_2.c(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
    tvDialogConfirm = c_2.b(source, R.id.tv_dialog_confirm, "method 'onClick'");
    tvDialogConfirm.setOnClickListener(new b_2() {
      @Override
      public void doClick(View v) {
        // Unlike the other dialogs, this onClick takes no view, so only this one button can reach
        // it.
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MovieOrderDialog target = this.target;
    // Calling unbind() again throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvList = null;

    tvDialogConfirm.setOnClickListener(null);
    tvDialogConfirm = null;
  }
}
