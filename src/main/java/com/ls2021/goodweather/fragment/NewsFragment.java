/*
 * Shows a single-column list of news articles of one type, fetched in slices of pagesize starting
 * at the offset held in start. A full-screen progress view covers the list until the first answer
 * arrives; later reloads use the pull-to-refresh spinner instead. getData sends the news list
 * code, doInBackground turns start, pagesize and type into a fetch, and onSuccess parses the JSON.
 * The list is replaced when page is 0 and appended to otherwise. isLoadingData blocks overlapping
 * loads, and canLoadMore is re-armed only after articles are appended, so one scroll to the end
 * starts one load.
 */
package com.ls2021.goodweather.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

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
import com.ls2021.goodweather.bean.NewsBannerBean;
import com.ls2021.goodweather.bean.NewsBannerViewBinder;
import com.ls2021.goodweather.bean.NewsBean;
import com.ls2021.goodweather.bean.NewsBeanViewBinder;
import com.ls2021.goodweather.utils.network.SealHttpAction;
import com.ls2021.goodweather.utils.network.http.HttpException;
import com.ls2021.goodweather.view.RecyclerViewNoBugGridLayoutManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsFragment extends BaseAsyncLazyFragment implements SwipeRefreshLayout.OnRefreshListener {

    protected RecyclerView recyclerView;
    protected MultiTypeAdapter adapter;
    private static final int SPAN_COUNT = 1;
    protected SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set true only after onSuccess appends articles. The scroll listener, onSuccess and onFailure
     * all clear it.
     */
    protected boolean canLoadMore = false;
    /**
     * True from the start of a refresh or load-more until an answer arrives. onRefresh and
     * doLoadDataAgain are refused while it is set.
     */
    protected boolean isLoadingData = false;
    List<Object> items = new ArrayList<>();
    Random random;
    List<String> itemUrls = new ArrayList<>();
    int beforeItemsLength = 0;

    /**
     * page only decides whether the next answer replaces the list (0) or is appended. The server
     * offset comes from start.
     */
    private int page = 0;
    /**
     * Offset of the first article to request, sent as text. doLoadDataAgain moves it forward and
     * onRefresh resets it to 0.
     */
    private int start = 0;
    private int pagesize = 10;
    /**
     * Category sent with every request, taken from the argument set by newInstance. It stays empty
     * if the fragment has no arguments.
     */
    private String type = "";
    private Handler mHandler = new Handler(Looper.getMainLooper());
    // relativelayout标识
    private RelativeLayout rl_progress;
    int loadCount = 1;

    /**
     * Stores type in the arguments bundle so initView can read it when the view is built.
     */
    public static Fragment newInstance(String type) {
        Fragment fragment = new NewsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_multi;
    }

    @Override
    protected void initView() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            type = arguments.getString("type");
        }
        rl_progress = findView(R.id.rl_progress);
        recyclerView = findView(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        swipeRefreshLayout = findView(R.id.refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        adapter = new MultiTypeAdapter();
        adapter.register(NewsBannerBean.class, new NewsBannerViewBinder());
        adapter.register(NewsBean.class, new NewsBeanViewBinder());
        adapter.register(LoadingBean.class, new LoadingViewBinder());
        adapter.register(LoadingEndBean.class, new LoadingEndViewBinder());
        GridLayoutManager mGridLayoutManager = new RecyclerViewNoBugGridLayoutManager(getActivity(), SPAN_COUNT);
        mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 单列布局，每个item都只占1列宽度
                Object item = items.get(position);
                if (item instanceof LoadingBean) {
                    return 1;
                } else if (item instanceof LoadingEndBean) {
                    return 1;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(mGridLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new OnLoadMoreListener() {

            //设置滚动监听，判断是否需要加载更多
            @Override
            public void onLoadMore() {
                // Cleared before loading, so the repeated callbacks at the list end start only one
                // load.
                if (canLoadMore) {
                    canLoadMore = false;
                    doLoadDataAgain();
                }
            }

        });
    }

    @Override
    protected void initData() {
        // The full-screen progress view is shown only for this first load. showUI hides it on the
        // first success or failure.
        showLoading();
        getData();
    }

    //显示正在刷新动画
    public void onShowLoading() {
        // Posted so setRefreshing runs from the view's message queue, even before the layout is
        // attached.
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

        // Refused while a load is pending.
        if (!isLoadingData) {
            onShowLoading();
            page = 0;
            // start must go back to 0 together with page. page 0 makes onSuccess clear the list,
            // but start decides which articles come back, so resetting only page would fill the
            // cleared list with a later slice.
            start = 0;
            getData();
            isLoadingData = true;
        }


    }

    public void doLoadDataAgain() {
        if (!isLoadingData) {
            //添加一个加载更多的动画
            items.add(new LoadingBean());
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            loadCount += 1;
            // Raised before the 100 ms delay, so a refresh or a second scroll callback during the
            // wait is refused.
            isLoadingData = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    page++;
                    // The offset grows by pagesize on each load. With pagesize 10, requests start
                    // at 0, 10, 20, 30 and so on, so no article is skipped.
                    start = start + pagesize;
                    getData();
                    isLoadingData = true;
                }
            }, 100);
        }

    }

    @Override
    public Object doInBackground(int requestCode, String id) {
        switch (requestCode) {
            case SealHttpAction.REQUEST_CODE_GET_NEWS_LIST:
                try {
                    // Offset, size and type are read as strings at call time, so start must
                    // already be advanced before getData runs. An HttpException is turned into
                    // null.
                    return action.getNewsLists(String.valueOf(start), String.valueOf(pagesize), type);
                } catch (HttpException e) {
                    e.printStackTrace();
                    return null;
                }
        }
        // Codes other than the news list code fall through to null.
        return null;
    }

    @Override
    public void onSuccess(int requestCode, final Object result) {
        try {
            isLoadingData = false;
            canLoadMore = false;
            onHideLoading();
            // showUI runs on every answer, so the full-screen progress view is gone after the
            // first one, even when it carried no data.
            showUI();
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
        switch (requestCode) {
            case SealHttpAction.REQUEST_CODE_GET_NEWS_LIST:
                String backinfo = (String) result;
                try {
                    JSONObject rootJson = new JSONObject(backinfo);
                    // The answer must hold a string msg and a result object. A missing key throws,
                    // and the catch below leaves the list untouched.
                    String msg = rootJson.getString("msg");
                    JSONObject data = rootJson.getJSONObject("result");
                    // On page 0 the old articles are dropped once msg and result are read, before
                    // msg is compared with "ok".
                    if (page == 0) {
                        items.clear();
                        itemUrls.clear();
                        adapter.notifyDataSetChanged();
                    }
                    if ("ok".equals(msg)) {
                        JSONArray jsonArray = data.getJSONArray("list");
                        // An empty list means the offset is past the last article, so the spinner
                        // row becomes the end row and load-more stays off.
                        if (jsonArray.length() == 0) {
                            onShowNoMore();
                        } else {
                            //删除正在加载的界面
                            if (items.size() > 1 && items.get(items.size() - 1) instanceof LoadingBean) {
                                items.remove(items.size() - 1);
                            }
                            for (int i = 0; i < jsonArray.length(); i++) {
                                try {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    // If any of the eight keys is missing, getString throws and
                                    // that article is skipped; the others are still added.
                                    String title = jsonObject.getString("title");
                                    String src = jsonObject.getString("src");
                                    String category = jsonObject.getString("category");
                                    String pic = jsonObject.getString("pic");
                                    String content = jsonObject.getString("content");
                                    String url = jsonObject.getString("url");
                                    String weburl = jsonObject.getString("weburl");
                                    String time = jsonObject.getString("time");

                                    NewsBean newsBean = new NewsBean();
                                    newsBean.setTitle(title);
                                    newsBean.setSrc(src);
                                    newsBean.setCategory(category);
                                    newsBean.setPic(pic);
                                    newsBean.setContent(content);
                                    // \s* matches any run of whitespace, including empty runs, so
                                    // replaceAll removes every space, tab and line break. For
                                    // example, "a b" followed by a line break and " c" becomes
                                    // "abc". The result goes to otherContent, while content keeps
                                    // the original text.
                                    Pattern p = Pattern.compile("\\s*|\t|\r|\n", Pattern.CASE_INSENSITIVE);
                                    Matcher m = p.matcher(content);
                                    String strNoBlank = m.replaceAll("");
                                    String strNoBlank2 = strNoBlank.trim();
                                    newsBean.setOtherContent(strNoBlank2);
                                    newsBean.setUrl(url);
                                    newsBean.setWeburl(weburl);
                                    newsBean.setTime(time);
                                    items.add(newsBean);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            adapter.setItems(items);
                            adapter.notifyDataSetChanged();
                            // Only a non-empty page re-arms load-more.
                            canLoadMore = true;
                        }


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }

    }

    @Override
    public void onFailure(int requestCode, int httpStatusCode, Object throwable) {
        // Resets the flags and hides both progress indicators. The list, including any trailing
        // spinner row, is left as it is, and load-more stays off until a later success.
        try {
            isLoadingData = false;
            canLoadMore = false;
            onHideLoading();
            showUI();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void onShowNoMore() {
        //添加一个没有更多的动画
        if (items.size() > 1 && items.get(items.size() - 1) instanceof LoadingBean) {
            items.remove(items.size() - 1);
            items.add(new LoadingEndBean());
            adapter.notifyDataSetChanged();
        }
        canLoadMore = false;
    }


    public void getData() {
        // This code is the one doInBackground and onSuccess switch on, so all three must change
        // together.
        request(SealHttpAction.REQUEST_CODE_GET_NEWS_LIST);
    }

    public void showUI() {
        // Hides the full-screen progress view and reveals the refresh layout and the list.
        // showLoading does the reverse.
        rl_progress.setVisibility(View.GONE);
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    public void showLoading() {
        rl_progress.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }
}
