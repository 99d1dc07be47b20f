/*
 * Shows video categories as a two-column grid, fetched in one request for the whole category list.
 * getData sends request code 2, doInBackground turns it into the category fetch, and onSuccess
 * parses the JSON into category rows. Along the way one category is renamed, and four are left out
 * when ads are off. Pull-to-refresh resets page to 0 so the answer replaces the list, and
 * isLoadingData refuses a refresh while one is pending. The scroll listener's callback is empty,
 * so reaching the list end starts no load from here.
 */
package com.ls2021.goodweather.fragment;

import android.os.Handler;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ls2021.goodweather.R;
import com.ls2021.goodweather.WeatherApplication;
import com.ls2021.goodweather.adapter.multitype.MultiTypeAdapter;
import com.ls2021.goodweather.adapter.multitype.OnLoadMoreListener;
import com.ls2021.goodweather.bean.LoadingBean;
import com.ls2021.goodweather.bean.LoadingEndBean;
import com.ls2021.goodweather.bean.LoadingEndViewBinder;
import com.ls2021.goodweather.bean.LoadingViewBinder;
import com.ls2021.goodweather.bean.VideoCategoryBean;
import com.ls2021.goodweather.bean.VideoCategoryViewBinder;
import com.ls2021.goodweather.utils.network.http.HttpException;
import com.ls2021.goodweather.view.RecyclerViewNoBugGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoCategoryFragment extends BaseAsyncLazyFragment implements SwipeRefreshLayout.OnRefreshListener {

    protected RecyclerView recyclerView;
    protected MultiTypeAdapter adapter;
    private static final int SPAN_COUNT = 2;
    protected SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set true after onSuccess adds categories, and cleared by every success or failure. The empty
     * scroll callback never reads it.
     */
    protected boolean canLoadMore = false;
    /**
     * True from the start of a refresh until an answer arrives. onRefresh and doLoadDataAgain are
     * refused while it is set.
     */
    protected boolean isLoadingData = false;
    List<Object> items = new ArrayList<>();
    /**
     * page only decides whether an answer replaces the list (0) or is appended. The category
     * request itself takes no page.
     */
    private int page = 0;
    private int pagesize = 21;

    public static Fragment newInstance() {
        return new VideoCategoryFragment();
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
        // Categories, the loading row and the end row are the only row classes this fragment puts
        // into items.
        adapter.register(VideoCategoryBean.class, new VideoCategoryViewBinder());
        adapter.register(LoadingBean.class, new LoadingViewBinder());
        adapter.register(LoadingEndBean.class, new LoadingEndViewBinder());
        GridLayoutManager mGridLayoutManager = new RecyclerViewNoBugGridLayoutManager(getActivity(), SPAN_COUNT);
        mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 如果item的数据是LoadingBean或是LoadingEndBean，则显示占2列宽度，否则占1列宽度
                Object item = items.get(position);
                // The lookup indexes this fragment's items list, so that list must match what the
                // adapter holds. Otherwise a position can point at the wrong row or past the end.
                return item instanceof LoadingBean || item instanceof LoadingEndBean ? SPAN_COUNT : 1;
            }
        });
        recyclerView.setLayoutManager(mGridLayoutManager);
        recyclerView.setAdapter(adapter);
        // Its onLoadMore is empty, so doLoadDataAgain is not reached through scrolling.
        recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
            }

        });

    }

    @Override
    protected void initData() {
        // The first load runs with page 0, so onSuccess fills the list from empty.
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
            // page 0 makes onSuccess clear the old categories before it adds the new ones.
            page = 0;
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
            // Raised before the 100 ms delay, so a refresh during the wait is refused.
            isLoadingData = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    page++;
                    getData();
                    isLoadingData = true;
                }
            }, 100);
        }
    }

    @Override
    public Object doInBackground(int requestCode, String id) {
        switch (requestCode) {
            // Code 2 matches getData's request(2) and the case in onSuccess; any other code yields
            // null. getVideosCategory takes no page, so each call fetches the full category list,
            // and an HttpException is turned into null.
            case 2:
                try {
                    return action.getVideosCategory();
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
            // Both flags are cleared before parsing, so a refresh is allowed again whatever the
            // answer holds.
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

        switch (requestCode) {
            case 2:
                String backinfo = (String) result;
                try {
                    JSONObject rootJson = new JSONObject(backinfo);
                    // The answer must hold a string msg and a res object. A missing key throws,
                    // and the catch below leaves the list unchanged.
                    String msg = rootJson.getString("msg");
                    JSONObject res = rootJson.getJSONObject("res");
                    // On page 0 the old rows are dropped once msg and res are read, before msg is
                    // compared with "ok".
                    if (page == 0) {
                        items.clear();
                        adapter.notifyDataSetChanged();
                    }
                    if ("ok".equals(msg)) {
                        JSONArray category = res.getJSONArray("category");
                        // An empty category array turns a trailing spinner row into the end row
                        // and adds nothing.
                        if (category.length() == 0) {
                            onShowNoMore();
                        } else {
                            //删除正在加载的界面
                            if (items.size() > 1 && items.get(items.size() - 1) instanceof LoadingBean) {
                                items.remove(items.size() - 1);
                            }

                            for (int i = 0; i < category.length(); i++) {
                                try {
                                    JSONObject jsonObject = category.getJSONObject(i);
                                    String name = jsonObject.getString("name");
                                    // The values of img and clickurl are not kept, but getString
                                    // still throws when either is missing. Such an entry is
                                    // therefore skipped by the catch below, as is one missing
                                    // name, cover, type or id.
                                    jsonObject.getString("img");
                                    jsonObject.getString("clickurl");
                                    String cover = jsonObject.getString("cover");

                                    String type = jsonObject.getString("type");
                                    String id = jsonObject.getString("id");

                                    VideoCategoryBean videoCategoryBean = new VideoCategoryBean();
                                    // The rename happens before the ad check, so the name filter
                                    // below compares against the new name.
                                    if (name.contains("热门推荐")) {
                                        name = "热门壁纸";
                                    }
                                    videoCategoryBean.setName(name);
                                    videoCategoryBean.setCover(cover);
                                    videoCategoryBean.setType(type);
                                    videoCategoryBean.setId(id);

                                    // With isShowAd set, every parsed category is added. Otherwise
                                    // the four names tested below are left out and the rest are
                                    // added in server order.
                                    if (WeatherApplication.isShowAd) {
                                        items.add(videoCategoryBean);
                                    } else {
                                        if(name.equals("网络红人")||name.equals("歌曲热舞")||name.equals("游戏专区")||name.equals("动漫新番")) {

                                        }else{//不显示广告时隐藏这几个分类
                                            items.add(videoCategoryBean);
                                        }
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // The adapter is handed the list and told to redraw only after the
                            // whole array has been read.
                            adapter.setItems(items);
                            adapter.notifyDataSetChanged();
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
        // Only resets the flags and hides the spinner; the list is left as it is.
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
        // 2 is the code doInBackground and onSuccess switch on, so all three must change together.
        request(2);
    }

}
