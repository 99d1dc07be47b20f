/*
 * Binds SettingActivity's views to its fields and routes their clicks. The constructor looks up
 * each required view under a root view and stores it in an activity field. Each clickable view
 * gets a debounced listener that passes the clicked view to the activity's onViewClicked. Those
 * clickable views are also kept in this object's own fields, so unbind can later clear the
 * activity's fields, detach every listener and drop the references. A binding can be unbound only
 * once.
 */
package com.ls2021.goodweather.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.slider.Slider;
import com.ls2021.goodweather.R;
import com.ls2021.mvplibrary.view.SwitchButton;

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Stays set until unbind; null marks a binding that has already been cleared, which is what the
   * second-call check in unbind tests.
   */
  private SettingActivity target;

  /**
   * The nine fields below hold each view that got a click listener, so unbind can remove that
   * listener.
   */
  private View llCollectView;

  private View llSetVoiceView;

  private View llClearWallpageView;

  private View llOtherView;

  private View llImgBzView;

  private View ivAdView;

  private View imgCloseView;

  /**
   * ll_wallpage and ll_about have no field on the activity, so this field and llAboutView are the
   * only references to those two views.
   */
  private View llWallpageView;

  private View llAboutView;

  public SettingActivity_ViewBinding(SettingActivity target) {
    // Searches from the window's decor view, so any view in the activity's window can be found;
    // the content view must already be set, or the required lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent or the view is not of the given class; the
    // quoted text only names the field in that error message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.wbEveryday = Utils.findRequiredViewAsType(source, R.id.wb_everyday, "field 'wbEveryday'", SwitchButton.class);
    target.nsVoicer = Utils.findRequiredViewAsType(source, R.id.ns_voicer, "field 'nsVoicer'", Spinner.class);
    target.sliderSpeed = Utils.findRequiredViewAsType(source, R.id.slider_speed, "field 'sliderSpeed'", Slider.class);
    target.sliderPitch = Utils.findRequiredViewAsType(source, R.id.slider_pitch, "field 'sliderPitch'", Slider.class);
    target.sliderVolume = Utils.findRequiredViewAsType(source, R.id.slider_volume, "field 'sliderVolume'", Slider.class);
    target.wbVoiceSearch = Utils.findRequiredViewAsType(source, R.id.wb_voice_search, "field 'wbVoiceSearch'", SwitchButton.class);
    target.voice_sb = Utils.findRequiredViewAsType(source, R.id.voice_sb, "field 'voice_sb'", SwitchButton.class);
    // For a view that is both a field and a click target, the raw view is found once, cast
    // separately for the activity field, and that same view is kept for unbind and given the
    // listener.
    view = Utils.findRequiredView(source, R.id.ll_collect, "field 'll_collect' and method 'onViewClicked'");
    target.ll_collect = Utils.castView(view, R.id.ll_collect, "field 'll_collect'", LinearLayout.class);
    llCollectView = view;
    // The debouncing listener ignores repeat clicks until the main thread re-enables it, so a
    // quick double tap reaches onViewClicked once; all listeners share one handler, which tells
    // sources apart by the view passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_set_voice, "field 'll_set_voice' and method 'onViewClicked'");
    target.ll_set_voice = Utils.castView(view, R.id.ll_set_voice, "field 'll_set_voice'", RelativeLayout.class);
    llSetVoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_clear_wallpage, "field 'll_clear_wallpage' and method 'onViewClicked'");
    target.ll_clear_wallpage = Utils.castView(view, R.id.ll_clear_wallpage, "field 'll_clear_wallpage'", LinearLayout.class);
    llClearWallpageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.adContainer = Utils.findRequiredViewAsType(source, R.id.adContainer, "field 'adContainer'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_other, "field 'll_other' and method 'onViewClicked'");
    target.ll_other = Utils.castView(view, R.id.ll_other, "field 'll_other'", LinearLayout.class);
    llOtherView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tv_vsersion = Utils.findRequiredViewAsType(source, R.id.tv_vsersion, "field 'tv_vsersion'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_img_bz, "field 'll_img_bz' and method 'onViewClicked'");
    target.ll_img_bz = Utils.castView(view, R.id.ll_img_bz, "field 'll_img_bz'", LinearLayout.class);
    llImgBzView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.adViewContainer = Utils.findRequiredViewAsType(source, R.id.adViewContainer, "field 'adViewContainer'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_ad, "field 'iv_ad' and method 'onViewClicked'");
    target.iv_ad = Utils.castView(view, R.id.iv_ad, "field 'iv_ad'", ImageView.class);
    ivAdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_close, "field 'img_close' and method 'onViewClicked'");
    target.img_close = Utils.castView(view, R.id.img_close, "field 'img_close'", ImageView.class);
    imgCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Found only to receive clicks: no activity field is assigned, so unbind has no field to clear
    // for this view or for ll_about.
    view = Utils.findRequiredView(source, R.id.ll_wallpage, "method 'onViewClicked'");
    llWallpageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_about, "method 'onViewClicked'");
    llAboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Reading and then nulling the target first makes a second call throw instead of repeating the
    // cleanup on views that are already gone.
    SettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's fields drops its references to views that may no longer be attached.
    target.toolbar = null;
    target.wbEveryday = null;
    target.nsVoicer = null;
    target.sliderSpeed = null;
    target.sliderPitch = null;
    target.sliderVolume = null;
    target.wbVoiceSearch = null;
    target.voice_sb = null;
    target.ll_collect = null;
    target.ll_set_voice = null;
    target.ll_clear_wallpage = null;
    target.adContainer = null;
    target.ll_other = null;
    target.tv_vsersion = null;
    target.ll_img_bz = null;
    target.adViewContainer = null;
    target.iv_ad = null;
    target.img_close = null;

    // Removing the listeners matters because each anonymous listener captures the activity, and
    // the view would otherwise keep it reachable.
    llCollectView.setOnClickListener(null);
    llCollectView = null;
    llSetVoiceView.setOnClickListener(null);
    llSetVoiceView = null;
    llClearWallpageView.setOnClickListener(null);
    llClearWallpageView = null;
    llOtherView.setOnClickListener(null);
    llOtherView = null;
    llImgBzView.setOnClickListener(null);
    llImgBzView = null;
    ivAdView.setOnClickListener(null);
    ivAdView = null;
    imgCloseView.setOnClickListener(null);
    imgCloseView = null;
    llWallpageView.setOnClickListener(null);
    llWallpageView = null;
    llAboutView.setOnClickListener(null);
    llAboutView = null;
  }
}
