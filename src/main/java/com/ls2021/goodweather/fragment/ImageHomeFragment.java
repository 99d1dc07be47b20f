/*
 * items is the one list shared by the adapter, the grid's span lookup and the request callbacks; a
 * request runs load off the main thread with skip page*pagesize, and onSuccess parses the JSON
 * into items. Two flags gate requests: isLoadingData blocks a second refresh or load-more while
 * one is out, and canLoadMore is set only after a non-empty page, so an empty page, a failure or a
 * null result stops paging until a pull-down resets page to 0. Subclasses change the request code,
 * fetch, list key, row class and binders.
 */
package com.ls2021.goodweather.fragment;

import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ls2021.goodweather.R;
import com.ls2021.goodweather.adapter.multitype.MultiTypeAdapter;
import com.ls2021.goodweather.adapter.multitype.OnLoadMoreListener;
import com.ls2021.goodweather.bean.LoadingBean;
import com.ls2021.goodweather.bean.LoadingEndBean;
import com.ls2021.goodweather.bean.LoadingEndViewBinder;
import com.ls2021.goodweather.bean.LoadingViewBinder;
import com.ls2021.goodweather.bean.PicassoImageBean;
import com.ls2021.goodweather.bean.PicassoImageViewBinder;
import com.ls2021.goodweather.utils.network.SealHttpAction;
import com.ls2021.goodweather.utils.network.http.HttpException;
import com.ls2021.goodweather.view.RecyclerViewNoBugGridLayoutManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Two-column grid of the image API's images, hot (type 0) or new (type 1), pagesize at a time.
 * Pulling down reloads from page 0, and scrolling to the end appends the next page until an
 * empty page shows the end row. Subclasses list other pages of the same API.
 */
public class ImageHomeFragment extends BaseAsyncLazyFragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final int SPAN_COUNT = 2;
    protected RecyclerView recyclerView;
    protected MultiTypeAdapter adapter;
    protected SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Cleared by every answer and by the scroll trigger, so at most one load-more starts per page
     * shown.
     */
    protected boolean canLoadMore = false;
    protected boolean isLoadingData = false;
    /**
     * Handed to the adapter by reference, so changes here show once notifyDataSetChanged is
     * called.
     */
    List<Object> items = new ArrayList<>();
    private int page = 0;
    /**
     * Rows per request; page 2 with the default of 30 asks for skip 60, limit 30.
     */
    protected int pagesize = 30;

    public static Fragment newInstance(int type) {
        Fragment fragment = new ImageHomeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_multi;
    }

    /** The rows this list shows besides the loading and end rows. */
    protected void registerItems(MultiTypeAdapter adapter) {
        adapter.register(PicassoImageBean.class, new PicassoImageViewBinder());
    }

    protected int getRequestCode() {
        return SealHttpAction.REQUEST_CODE_IMAGE_HOME;
    }

    /** Fetches one page of the list. */
    protected String load(int skip, int limit) throws HttpException {
        return action.getImageHome(getArguments().getInt("type"), skip, limit);
    }

    /** The key of the page's list in the answer's "res". */
    protected String getListKey() {
        return "vertical";
    }

    /** One row of the list from one entry of the answer. */
    protected Object parseItem(JSONObject entry) throws Exception {
        PicassoImageBean bean = new PicassoImageBean();
        bean.setId(entry.getString("id"));
        bean.setImg(entry.getString("img"));
        return bean;
    }

    @Override
    protected void initView() {
        recyclerView = findView(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        swipeRefreshLayout = findView(R.id.refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        adapter = new MultiTypeAdapter();
        // Subclass rows register first, so their view types come before those of the loading and
        // end rows.
        registerItems(adapter);
        adapter.register(LoadingBean.class, new LoadingViewBinder());
        adapter.register(LoadingEndBean.class, new LoadingEndViewBinder());
        GridLayoutManager manager = new RecyclerViewNoBugGridLayoutManager(getActivity(), SPAN_COUNT);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                Object item = items.get(position);
                // Loading and end rows take both columns so they sit alone on a line; each other
                // row takes one of the two.
                return item instanceof LoadingBean || item instanceof LoadingEndBean ? SPAN_COUNT : 1;
            }
        });
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (canLoadMore) {
                    // Cleared before loading so that the further scroll events that fire while the
                    // last row stays visible do nothing.
                    canLoadMore = false;
                    doLoadDataAgain();
                }
            }
        });
    }

    @Override
    protected void initData() {
        request(getRequestCode());
    }

    @Override
    public void onRefresh() {
        if (!isLoadingData) {
            swipeRefreshLayout.setRefreshing(true);
            // Resetting page makes onSuccess replace the list rather than append to it.
            page = 0;
            request(getRequestCode());
            isLoadingData = true;
        }
    }

    public void doLoadDataAgain() {
        if (!isLoadingData) {
            // The loading row shows at the end while the page is fetched; onSuccess removes it.
            items.add(new LoadingBean());
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            isLoadingData = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // page advances only when the delayed request is sent, so doInBackground reads
                    // the new page, e.g. page 1 fetches skip 30.
                    page++;
                    request(getRequestCode());
                }
            }, 100);
        }
    }

    @Override
    public Object doInBackground(int requestCode, String id) {
        try {
            // A fetch error is logged and returned as null; onSuccess, if it receives null, only
            // drops a trailing loading row.
            return load(page * pagesize, pagesize);
        } catch (HttpException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        isLoadingData = false;
        canLoadMore = false;
        swipeRefreshLayout.setRefreshing(false);
        // A load-more that failed drops its loading row.
        if (result == null && !items.isEmpty() && items.get(items.size() - 1) instanceof LoadingBean) {
            items.remove(items.size() - 1);
            adapter.notifyDataSetChanged();
        }
        // After a null result from a load-more, page stays advanced and canLoadMore stays false,
        // so only a pull-down fetches again.
        if (result == null) {
            return;
        }
        try {
            // The answer must be a JSON string whose "res" object holds an array under
            // getListKey(), e.g. res.vertical here; anything else throws before items is touched
            // and is only logged.
            JSONArray list = new JSONObject((String) result).getJSONObject("res").getJSONArray(getListKey());
            if (page == 0) {
                // Page 0 answers replace the list; later pages append.
                items.clear();
            }
            // Drops the load-more row so it never sits among the appended rows.
            if (!items.isEmpty() && items.get(items.size() - 1) instanceof LoadingBean) {
                items.remove(items.size() - 1);
            }
            if (list.length() == 0) {
                // An empty page adds the end row and leaves canLoadMore false, so scrolling stops
                // asking.
                items.add(new LoadingEndBean());
            } else {
                for (int i = 0; i < list.length(); i++) {
                    try {
                        items.add(parseItem(list.getJSONObject(i)));
                    } catch (Exception e) {
                        // A bad entry is skipped alone; canLoadMore is still set even if every
                        // entry failed.
                        e.printStackTrace();
                    }
                }
                canLoadMore = true;
            }
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int requestCode, int httpStatusCode, Object throwable) {
        // Resets the flags and the spinner but leaves items untouched; with canLoadMore false, no
        // load-more follows until a pull-down.
        isLoadingData = false;
        canLoadMore = false;
        swipeRefreshLayout.setRefreshing(false);
    }
}
