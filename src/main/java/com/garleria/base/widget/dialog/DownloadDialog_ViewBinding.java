/*
 * Binds DownloadDialog's list, description text and cancel and confirm buttons to the dialog. Both
 * buttons share the dialog's onClick(View), and unbind reverses every lookup and listener once.
 */
package com.garleria.base.widget.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.garleria.base.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DownloadDialog_ViewBinding implements Unbinder {
  public DownloadDialog target;

  public View tvCancel;

  public View tvConfirm;

  @UiThread
  public DownloadDialog_ViewBinding(DownloadDialog target) {
    // Looks up views under the window's decor view, so the dialog's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DownloadDialog_ViewBinding(final DownloadDialog target, View source) {
    this.target = target;

    // Throws IllegalStateException naming 'rvList' if the id is missing or the view is not a
    // RecyclerView.
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    tvCancel = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onClick'");
    // The dialog's handler receives the clicked view and must branch on its id, since cancel and
    // confirm reach the same method.
    tvCancel.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    tvConfirm = Utils.findRequiredView(source, R.id.tv_confirm, "method 'onClick'");
    tvConfirm.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadDialog target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvList = null;
    target.tvDesc = null;

    tvCancel.setOnClickListener(null);
    tvCancel = null;
    tvConfirm.setOnClickListener(null);
    tvConfirm = null;
  }
}
