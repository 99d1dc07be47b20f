/*
 * Wires a search screen's views into fields of the activity and sends taps on four image views to
 * its onViewClicked; unbind undoes all of it. The constructor looks up each view by id in the
 * source view, and Butter Knife's Utils throws if a view is missing or of the wrong type, naming
 * the field in the message. The four clickable views are also kept here so unbind can detach their
 * listeners. unbind may run only once, since a second call throws.
 */
package com.ls2021.goodweather.ui;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ls2021.goodweather.R;
import com.ls2021.mvplibrary.view.flowlayout.TagFlowLayout;

/**
 * 搜索界面
 */
public class SearchCityActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the binding as cleared.
   */
  private SearchCityActivity target;

  /**
   * Kept as a plain View so unbind can clear its click listener after the activity field is
   * nulled.
   */
  private View ivClearSearchView;

  private View clearAllRecordsView;

  private View ivArrowView;

  private View voiceSearchView;

  /**
   * Binds against the window's decor view, so the activity's content view must already be set
   * before this runs.
   */
  public SearchCityActivity_ViewBinding(SearchCityActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SearchCityActivity_ViewBinding(final SearchCityActivity target, View source) {
    this.target = target;

    View view;
    // Non-clickable views are found and cast in one call; the clickable ones below split lookup
    // and cast because the same View also gets a listener.
    target.editQuery = Utils.findRequiredViewAsType(source, R.id.edit_query, "field 'editQuery'", AutoCompleteTextView.class);
    view = Utils.findRequiredView(source, R.id.iv_clear_search, "field 'ivClearSearch' and method 'onViewClicked'");
    target.ivClearSearch = Utils.castView(view, R.id.iv_clear_search, "field 'ivClearSearch'", ImageView.class);
    ivClearSearchView = view;
    // DebouncingOnClickListener ignores repeat clicks that arrive before it re-enables itself, so
    // a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All four listeners call the same method with the tapped view, so onViewClicked has to
        // tell them apart from v, for example by its id.
        target.onViewClicked(v);
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.clear_all_records, "field 'clearAllRecords' and method 'onViewClicked'");
    target.clearAllRecords = Utils.castView(view, R.id.clear_all_records, "field 'clearAllRecords'", ImageView.class);
    clearAllRecordsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.flSearchRecords = Utils.findRequiredViewAsType(source, R.id.fl_search_records, "field 'flSearchRecords'", TagFlowLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_arrow, "field 'ivArrow' and method 'onViewClicked'");
    target.ivArrow = Utils.castView(view, R.id.iv_arrow, "field 'ivArrow'", ImageView.class);
    ivArrowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llHistoryContent = Utils.findRequiredViewAsType(source, R.id.ll_history_content, "field 'llHistoryContent'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.voice_search, "field 'voiceSearch' and method 'onViewClicked'");
    target.voiceSearch = Utils.castView(view, R.id.voice_search, "field 'voiceSearch'", ImageView.class);
    voiceSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    SearchCityActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the guard above trips on any later call.
    this.target = null;

    target.editQuery = null;
    target.ivClearSearch = null;
    target.toolbar = null;
    target.rv = null;
    target.clearAllRecords = null;
    target.flSearchRecords = null;
    target.ivArrow = null;
    target.llHistoryContent = null;
    target.voiceSearch = null;

    // Removing the listeners drops the anonymous classes' references to the activity, so these
    // views no longer keep it reachable.
    ivClearSearchView.setOnClickListener(null);
    ivClearSearchView = null;
    clearAllRecordsView.setOnClickListener(null);
    clearAllRecordsView = null;
    ivArrowView.setOnClickListener(null);
    ivArrowView = null;
    voiceSearchView.setOnClickListener(null);
    voiceSearchView = null;
  }
}
