/*
 * Shows images as a two-column grid, fetched page by page with pagesize 20. getData sends the
 * image request code; doInBackground turns it into a fetch for the current page, and onSuccess
 * parses the JSON into image rows, replacing the list when page is 0 and appending otherwise. The
 * same items list backs both the adapter and the span lookup. isLoadingData blocks a second
 * refresh or load while one is pending. canLoadMore is re-armed only after a page has been
 * appended, so one scroll to the end starts at most one load.
 */
package com.ls2021.goodweather.fragment;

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

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Two-column grid of images loaded 20 at a time with REQUEST_CODE_IMAGE_HORIZONTAL. Pulling down
 * reloads from page 0, and scrolling to the end appends the next page.
 */
public class ImageHorizontalFragment extends BaseAsyncLazyFragment implements SwipeRefreshLayout.OnRefreshListener {

    protected RecyclerView recyclerView;
    protected MultiTypeAdapter adapter;
    private static final int SPAN_COUNT = 2;
    protected SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set true only after onSuccess appends a page. The scroll listener clears it before a load,
     * and every success or failure clears it too.
     */
    protected boolean canLoadMore = false;
    /**
     * True from the moment a refresh or load-more starts until onSuccess or onFailure clears it.
     * While it is set, both onRefresh and doLoadDataAgain do nothing.
     */
    protected boolean isLoadingData = false;
    List<Object> items = new ArrayList<>();
    Random random;
    /**
     * Zero-based page index read by doInBackground at request time. A value of 0 also tells
     * onSuccess to replace the list instead of appending to it.
     */
    private int page = 0;
    private int pagesize = 20;
    int beforeItemsLength = 0;

    public static Fragment newInstance() {
        return new ImageHorizontalFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_multi;
    }

    @Override
    protected void initView() {
        recyclerView = findView(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        swipeRefreshLayout = findView(R.id.refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        adapter = new MultiTypeAdapter();
        // Images, the loading row and the end row are the only row classes this fragment ever puts
        // into items.
        adapter.register(PicassoImageBean.class, new PicassoImageViewBinder());
        adapter.register(LoadingBean.class, new LoadingViewBinder());
        adapter.register(LoadingEndBean.class, new LoadingEndViewBinder());
        GridLayoutManager mGridLayoutManager = new RecyclerViewNoBugGridLayoutManager(getActivity(), SPAN_COUNT);
        //设置GridLayoutManager宽度占比（1~SPAN_COUNT）
        mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 如果item的数据是LoadingBean或是LoadingEndBean，则显示占2列宽度，否则占1列宽度
                Object item = items.get(position);
                // The lookup indexes this fragment's items list, so that list must match what the
                // adapter currently holds. Otherwise a position can point at the wrong row or past
                // the end.
                return item instanceof LoadingBean || item instanceof LoadingEndBean ? SPAN_COUNT : 1;
            }
        });

        recyclerView.setLayoutManager(mGridLayoutManager);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new OnLoadMoreListener() { //设置滚动监听，判断是否需要加载更多（上拉刷新）
            @Override
            public void onLoadMore() {
                // Clearing the flag before loading means repeated scroll callbacks at the list end
                // start only one load.
                if (canLoadMore) {
                    canLoadMore = false;
                    doLoadDataAgain();
                }
            }

        });
    }

    @Override
    protected void initData() {
        // The first load runs with page 0, so onSuccess treats it like a refresh and fills the
        // list from empty.
        getData();
    }

    //显示正在刷新动画
    public void onShowLoading() {
        // Posted to the view rather than called directly, so setRefreshing runs from the view's
        // message queue, even if the layout is not attached yet.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    //隐藏正在刷新动画
    public void onHideLoading() {
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onRefresh() { // 下拉刷新事件，会再次请求数据
        // Refused while a load is pending. The flag is raised after getData has been called.
        if (!isLoadingData) {
            onShowLoading();
            // Resetting page makes onSuccess clear the old rows before it adds the new first page.
            page = 0;
            getData();
            isLoadingData = true;
        }
    }

    public void doLoadDataAgain() {// 每当用户看到最后一项的时候就加载更多
        if (!isLoadingData) {
            //添加一个加载更多的动画
            items.add(new LoadingBean());
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            // Raised before the 100 ms delay, so a refresh or another scroll callback during the
            // wait is refused.
            isLoadingData = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // page advances only when the request is actually sent, 100 ms after the
                    // spinner row appears. After the first page, for example, it goes from 0 to 1.
                    page++;
                    getData();
                    isLoadingData = true;
                }
            }, 100);
        }
    }

    @Override
    public Object doInBackground(int requestCode, String id) {
        // Only the image request code is served. Any other code yields null, which onSuccess
        // treats as no data.
        switch (requestCode) {
            //接口获取横屏图片
            case SealHttpAction.REQUEST_CODE_IMAGE_HORIZONTAL:
                try {
                    // Reads page at call time, so the page set by onRefresh or doLoadDataAgain
                    // before getData is the one fetched. An HttpException is turned into null.
                    return action.getHorizontalImage(page, pagesize);
                } catch (HttpException e) {
                    e.printStackTrace();
                    return null;
                }
            default:
                return null;
        }
    }

    @Override
    public void onSuccess(int requestCode, final Object result) {

        try {
            // Both flags are cleared first, so a refresh is allowed again whatever follows.
            // Load-more stays off unless a page is appended below.
            isLoadingData = false;
            canLoadMore = false;
            onHideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The source has four pages (0 to 3): the request past them has no address, so no answer.
        if (page == 4) {
            // Example: pages 0 to 3 at 20 each give at most 80 images. The fourth load-more sets
            // page to 4; its answer is ignored and the spinner row becomes the end row.
            onShowNoMore();
            return;
        }

        // A load-more that failed drops its loading row.
        if (result == null && !items.isEmpty() && items.get(items.size() - 1) instanceof LoadingBean) {
            items.remove(items.size() - 1);
            adapter.notifyDataSetChanged();
        }
        if (result == null) {
            return;
        }

        switch (requestCode) {
            case SealHttpAction.REQUEST_CODE_IMAGE_HORIZONTAL:
                String backinfo = (String) result;
                try {
                    // The answer must hold a string code and a data object. A missing key throws,
                    // and the catch below leaves the list as it was.
                    JSONObject rootJson = new JSONObject(backinfo);
                    String code = rootJson.getString("code");
                    JSONObject data = rootJson.getJSONObject("data");
                    // On page 0 the old rows are dropped once code and data are read, before code
                    // is compared with "0".
                    if (page == 0) {
                        items.clear();
                        adapter.notifyDataSetChanged();
                    }
                    if ("0".equals(code)) {
                        JSONArray jsonArray = data.getJSONArray("list");
                        if (page == 4) {
                            onShowNoMore();
                        } else {
                            //删除正在加载的界面
                            if (items.size() > 1 && items.get(items.size() - 1) instanceof LoadingBean) {
                                items.remove(items.size() - 1);
                            }
                            beforeItemsLength = items.size();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                try {
                                    // An entry without id or sourceUrl throws and is skipped,
                                    // while the remaining entries are still added.
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    String id = jsonObject.getString("id");
                                    String sourceUrl = jsonObject.getString("sourceUrl");
                                    PicassoImageBean image = new PicassoImageBean();
                                    image.setId(id);
                                    image.setImg(sourceUrl);
                                    items.add(image);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            adapter.setItems(items);
                            adapter.notifyDataSetChanged();
                            // Setting it here is the only place that makes load-more possible
                            // again.
                            canLoadMore = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }


    @Override
    public void onFailure(int requestCode, int httpStatusCode, Object throwable) {
        // Only resets the flags and hides the spinner. canLoadMore stays false, so scrolling
        // cannot start another load until a later success appends a page.
        try {
            isLoadingData = false;
            canLoadMore = false;
            onHideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onShowNoMore() {
        //把加载中的动画换成没有更多的提示
        if (items.size() > 1 && items.get(items.size() - 1) instanceof LoadingBean) {
            items.remove(items.size() - 1);
            items.add(new LoadingEndBean());
            adapter.notifyDataSetChanged();
        }
        canLoadMore = false;
    }

    public void getData() {
        // This request code is the one doInBackground and onSuccess switch on, so all three must
        // change together.
        request(SealHttpAction.REQUEST_CODE_IMAGE_HORIZONTAL);
    }

}
