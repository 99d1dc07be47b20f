/*
 * Connects WallPaperActivity's toolbar, rv, appbar and fabSetting fields to the views found by id
 * under a root view. Clicks on the floating button go to onViewClicked through a debouncing
 * listener. unbind reverses this: it nulls the four fields and removes the click listener, and a
 * second call throws IllegalStateException.
 */
package com.ls2021.goodweather.ui;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ls2021.goodweather.R;

public class WallPaperActivity_ViewBinding implements Unbinder {
  private WallPaperActivity target;

  private View fabSettingView;

  /**
   * Uses the window's decor view as the root, so all four ids must be present in the activity's
   * content.
   */
  public WallPaperActivity_ViewBinding(WallPaperActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WallPaperActivity_ViewBinding(final WallPaperActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
    // The view is kept in fabSettingView so that unbind can detach its listener after
    // target.fabSetting has been cleared.
    View view = Utils.findRequiredView(source, R.id.fab_setting, "field 'fabSetting' and method 'onViewClicked'");
    target.fabSetting = Utils.castView(view, R.id.fab_setting, "field 'fabSetting'", FloatingActionButton.class);
    fabSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    WallPaperActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.rv = null;
    target.appbar = null;
    target.fabSetting = null;

    fabSettingView.setOnClickListener(null);
    fabSettingView = null;
  }
}
