/*
 * Shows a two-column grid of video wallpaper search results for a keyword and loads them page by
 * page from a remote search. The keyword comes from the launching intent, from a fixed fallback,
 * or from the search box. getData issues a request whose doInBackground calls searchVideos with
 * the current key, page and pagesize, and onSuccess turns the JSON reply into VideowpBean rows. A
 * refresh picks a random start page and empties the list, while scrolling near the end calls
 * doLoadDataAgain, which moves page on by 10. The flags isLoadingData and canLoadMore are set here
 * and cleared in onSuccess and onFailure, and they hold back refresh and load-more while a request
 * is pending.
 */
package com.ls2021.goodweather.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ls2021.goodweather.BaseFragmentActivity;
import com.ls2021.goodweather.R;
import com.ls2021.goodweather.WeatherApplication;
import com.ls2021.goodweather.adapter.multitype.MultiTypeAdapter;
import com.ls2021.goodweather.adapter.multitype.OnLoadMoreListener;
import com.ls2021.goodweather.bean.LoadingBean;
import com.ls2021.goodweather.bean.LoadingEndBean;
import com.ls2021.goodweather.bean.LoadingEndViewBinder;
import com.ls2021.goodweather.bean.LoadingViewBinder;
import com.ls2021.goodweather.bean.VideowpBean;
import com.ls2021.goodweather.bean.VideowpViewBinder;
import com.ls2021.goodweather.utils.StatusBarCompat;
import com.ls2021.goodweather.utils.network.SealHttpAction;
import com.ls2021.goodweather.utils.network.http.HttpException;
import com.ls2021.goodweather.view.RecyclerViewNoBugGridLayoutManager;
import com.lsweather.videowallpaper.VideoWallpaper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideowpSearchActivity extends BaseFragmentActivity implements SwipeRefreshLayout.OnRefreshListener {

    protected MultiTypeAdapter adapter;
    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout swipeRefreshLayout;
    private ImageView iv_back;

    /**
     * Set true only after a non-empty page has been added. The scroll listener clears it before
     * calling doLoadDataAgain, so one scroll starts at most one load.
     */
    protected boolean canLoadMore = false;
    /**
     * True from the moment refresh or load-more starts a request until onSuccess or onFailure
     * runs. Refresh and load-more do nothing while it is set.
     */
    protected boolean isLoadingData = false;

    /**
     * Number of grid columns. Loading and end rows use all of them so that they fill a whole row.
     */
    private final static int SPAN_COUNT = 2;
    VideowpViewBinder videowpViewBinder;

    private EditText et_search;
    private Button btn_search;

    private View loading;

    /**
     * The list handed to the adapter: VideowpBean results, optionally followed by a LoadingBean or
     * LoadingEndBean row. The span lookup and the item-click callback read this list directly.
     */
    List<Object> items = new ArrayList<>();
    /**
     * Image URLs of the rows already in items; a result whose img URL is listed here is not added
     * again.
     */
    List<String> itemUrls = new ArrayList<>();        // 放置tag unique数组

    /**
     * Page number sent to the search. onCreate and onRefresh set it to a random value in 0..99,
     * and each load-more adds 10.
     */
    private int page = 40;
    /**
     * Page the current result set started from. While page still equals it, onSuccess treats the
     * reply as a first page and clears the list instead of appending.
     */
    private int pageInitValue = 40;
    private int pagesize = 30;

    private VideoWallpaper mVideoWallpaper = new VideoWallpaper();
    private String key = "美女";

    int beforeItemsLength = 0;
    /**
     * Counts load-more calls, starting from 1. Each call on which it reaches a multiple of 5 takes
     * the flag-dependent branch in doLoadDataAgain.
     */
    int loadCount = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videowp_search_multi);
        WeatherApplication.getInstance().addActivity(this);

        StatusBarCompat.setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        StatusBarCompat.changeToLightStatusBar(this);

        // With no typeName extra, the fallback keyword is used, swapped for the other fixed
        // keyword when WeatherApplication.isShowAd is set. Otherwise the trimmed extra becomes the
        // key.
        String typeName = getIntent().getStringExtra("typeName");

        if (TextUtils.isEmpty(typeName)) {
            key = "风景";
            if (WeatherApplication.isShowAd) {
                key = "美女";
            }
        } else {
            key = typeName.trim();
        }

        // A random start page in 0..99, so repeated searches for the same key can begin at
        // different pages. pageInitValue records it so that onSuccess can recognise the first
        // reply.
        page = new Random().nextInt(100);
        pageInitValue = page;

        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        et_search = findViewById(R.id.et_search);

        et_search.setInputType(InputType.TYPE_CLASS_TEXT);
        et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_ACTION_UNSPECIFIED is the plain Enter action, which comes with a KeyEvent.
                // The soft keyboard's search key sends IME_ACTION_SEARCH with no KeyEvent.
                // Returning false lets the editor's default handling continue.
                if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Hides the keyboard, takes the trimmed text as key and calls onRefresh to
                    // restart paging. If a request is still pending, onRefresh ignores the call,
                    // but key has already changed by then.
                    if (event != null || actionId == EditorInfo.IME_ACTION_SEARCH) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                        if (imm != null) {
                            View view = new View(VideowpSearchActivity.this);
                            ((ViewGroup)((ViewGroup) getWindow().getDecorView()).getChildAt(0)).addView(view);

                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);     //强制隐藏键盘
                        }

                        key = et_search.getText().toString().trim();

                        onRefresh();
                    }
                }

                return false;
            }

        });

        loading = findViewById(R.id.loading);

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        swipeRefreshLayout = findViewById(R.id.refresh_layout);

        swipeRefreshLayout.setOnRefreshListener(this);

        adapter = new MultiTypeAdapter();
        videowpViewBinder = new VideowpViewBinder();
        adapter.register(VideowpBean.class, videowpViewBinder);
        adapter.register(LoadingBean.class, new LoadingViewBinder());
        adapter.register(LoadingEndBean.class, new LoadingEndViewBinder());

        videowpViewBinder.setOnItemClick(new VideowpViewBinder.OnItemClick() {
            @Override
            public void onItemClick() {
                // Each item click passes the same items list object that the adapter displays to
                // WeatherApplication.
                WeatherApplication.setItems(items);//这里的目的就是传过去一个值

            }
        });

        GridLayoutManager gridLayoutManager = new RecyclerViewNoBugGridLayoutManager(this, SPAN_COUNT);
        // Result cells take one of the two columns, while loading and end rows take both. For
        // example, position 4 holding a LoadingBean spans 2.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                Object item = items.get(position);
                if (item instanceof LoadingBean || item instanceof LoadingEndBean) {
                    return SPAN_COUNT;
                }

                return 1;
            }

        });
        recyclerView.setLayoutManager(gridLayoutManager);

        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // canLoadMore is cleared before the load starts, so further scroll callbacks that
                // arrive before the reply do not start more loads.
                if (canLoadMore) {
                    canLoadMore = false;
                    doLoadDataAgain();
                }
            }

        });

        // The first request uses the random page chosen above; this call does not set
        // isLoadingData.
        getData();

    }

    /**
     * post queues the spinner change on the view's UI thread. onHideLoading below works the same
     * way.
     */
    public void onShowLoading() {
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    public void onHideLoading() {
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Picks a new random page, empties items and itemUrls, then requests. The call is ignored
     * while a request is pending. Because page equals pageInitValue again, onSuccess treats the
     * reply as a first page.
     */
    @Override
    public void onRefresh() {
        if (!isLoadingData) {
            onShowLoading();
            page = new Random().nextInt(100);
            pageInitValue = page;

            itemUrls.clear();
            items.clear();
            adapter.setItems(items);
            adapter.notifyDataSetChanged();

            getData();

            isLoadingData = true;
        }
    }

    /**
     * Every branch ends with the same step: 100 ms later, page grows by 10 and getData runs. For
     * example, start page 37 gives 47 on the first load-more and 57 on the second. The branches
     * differ only in whether a LoadingBean row is appended first.
     */
    public void doLoadDataAgain() {
        if (!isLoadingData) {
            loadCount = loadCount + 1;
            isLoadingData = true;
            // On every fifth call, when WeatherApplication.isShowAd is set and key equals the
            // fixed keyword tested below, no loading row is added. Every other case appends one.
            if (loadCount % 5 == 0) {
                if (WeatherApplication.isShowAd) {
                    if ("美女".equals(key)) {
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                page += 10;

                                getData();

                                isLoadingData = true;
                            }

                        }, 100);
                    } else {
                        items.add(new LoadingBean());
                        adapter.setItems(items);
                        adapter.notifyDataSetChanged();

                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                page += 10;

                                getData();

                                isLoadingData = true;
                            }

                        }, 100);
                    }
                } else {
                    items.add(new LoadingBean());
                    adapter.setItems(items);
                    adapter.notifyDataSetChanged();

                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            page += 10;

                            getData();

                            isLoadingData = true;
                        }

                    }, 100);
                }
            } else {
                items.add(new LoadingBean());
                adapter.setItems(items);
                adapter.notifyDataSetChanged();

                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        page += 10;

                        getData();

                        isLoadingData = true;
                    }

                }, 100);
            }
        }
    }

    @Override
    public Object doInBackground(int requestCode, String id) {
        String str = null;

        // REQUEST_CODE_VIDEO_SEARCH is the one getData passes to request. An HttpException gives
        // null, and onSuccess treats null as nothing to show.
        if (requestCode == SealHttpAction.REQUEST_CODE_VIDEO_SEARCH) {
            try {
                str = action.searchVideos(key, page, pagesize);
            } catch (HttpException e) {
                e.printStackTrace();
                return null;
            }
        }

        return str;
    }

    /**
     * Both flags are cleared and the spinner is hidden before parsing, so even an unparsable reply
     * lets refresh and load-more run again. canLoadMore comes back on only after a non-empty page
     * has been added.
     */
    @Override
    public void onSuccess(int requestCode, Object result) {
        try {
            isLoadingData = false;
            canLoadMore = false;
            onHideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A load-more that failed drops its loading row.
        if (result == null && !items.isEmpty() && items.get(items.size() - 1) instanceof LoadingBean) {
            items.remove(items.size() - 1);
            adapter.notifyDataSetChanged();
        }
        if (result == null) {
            return;
        }

        String str = null;

        if (requestCode == SealHttpAction.REQUEST_CODE_VIDEO_SEARCH) {
            str = (String) result;

            JSONObject object = null;

            try {
                object = new JSONObject(str);

                int code = object.getInt("code");

                // Leftover rows are dropped on a first page. For example, with start page 37, the
                // reply for 37 replaces the list and the reply for 47 is appended.
                if (page == pageInitValue) {
                    items.clear();
                    itemUrls.clear();
                }

                // A code other than 0 leaves items unchanged and canLoadMore false.
                if (code == 0) {
                    JSONArray jsonArray = object.getJSONArray("res");

                    // An empty res array ends paging through onShowNoMore.
                    if (jsonArray.length() == 0) {
                        onShowNoMore();
                    } else {
                        // The trailing loading row is removed before appending, but only when the
                        // list holds more than one entry.
                        if (items.size() > 1) {
                            if (items.get(items.size() - 1) instanceof LoadingBean) {
                                items.remove(items.size() - 1);
                            }
                        }

                        beforeItemsLength = items.size();

                        // Each result is parsed on its own, so a missing or mistyped field skips
                        // only that one entry.
                        for (int j = 0; j < jsonArray.length(); j++) {
                            try {
                                JSONObject jsonObject = jsonArray.getJSONObject(j);

                                VideowpBean item = new VideowpBean();
                                item.setTag(jsonObject.getString("tag"));
                                item.setVideo(jsonObject.getString("video"));
                                item.setDuration(jsonObject.getString("duration"));
                                item.setFavnum(jsonObject.getString("favnum"));
                                item.setCategory(jsonObject.getString("category"));
                                String url = jsonObject.getString("img");
                                item.setImg(url);
                                item.setUser(jsonObject.getJSONObject("user").toString());
                                item.setId(jsonObject.getString("id"));
                                item.setViewVideo(jsonObject.getString("view_video"));
                                item.setNickname(jsonObject.getString("name"));

                                // Results are deduplicated by image URL across every page since
                                // the last refresh or first page, because itemUrls is cleared only
                                // at those points.
                                if (!itemUrls.contains(url)) {
                                    items.add(item);

                                    itemUrls.add(url);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        adapter.setItems(items);
                        adapter.notifyDataSetChanged();

                        // Re-enables scroll load-more only after a non-empty result page.
                        canLoadMore = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resets the flags and hides the spinner; items is left as it is.
     */
    @Override
    public void onFailure(int requestCode, int state, Object result) {
        try {
            isLoadingData = false;
            canLoadMore = false;
            onHideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When the list has more than one entry, a trailing loading row is swapped for the end marker.
     * An empty list switches to the no-data view, and a single-entry list is left as it is. In
     * every case, scroll load-more stays off.
     */
    public void onShowNoMore() {
        if (items.size() > 1) {
            if (items.get(items.size() - 1) instanceof LoadingBean) {
                items.remove(items.size() - 1);
                items.add(new LoadingEndBean());
                adapter.notifyDataSetChanged();
            }
        } else if (items.size() == 0) {
            showNoData();
        }

        canLoadMore = false;
    }

    /**
     * Switches between the grid and the view with id loading; getData always switches back to the
     * grid before requesting.
     */
    public void showNormal() {
        recyclerView.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
    }

    public void showNoData() {
        recyclerView.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
    }

    public void getData() {
        showNormal();

        request(SealHttpAction.REQUEST_CODE_VIDEO_SEARCH);
    }

}
