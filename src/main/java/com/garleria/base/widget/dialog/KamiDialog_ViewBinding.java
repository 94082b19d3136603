/*
 * Connects KamiDialog's text input to its etContent field and its confirm button to its
 * onClick(View), through a listener that unbind later removes.
 */
package com.garleria.base.widget.dialog;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.garleria.base.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class KamiDialog_ViewBinding implements Unbinder {
  public KamiDialog target;

  public View tvConfirm;

  @UiThread
  public KamiDialog_ViewBinding(KamiDialog target) {
    // The decor view is only searchable once the dialog content is set; a missing et_content or
    // tv_confirm throws IllegalStateException.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public KamiDialog_ViewBinding(final KamiDialog target, View source) {
    this.target = target;

    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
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
    KamiDialog target = this.target;
    // Throws on a repeated call, because the first call nulls target before releasing the views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etContent = null;

    tvConfirm.setOnClickListener(null);
    tvConfirm = null;
  }
}
