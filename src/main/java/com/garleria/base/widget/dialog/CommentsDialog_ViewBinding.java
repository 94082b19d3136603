/*
 * Binds the views of a CommentsDialog's layout to the dialog and routes clicks on nine views to
 * the dialog's single onClick(View) handler. The constructor looks up the comment input, the emoji
 * row and the emoji image and stores them on the dialog. It then attaches a debouncing click
 * listener to each clickable view and keeps its own reference to that view so unbind can detach
 * the listener later. unbind releases everything and may succeed only once per binding.
 */
package com.garleria.base.widget.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.Unbinder;

import com.garleria.base.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CommentsDialog_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null here marks the binding as already released.
   */
  public CommentsDialog target;

  /**
   * Kept only so unbind can remove the listener; the dialog itself has no field for these eight
   * views or for tvSubmit.
   */
  public View tv1;

  public View tv2;

  public View tv3;

  public View tv4;

  public View tv5;

  public View tv6;

  public View tv7;

  public View tv8;

  public View tvSubmit;

  @UiThread
  public CommentsDialog_ViewBinding(CommentsDialog target) {
    // Lookups search under the window's decor view, so the layout must already be set, as after
    // setContentView, or each required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommentsDialog_ViewBinding(final CommentsDialog target, View source) {
    this.target = target;

    // A required lookup throws IllegalStateException, naming the field from the quoted text, when
    // the id is absent or the view has another type.
    target.etComments = Utils.findRequiredViewAsType(source, R.id.et_comments, "field 'etComments'", EditText.class);
    target.llEmoji = Utils.findRequiredViewAsType(source, R.id.ll_emoji, "field 'llEmoji'", LinearLayoutCompat.class);
    target.ivEmoji = Utils.findRequiredViewAsType(source, R.id.iv_emoji, "field 'ivEmoji'", ImageView.class);
    tv1 = Utils.findRequiredView(source, R.id.tv_1, "method 'onClick'");
    // All nine listeners call the same onClick(View), so the dialog must tell the views apart by
    // id. ButterKnife's debouncing listener drops further clicks on any debounced view until a
    // runnable it posts to the main thread has run.
    tv1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    tv2 = Utils.findRequiredView(source, R.id.tv_2, "method 'onClick'");
    tv2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    tv3 = Utils.findRequiredView(source, R.id.tv_3, "method 'onClick'");
    tv3.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    tv4 = Utils.findRequiredView(source, R.id.tv_4, "method 'onClick'");
    tv4.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    tv5 = Utils.findRequiredView(source, R.id.tv_5, "method 'onClick'");
    tv5.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    tv6 = Utils.findRequiredView(source, R.id.tv_6, "method 'onClick'");
    tv6.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    tv7 = Utils.findRequiredView(source, R.id.tv_7, "method 'onClick'");
    tv7.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    tv8 = Utils.findRequiredView(source, R.id.tv_8, "method 'onClick'");
    tv8.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    tvSubmit = Utils.findRequiredView(source, R.id.tv_submit, "method 'onClick'");
    tvSubmit.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentsDialog target = this.target;
    // Refuses a second call, so each binding releases its views at most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the other resets so that the check above trips on any later call.
    this.target = null;

    target.etComments = null;
    target.llEmoji = null;
    target.ivEmoji = null;

    // Removing each listener drops the anonymous listener's hold on the dialog; then the view
    // reference itself is released.
    tv1.setOnClickListener(null);
    tv1 = null;
    tv2.setOnClickListener(null);
    tv2 = null;
    tv3.setOnClickListener(null);
    tv3 = null;
    tv4.setOnClickListener(null);
    tv4 = null;
    tv5.setOnClickListener(null);
    tv5 = null;
    tv6.setOnClickListener(null);
    tv6 = null;
    tv7.setOnClickListener(null);
    tv7 = null;
    tv8.setOnClickListener(null);
    tv8 = null;
    tvSubmit.setOnClickListener(null);
    tvSubmit = null;
  }
}
