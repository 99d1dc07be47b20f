/*
 * Shows a two-column grid of video wallpaper entries fetched page by page, with pull-to-refresh
 * and load-more on scroll. initView sets up the adapter, the span rules and the scroll listener.
 * initData, onRefresh and doLoadDataAgain all end in getData, which runs doInBackground through
 * the base class's request, and the reply then reaches onSuccess or onFailure. The fields page and
 * pageInitValue, together with the flags isLoadingData and canLoadMore, are the state these paths
 * share. A reply for a page equal to pageInitValue replaces the list, any other page appends to
 * it, and the flags keep a second load from starting while one is pending.
 */
package com.ls2021.goodweather.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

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
import com.ls2021.goodweather.bean.VideowpBean;
import com.ls2021.goodweather.bean.VideowpViewBinder;
import com.ls2021.goodweather.utils.network.SealHttpAction;
import com.ls2021.goodweather.utils.network.http.HttpException;
import com.ls2021.goodweather.view.RecyclerViewNoBugGridLayoutManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideowpNewFragment extends BaseAsyncLazyFragment implements SwipeRefreshLayout.OnRefreshListener {


    private static final int AD_POSITION = 3;

    private static final int LIST_ITEM_COUNT = 30;
    private static final int SPAN_COUNT = 2;

    /**
     * Stores the index as a string under the "type" argument key.
     */
    public static Fragment newInstance(int index) {
        VideowpNewFragment fragment = new VideowpNewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", String.valueOf(index));
        fragment.setArguments(bundle);
        return fragment;
    }

    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected MultiTypeAdapter adapter;
    protected boolean canLoadMore = false; // 是否能加载更多
    protected boolean isLoadingData = false; // 是否正在加载中

    /**
     * Backing list for the adapter: video beans plus at most one trailing loading or end row.
     * itemUrls holds the img URL of each video added, so a repeated image is not listed twice.
     */
    List<Object> items = new ArrayList<>();
    List<String> itemUrls = new ArrayList<>();
    private Random random;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_multi;
    }

    @Override
    protected void initView() {
        // Starting at a random page in 0..2999 shows a different slice of the feed each time.
        // pageInitValue remembers this page so onSuccess treats its reply as a fresh list.
        random = new Random();
        page = random.nextInt(3000);
        pageInitValue = page;
        recyclerView = findView(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        swipeRefreshLayout = findView(R.id.refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        adapter = new MultiTypeAdapter();
        videowpViewBinder = new VideowpViewBinder();
        adapter.register(VideowpBean.class, videowpViewBinder);
        adapter.register(LoadingBean.class, new LoadingViewBinder());
        adapter.register(LoadingEndBean.class, new LoadingEndViewBinder());

        // A click hands the whole current list, including any footer row, to WeatherApplication.
        videowpViewBinder.setOnItemClick(new VideowpViewBinder.OnItemClick() {
            @Override
            public void onItemClick() {
                WeatherApplication.setItems(items);
            }
        });

        GridLayoutManager layoutManager = new RecyclerViewNoBugGridLayoutManager(getActivity(), SPAN_COUNT);
        // Loading and end rows fill both columns so they sit alone under the grid, while any other
        // item takes one of the SPAN_COUNT columns.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                Object item = items.get(position);
                if (item instanceof LoadingBean) {
                    return SPAN_COUNT;
                } else if (item instanceof LoadingEndBean) {
                    return SPAN_COUNT;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // canLoadMore is cleared before loading, so further scroll callbacks during the same fetch
        // do nothing. onSuccess sets it again only after a non-empty batch.
        recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (canLoadMore) {
                    canLoadMore = false;
                    doLoadDataAgain();
                }
            }
        });
    }

    protected void initData() {
        getData();
    }

    /**
     * Picks a new random page and resets pageInitValue to match, so the reply clears the old list.
     * For example, page 1234 gives page == pageInitValue == 1234 and the list is replaced. Ignored
     * while a load is pending.
     */
    public void onRefresh() {
        if (!isLoadingData) {
            onShowLoading();
            page = new Random().nextInt(3000);
            pageInitValue = page;
            getData();
            isLoadingData = true;
        }
    }

    /**
     * Size of the list just before the latest batch was appended; set in onSuccess.
     */
    int beforeItemsLength = 0;

    public void doLoadDataAgain() {
        if (!isLoadingData) {
            // The loading row is appended and drawn before the request starts, so the footer shows
            // at once.
            items.add(new LoadingBean());
            adapter.setItems(items);
            adapter.notifyDataSetChanged();


            isLoadingData = true;
            // After 100 ms the page offset advances by 40, for example from 1234 to 1274. Because
            // it no longer equals pageInitValue, onSuccess appends instead of clearing.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    page += 40;
                    getData();
                    // 数据返回前标记为加载中，避免二次加载
                    isLoadingData = true;
                }
            }, 100);
        }
    }

    /**
     * The footer is swapped for the end row only when the list has more than one item and ends
     * with a loading row. In every case load-more is switched off.
     */
    public void onShowNoMore() {
        if (items.size() > 1) {
            if (items.get(items.size() - 1) instanceof LoadingBean) {
                items.remove(items.size() - 1);
                items.add(new LoadingEndBean());
                adapter.notifyDataSetChanged();
            }
        }
        canLoadMore = false;
    }


    public void onShowLoading() {
        // Posting runs the change through the view's message queue on the UI thread.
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
     * page is the offset sent to the server and pageInitValue is the offset that began the current
     * list; initView and onRefresh overwrite both defaults. pagesize asks for 30 items per
     * request.
     */
    private int page = 40, pageInitValue = 40;
    private int pagesize = LIST_ITEM_COUNT;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    VideowpViewBinder videowpViewBinder;

    public void getData() {
        request(SealHttpAction.REQUEST_CODE_VIDEO);
    }

    /**
     * Performs the network call for the video request code with the current page and pagesize. An
     * HttpException is printed and null is returned, as it is for any other request code.
     */
    @Override
    public Object doInBackground(int requestCode, String id) {
        switch (requestCode) {
            case SealHttpAction.REQUEST_CODE_VIDEO:
                try {
                    return action.getNewVideos(page, pagesize);
                } catch (HttpException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        return null;
    }

    /**
     * Both flags are reset first. canLoadMore stays false unless a non-empty batch is parsed, so
     * an empty, null or non-"ok" reply stops further load-more.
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
        if (result != null) {
            switch (requestCode) {
                case SealHttpAction.REQUEST_CODE_VIDEO:
                    String res = (String) result;
                    try {
                        // Expects an object with "msg" and a "res" object holding the "videowp"
                        // array. A missing msg or res throws before anything changes, and the
                        // exception is caught below.
                        JSONObject rootJson = new JSONObject(res);
                        String msg = rootJson.getString("msg");
                        JSONObject resJson = rootJson.getJSONObject("res");
                        // A reply for the first page of a session replaces the list. This clear
                        // happens before msg is checked, so a first-page reply whose msg is not
                        // "ok" leaves the grid empty.
                        if (page == pageInitValue) {
                            items.clear();
                            itemUrls.clear();
                            adapter.notifyDataSetChanged();
                        }
                        if ("ok".equals(msg)) {
                            JSONArray videoArray = resJson.getJSONArray("videowp");
                            if (videoArray.length() == 0) {
                                onShowNoMore();
                            } else {
                                // Drops the loading footer before appending so new cards follow
                                // the last video, under the same more-than-one-item rule as
                                // onShowNoMore.
                                if (items.size() > 1) {
                                    if (items.get(items.size() - 1) instanceof LoadingBean) {
                                        items.remove(items.size() - 1);
                                    }
                                }
                                beforeItemsLength = items.size();
                                for (int i = 0; i < videoArray.length(); i++) {
                                    // Each entry is parsed in its own try, so an entry lacking any
                                    // of the keys read here is skipped while the rest are still
                                    // added.
                                    try {
                                        JSONObject wallpaperJSON = videoArray.getJSONObject(i);

                                        VideowpBean videowpBean = new VideowpBean();
                                        String tag = wallpaperJSON.getString("tag");
                                        videowpBean.setTag(tag);
                                        videowpBean.setVideo(wallpaperJSON.getString("video"));
                                        videowpBean.setDuration(wallpaperJSON.getString("duration"));
                                        videowpBean.setFavnum(wallpaperJSON.getString("favnum"));
                                        videowpBean.setCategory(wallpaperJSON.getString("category"));
                                        String img = wallpaperJSON.getString("img");
                                        videowpBean.setImg(img);
                                        // The nested user object is kept as its JSON text.
                                        String user = wallpaperJSON.getJSONObject("user").toString();
                                        videowpBean.setUser(user);
                                        videowpBean.setId(wallpaperJSON.getString("id"));
                                        videowpBean.setViewVideo(wallpaperJSON.getString("view_video"));

                                        String nickname = wallpaperJSON.getString("name");
                                        videowpBean.setNickname(nickname);

                                        // Duplicates are detected by img URL across the whole
                                        // current list, not by id.
                                        if (!itemUrls.contains(img)) {
                                            // With WeatherApplication.isShowAd set, each new entry
                                            // is added. Otherwise an entry is dropped when its tag
                                            // or nickname contains any of the listed substrings.
                                            if (WeatherApplication.isShowAd) {
                                                items.add(videowpBean);
                                                itemUrls.add(img);
                                            } else {
                                                if (tag.contains("车模") || tag.contains("女") || tag.contains("网红") || tag.contains("性感") || nickname.contains("颜") || nickname.contains("女") || nickname.contains("千与千寻") || nickname.contains("爱") || nickname.contains("清纯") || nickname.contains("喵") || nickname.contains("娘") || nickname.contains("停") || nickname.contains("婷") || nickname.contains("模") || nickname.contains("少") || nickname.contains("妇") || nickname.contains("姐") || nickname.contains("玉") || nickname.contains("性") || nickname.contains("夏美酱") || nickname.contains("兔") || nickname.contains("1080") || nickname.contains("大") || nickname.contains("美人") || nickname.contains("动漫") || nickname.contains("明日方舟") || nickname.contains("崩坏") || nickname.contains("火舞") || nickname.contains("八重樱") || nickname.contains("美") || nickname.contains("。") || nickname.contains("你呢") || nickname.contains("一只猫") || nickname.contains("q") || nickname.contains("妖梦") || nickname.contains("鬼") || nickname.contains("企业家") || nickname.contains("1.23") || nickname.contains("甘雨") || nickname.contains("vvv") || nickname.contains("嘿") || nickname.contains("是") || nickname.contains("豆子") || nickname.contains("初音") || nickname.contains("碧蓝航线") || nickname.contains("金克斯") || nickname.contains("特莉丝") || nickname.contains("22") || nickname.contains("好看") || nickname.contains("缺她") || nickname.contains("眉眼里") || nickname.contains("文姬") || nickname.contains("蝶") || nickname.contains("贞德") || nickname.contains("猜一下") || nickname.contains("血红色") || nickname.contains("吾王") || nickname.contains("血手") || nickname.contains("啊") || nickname.contains("莉") || nickname.contains("秀身材") || nickname.contains("超火高清手机壁纸")) {
                                                    // 命中过滤词，不加入列表
                                                } else {
                                                    items.add(videowpBean);
                                                    itemUrls.add(img);
                                                }
                                            }

                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // The list is handed to the adapter again after appending, and
                                // then load-more is re-enabled for the next scroll to the end.
                                adapter.setItems(items);
                                adapter.notifyDataSetChanged();
                                canLoadMore = true;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Resets the flags and hides the spinner but leaves the list, including any loading footer, as
     * it is.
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
}
