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

import d.c.b_2;
import d.c.c_2;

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

    target.rvList = c_2.c(source, R.id.rv_list, "field 'rvList'", SwipeRecyclerView.class);
    target.rvKeyword = c_2.c(source, R.id.rv_keyword, "field 'rvKeyword'", RecyclerView.class);
    target.rvMovies = c_2.c(source, R.id.rv_movies, "field 'rvMovies'", SwipeRecyclerView.class);
    target.etContent = c_2.c(source, R.id.et_content, "field 'etContent'", EditText.class);
    target.viewSwitcher = c_2.c(source, R.id.view_switcher, "field 'viewSwitcher'", ViewSwitcher.class);
    // tvCancel is both a field and a click target. The one view found here fills the field and is
    // also kept so unbind() can clear its listener.
    View view = c_2.b(source, R.id.tv_cancel, "field 'tvCancel' and method 'onClick'");
    target.tvCancel = c_2.a(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    tvCancelView = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = c_2.b(source, R.id.tv_size, "field 'tvSize' and method 'onClick'");
    target.tvSize = c_2.a(view, R.id.tv_size, "field 'tvSize'", TextView.class);
    tvSizeView = view;
    view.setOnClickListener(new b_2() {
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
    // A second unbind() throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled first; the view references held in this class still let the listeners
    // be cleared afterwards.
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
