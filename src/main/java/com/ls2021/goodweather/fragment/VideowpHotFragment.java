/*
 * Shows a two-column grid of hot video wallpaper entries, loaded page by page from the hot-video
 * request, with pull-to-refresh and loading of more entries on scroll. initView sets up the
 * adapter, binders, grid layout and listeners. initData, onRefresh and doLoadDataAgain all go
 * through getData, and its result returns via doInBackground and then onSuccess or onFailure. The
 * shared flags isLoadingData and canLoadMore keep requests from overlapping and gate load-more.
 * page starts at a random value and steps by 40: the starting page replaces the list, later pages
 * append to it, and repeated image URLs are skipped.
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

public class VideowpHotFragment extends BaseAsyncLazyFragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final int AD_POSITION = 3;
    private static final int SPAN_COUNT = 2;
    /**
     * Sent as pagesize with each request; page itself steps by 40.
     */
    private static final int LIST_ITEM_COUNT = 30;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected RecyclerView recyclerView;
    protected MultiTypeAdapter adapter;

    /**
     * Only a non-empty page in onSuccess sets this true; the scroll listener clears it before
     * calling doLoadDataAgain, so each opening triggers at most one load-more.
     */
    protected boolean canLoadMore = false;
    /**
     * Set while a refresh or load-more request is outstanding; cleared by onSuccess or onFailure.
     * onRefresh and doLoadDataAgain do nothing while it is true.
     */
    protected boolean isLoadingData = false;

    /**
     * Adapter backing list: VideowpBean rows, sometimes followed by one LoadingBean or
     * LoadingEndBean row; also read by the span lookup and the click handler.
     */
    List<Object> items = new ArrayList<>();
    /**
     * Image URLs of the videos in items since the last clear; an entry whose img is already here
     * is skipped.
     */
    List<String> itemUrls = new ArrayList<>();

    private Random random;

    /**
     * Page number passed to getHotVideos; set at random in initView and onRefresh, plus 40 per
     * load-more.
     */
    private int page = 40;
    /**
     * Starting page of the current run; while page equals it, onSuccess clears the list before
     * adding.
     */
    private int pageInitValue = 40;
    private int pagesize = LIST_ITEM_COUNT;

    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * The type is stored as a string argument under "type".
     */
    public static Fragment newInstance(int type) {
        VideowpHotFragment fragment = new VideowpHotFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", String.valueOf(type));
        fragment.setArguments(bundle);
        return fragment;
    }

    VideowpViewBinder videowpViewBinder;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_multi;
    }

    @Override
    protected void initView() {
        // Example: nextInt(3000) returns 0 to 2999, say 500; pageInitValue is 500 too, so the
        // first response fills a fresh list.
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
        // A tap on a video publishes the full items list to WeatherApplication, in grid order.
        videowpViewBinder.setOnItemClick(new VideowpViewBinder.OnItemClick() {
            @Override
            public void onItemClick() {
                WeatherApplication.setItems(items);
            }
        });

        final GridLayoutManager layoutManager = new RecyclerViewNoBugGridLayoutManager(getActivity(), SPAN_COUNT);
        // Loading and end rows span both columns; videos take one of the SPAN_COUNT columns each.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                Object item = items.get(i);

                boolean fullSpans = item instanceof LoadingBean || item instanceof LoadingEndBean;
                return fullSpans ? SPAN_COUNT : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Clearing canLoadMore first keeps further scroll events from queuing loads before
                // the response arrives.
                if (canLoadMore) {
                    canLoadMore = false;
                    doLoadDataAgain();
                }
            }
        });
    }

    @Override
    protected void initData() {
        // First load: page still holds the random start from initView, so this response fills an
        // empty list.
        getData();
    }

    public void onShowLoading() {
        // View.post applies the refreshing state from the view's message queue rather than within
        // the caller.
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

    @Override
    public void onRefresh() {
        // A pull while a request is running starts nothing new.
        if (isLoadingData) return;
        onShowLoading();
        Random random = new Random();
        // The new random start equals pageInitValue, so the next onSuccess drops all rows and URLs
        // before adding.
        page = random.nextInt(3000);
        pageInitValue = page;
        getData();
        isLoadingData = true;
    }

    public void doLoadDataAgain() {
        if (isLoadingData) return;
        // Full-width loading row at the end; a later onSuccess removes it or, on an empty page,
        // swaps it for an end row.
        items.add(new LoadingBean());
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
        // Set before the 100 ms delay, so a second call in that window returns at once.
        isLoadingData = true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // From a start of 500, load-more asks for 540, then 580; these no longer equal
                // pageInitValue, so they append.
                page += 40;
                getData();
                isLoadingData = true;
            }
        }, 100);
    }

    /**
     * REQUEST_CODE_VIDEO must match the request in getData and the case in onSuccess. Any other
     * type, or an HttpException, gives null.
     */
    @Override
    public Object doInBackground(int type, String content) {
        try {
            switch (type) {
                case SealHttpAction.REQUEST_CODE_VIDEO:
                    // Reads page and pagesize as they are when this runs.
                    return action.getHotVideos(page, pagesize);
            }
        } catch (HttpException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Size of items before a page's videos are appended, recorded in onSuccess.
     */
    int beforeItemsLength = 0;

    @Override
    public void onSuccess(int type, Object data) {

        try {
            // The flags are reset before any parsing, so a later exception still leaves the
            // fragment able to load again.
            isLoadingData = false;
            canLoadMore = false;
            onHideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A load-more that failed drops its loading row.
        if (data == null && !items.isEmpty() && items.get(items.size() - 1) instanceof LoadingBean) {
            items.remove(items.size() - 1);
            adapter.notifyDataSetChanged();
        }
        if (data == null) return;
        switch (type) {
            case SealHttpAction.REQUEST_CODE_VIDEO:
                String content = (String) data;
                try {
                    JSONObject rootJson = new JSONObject(content);
                    // getString and getJSONObject throw when msg or res is absent, which jumps to
                    // the outer catch before the list is touched.
                    String msg = rootJson.getString("msg");
                    JSONObject resJson = rootJson.getJSONObject("res");

                    // A first page of a run (initial load or refresh) drops the old rows even when
                    // it holds no videos.
                    if (page == pageInitValue) {
                        items.clear();
                        itemUrls.clear();
                        adapter.notifyDataSetChanged();
                    }

                    // Only msg "ok" is a usable response; anything else adds nothing and leaves
                    // canLoadMore false.
                    if ("ok".equals(msg)) {
                        JSONArray videoArray = resJson.getJSONArray("videowp");
                        // An empty videowp array means the end: the loading row becomes an end row
                        // and load-more stays closed.
                        if (videoArray.length() == 0) {
                            onShowNoMore();
                        } else {
                            // Removes the loading row from doLoadDataAgain before the new videos
                            // are appended.
                            if (items.size() > 1) {
                                Object addTag = items.get(items.size() - 1);
                                if (addTag instanceof LoadingBean) {
                                    items.remove(items.size() - 1);
                                }
                            }
                            beforeItemsLength = items.size();
                            // A failure inside one entry is caught per entry, so only that entry
                            // is skipped.
                            for (int i = 0; i < videoArray.length(); i++) {
                                try {
                                    JSONObject wallpaperJSON = videoArray.getJSONObject(i);
                                    VideowpBean item = new VideowpBean();
                                    String tag = wallpaperJSON.getString("tag");
                                    item.setTag(tag);
                                    item.setVideo(wallpaperJSON.getString("video"));
                                    item.setDuration(wallpaperJSON.getString("duration"));
                                    item.setFavnum(wallpaperJSON.getString("favnum"));
                                    item.setCategory(wallpaperJSON.getString("category"));
                                    String img = wallpaperJSON.getString("img");
                                    item.setImg(img);
                                    // The user object is kept as its JSON text.
                                    item.setUser(wallpaperJSON.getJSONObject("user").toString());
                                    item.setId(wallpaperJSON.getString("id"));
                                    item.setViewVideo(wallpaperJSON.getString("view_video"));
                                    String nickname = wallpaperJSON.getString("name");
                                    item.setNickname(nickname);
                                    // Dedupe by image URL across pages since the last clear: an
                                    // img seen on page 540 is skipped on page 580.
                                    if (!itemUrls.contains(img)) {
                                        // When WeatherApplication.isShowAd is true, every new
                                        // entry is added; otherwise the substring check below
                                        // decides.
                                        if(WeatherApplication.isShowAd) {
                                            items.add(item);
                                            itemUrls.add(img);
                                        }else {
                                            // Skip items whose tag or name contains any of the filter words
                                            if (!tag.contains("车模") && !tag.contains("女") && !tag.contains("网红") && !tag.contains("性感") &&
                                                    !nickname.contains("颜") && !nickname.contains("女") && !nickname.contains("千与千寻") && !nickname.contains("爱") && !nickname.contains("清纯") && !nickname.contains("喵") && !nickname.contains("娘") && !nickname.contains("停") &&
                                                    !nickname.contains("婷") && !nickname.contains("模") && !nickname.contains("少") && !nickname.contains("妇") && !nickname.contains("姐") && !nickname.contains("玉") && !nickname.contains("性") && !nickname.contains("夏美酱") &&
                                                    !nickname.contains("兔") && !nickname.contains("1080") && !nickname.contains("大") && !nickname.contains("美人") && !nickname.contains("动漫") && !nickname.contains("明日方舟") && !nickname.contains("崩坏") && !nickname.contains("火舞") &&
                                                    !nickname.contains("八重樱") && !nickname.contains("美") && !nickname.contains("。") && !nickname.contains("你呢") && !nickname.contains("一只猫")
                                                    && !nickname.contains("q") && !nickname.contains("妖梦") && !nickname.contains("鬼") && !nickname.contains("企业家") && !nickname.contains("1.23") && !nickname.contains("甘雨") && !nickname.contains("vvv")
                                                    && !nickname.contains("嘿") && !nickname.contains("是") && !nickname.contains("豆子") && !nickname.contains("初音") && !nickname.contains("碧蓝航线")  && !nickname.contains("金克斯")
                                                    && !nickname.contains("特莉丝")  && !nickname.contains("22") && !nickname.contains("好看") && !nickname.contains("缺她") && !nickname.contains("眉眼里") && !nickname.contains("文姬") && !nickname.contains("蝶") && !nickname.contains("贞德")
                                                    && !nickname.contains("猜一下") && !nickname.contains("血红色") && !nickname.contains("吾王") && !nickname.contains("血手") && !nickname.contains("啊") && !nickname.contains("莉") && !nickname.contains("秀身材")
                                                    && !nickname.contains("超火高清手机壁纸")) {
                                                items.add(item);
                                                itemUrls.add(img);
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Redraws the whole list once per page and reopens load-more, even
                            // when filtering added no rows.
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
    public void onFailure(int type, int errorCode, Object data) {
        try {
            // On failure only the flags and spinner reset; items and page are left as they are.
            isLoadingData = false;
            canLoadMore = false;
            onHideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void onShowNoMore() {
        // Swaps a trailing loading row for an end row only when items has more than one element;
        // canLoadMore is cleared in every case.
        if (items.size() > 1) {
            Object addTag = items.get(items.size() - 1);
            if (addTag instanceof LoadingBean) {
                items.remove(items.size() - 1);
                items.add(new LoadingEndBean());
                adapter.notifyDataSetChanged();
            }
        }
        canLoadMore = false;
    }

    /**
     * REQUEST_CODE_VIDEO selects the hot-video request in doInBackground and the parser in
     * onSuccess.
     */
    public void getData() {
        request(SealHttpAction.REQUEST_CODE_VIDEO);
    }

}
