/*
 * Fills MovieListDialog's seven view fields from its layout and sends clicks on the cancel view
 * and the confirm-count view to its onClick(View). Those two views are both fields and click
 * targets, so each is looked up once, cast to TextView for the dialog field and also kept here as
 * a plain View for detaching its listener. ButterKnife.bind(this) in the dialog's onCreate builds
 * this binding with the decor view as source. unbind clears the dialog's fields first and then the
 * listeners.
 */
package com.garleria.base.widget.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.garleria.base.R;
import com.garleria.base.aar.base.widget.swipe.SwipeRecyclerView;
import com.garleria.library.ViewSwitcher;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MovieListDialog_ViewBinding implements Unbinder {
  public MovieListDialog target;

  public View tvCancelView;

  public View tvSizeView;

  @UiThread
  public MovieListDialog_ViewBinding(MovieListDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MovieListDialog_ViewBinding(final MovieListDialog target, View source) {
    this.target = target;

    // Each required lookup throws IllegalStateException naming the field when the id is missing or
    // the view has the wrong type.
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", SwipeRecyclerView.class);
    target.rvKeyword = Utils.findRequiredViewAsType(source, R.id.rv_keyword, "field 'rvKeyword'", RecyclerView.class);
    target.rvMovies = Utils.findRequiredViewAsType(source, R.id.rv_movies, "field 'rvMovies'", SwipeRecyclerView.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
    target.viewSwitcher = Utils.findRequiredViewAsType(source, R.id.view_switcher, "field 'viewSwitcher'", ViewSwitcher.class);
    // One lookup serves both uses; the quoted text names both, so an error for a missing id
    // reports which field and method needed it.
    View view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onClick'");
    // castView throws IllegalStateException if the view at tv_cancel is not a TextView.
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    // Held separately because unbind nulls target.tvCancel before it removes this listener.
    tvCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_size, "field 'tvSize' and method 'onClick'");
    target.tvSize = Utils.castView(view, R.id.tv_size, "field 'tvSize'", TextView.class);
    tvSizeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MovieListDialog target = this.target;
    // Throws if bindings were already cleared, since target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvList = null;
    target.rvKeyword = null;
    target.rvMovies = null;
    target.etContent = null;
    target.viewSwitcher = null;
    target.tvCancel = null;
    target.tvSize = null;

    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
    tvSizeView.setOnClickListener(null);
    tvSizeView = null;
  }
}
