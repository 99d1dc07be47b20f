/*
 * Shows a two-column grid of video wallpapers for one category passed in the launching Intent,
 * loaded a page at a time through request code 5. onCreate reads the category and title, sets up
 * the adapter and the scroll listener, then calls getData. doInBackground fetches the raw JSON for
 * the current page, and onSuccess parses it into VideowpBean rows, dropping repeated image URLs.
 * The items list is shared by the adapter, the span lookup and the item-click handler. The flags
 * isLoadingData and canLoadMore gate pull-to-refresh and scroll-driven load-more. A first load or
 * refresh starts at a random page, and each further load moves it on by LIST_ITEM_COUNT.
 */
package com.ls2021.goodweather.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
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
import com.ls2021.goodweather.utils.network.http.HttpException;
import com.ls2021.goodweather.view.RecyclerViewNoBugGridLayoutManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own pull-to-refresh listener and, through the overridden doInBackground, onSuccess
 * and onFailure callbacks, handles its own background requests.
 */
public class VideowpCategoryListActivity extends BaseFragmentActivity implements SwipeRefreshLayout.OnRefreshListener {

    //列表每次加载的数量
    private static final int LIST_ITEM_COUNT = 30;
    //广告显示的位置
    private static final int AD_POSITION = 3;
    //Grid Layout的列数
    private static final int SPAN_COUNT = 2;
    //是否可以加载
    protected boolean canLoadMore = false;
    //是否正在加载
    protected boolean isLoadingData = false;
    //List所需的Adapter
    protected MultiTypeAdapter adapter;
    //MultiType的列表项
    List<Object> items = new ArrayList<>();
    //列表图片项
    List<String> itemUrls = new ArrayList<>();
    //下拉列表框
    protected SwipeRefreshLayout swipeRefreshLayout;
    //RecyclerView实例
    protected RecyclerView recyclerView;
    private ImageView iv_back;
    private TextView tv_titlename;
    /**
     * Position sent as the page argument of each request; it starts at pageInitValue and grows by
     * LIST_ITEM_COUNT per load-more, e.g. 7, then 37, then 67.
     */
    private int page = 1;
    /**
     * Start value of the current run; onSuccess treats page == pageInitValue as a first load and
     * clears both lists before adding rows.
     */
    private int pageInitValue = 1;
    /**
     * Size argument sent with every category request.
     */
    private int pagesize = 20;
    /**
     * Trimmed title from the "typeName" extra, or empty when that extra is missing or empty; it is
     * only shown in the title bar.
     */
    private String key = "";
    /**
     * Category id from the "type" extra, passed unchanged to every request; it is null if the
     * extra is absent.
     */
    private String categoryId = "";

    /**
     * Size of items just before a page's rows are appended; it is only set in onSuccess.
     */
    int beforeItemsLength = 0;

    private Handler mHandler = new Handler(Looper.getMainLooper());

    //为方便将其声明为类变量
    VideowpViewBinder videowpViewBinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videowp_category_multi);

        WeatherApplication.getInstance().addActivity(this);

        StatusBarCompat.setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        StatusBarCompat.changeToLightStatusBar(this);

        Intent intent = getIntent();
        String typeName = intent.getStringExtra("typeName");

        categoryId = intent.getStringExtra("type");

        if (TextUtils.isEmpty(typeName)) {
            key = "";
        } else {
            key = typeName.trim();
        }
        // Picks a starting page from 0 to 19, so opening the screen again usually begins at a
        // different point in the category.
        pageInitValue = new Random().nextInt(20);
        page = pageInitValue;

        tv_titlename = findViewById(R.id.tv_titlename);

        tv_titlename.setText(key);

        iv_back = findViewById(R.id.iv_back);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        swipeRefreshLayout = findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        //创建适配器等
        adapter = new MultiTypeAdapter();
        //注册
        videowpViewBinder = new VideowpViewBinder();
        // Each model class gets its own binder, so one list can mix wallpapers with loading and
        // end footers.
        adapter.register(VideowpBean.class, videowpViewBinder);
        adapter.register(LoadingBean.class, new LoadingViewBinder());
        adapter.register(LoadingEndBean.class, new LoadingEndViewBinder());

        // Hands the whole current items list to the application when a wallpaper is tapped,
        // including any footer row at its end.
        videowpViewBinder.setOnItemClick(new VideowpViewBinder.OnItemClick() {
            @Override
            public void onItemClick() {

                //保存所有视频壁纸
                WeatherApplication.setItems(items);

            }
        });


        GridLayoutManager gridLayoutManager = new RecyclerViewNoBugGridLayoutManager(VideowpCategoryListActivity.this, SPAN_COUNT);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Reads the shared items list, so it must match what the adapter holds. Footer
                // rows take both columns and wallpapers take one: positions 0 and 1 share a row,
                // and a trailing LoadingBean fills the next row alone.
                Object item = items.get(position);
                //Footer时，setSpanSize为SPAN_COUNT
                if (item instanceof LoadingBean || item instanceof LoadingEndBean) {
                    return SPAN_COUNT;
                }
                //设置一行中 Item的个数，默认是1
                return 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        //添加滑动监听,加载更多的动作写在这里
        recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // canLoadMore becomes true only after a non-empty page is added, and it is cleared
                // here before loading, so repeated scroll events at the bottom start a single
                // load.
                if (canLoadMore) {
                    //不让其加载
                    canLoadMore = false;
                    //加载数据的动作
                    doLoadDataAgain();
                }
            }
        });
        //载入数据
        getData();
    }


    public void onShowLoading() {
        // Posting to the view's queue applies the spinner state on the UI thread, after any
        // pending layout.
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
        // Ignored while a request is in flight, so pulling down during a load-more does not start
        // a second request.
        if (!isLoadingData) {
            //显示刷新框
            onShowLoading();
            //加载数据的动作
            // A refresh picks a new start from 0 to 199, a wider range than onCreate uses.
            pageInitValue = new Random().nextInt(200);
            page = pageInitValue;

            itemUrls.clear();
            items.clear();

            // Empties the grid at once, so old wallpapers are not shown while the new random page
            // loads.
            adapter.setItems(items);
            adapter.notifyDataSetChanged();

            getData();

            // Stays true until onSuccess or onFailure resets it.
            isLoadingData = true;
        }
    }

    /**
     * Appends a loading footer and, after 100 ms, requests the next position. The footer is
     * removed when the page arrives, replaced by the end footer on an empty page, or dropped when
     * the result is null.
     */
    public void doLoadDataAgain() {

        if (!isLoadingData) {
            //添加loading
            items.add(new LoadingBean());
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            isLoadingData = true;
            // 延时100毫秒加载数据
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Moves the position on by LIST_ITEM_COUNT, e.g. from 12 to 42.
                    page = page + LIST_ITEM_COUNT;
                    getData();
                    isLoadingData = true;
                }
            }, 100);
        }
    }

    // 请求码5：按分类获取视频壁纸
    @Override
    public Object doInBackground(int requestCode, String param) {
        // Only request code 5 is handled. Other codes, and an HttpException, give null, for which
        // onSuccess only drops a loading row.
        if (requestCode == 5) {
            try {
                // The raw response is returned here; onSuccess casts it to String and parses it as
                // JSON.
                return action.getCategoryVideos(categoryId, page, pagesize);
            } catch (HttpException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {

        // Both flags are reset first. Load-more stays off until a non-empty page below sets
        // canLoadMore again, so a null or non-"ok" answer stops scroll loading until a later
        // successful load or a refresh.
        try {
            //不让其加载
            isLoadingData = false;
            canLoadMore = false;
            //关闭刷新框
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

        if (requestCode == 5) {

            String res = (String) result;

            try {

                JSONObject rootJson = new JSONObject(res);

                String msg = rootJson.getString("msg");

                // page equals pageInitValue only before any load-more, so a first load or refresh
                // replaces the list instead of appending to it.
                if (pageInitValue == page) {
                    items.clear();
                    itemUrls.clear();
                }

                // For any other msg the list is left as it is, apart from the clearing above, and
                // canLoadMore stays false.
                if ("ok".equals(msg)) {

                    JSONArray result_array = rootJson.getJSONObject("res").getJSONArray("videowp");

                    //如果为空，则没有更多数据
                    if (result_array.length() == 0) {

                        // An empty array marks the end; onShowNoMore swaps a trailing loading row
                        // for the end footer.
                        onShowNoMore();

                    } else {

                        //删除最后一项loading
                        if (items.size() > 1) {
                            // The loading row is removed only when at least one other row is
                            // present, the same check onShowNoMore uses.
                            if (items.get(items.size() - 1) instanceof LoadingBean) {
                                items.remove(items.size() - 1);
                            }
                        }

                        beforeItemsLength = items.size();

                        for (int i = 0; i < result_array.length(); i++) {
                            // Each element is parsed in its own try, so an entry with a missing
                            // field is skipped while the rest of the page still loads.
                            try {

                                JSONObject jsonObject = result_array.getJSONObject(i);

                                VideowpBean video = new VideowpBean();
                                String tag = jsonObject.getString("tag");
                                video.setTag(tag);
                                video.setVideo(jsonObject.getString("video"));
                                video.setDuration(jsonObject.getString("duration"));
                                video.setFavnum(jsonObject.getString("favnum"));
                                video.setCategory(jsonObject.getString("category"));
                                String image_url = jsonObject.getString("img");
                                video.setImg(image_url);
                                // The user object is kept as its JSON text.
                                video.setUser(jsonObject.getJSONObject("user").toString());
                                video.setId(jsonObject.getString("id"));
                                video.setViewVideo(jsonObject.getString("view_video"));
                                String nickname = jsonObject.getString("name");
                                video.setNickname(nickname);

                                // Entries whose image URL is already listed are dropped, so
                                // overlapping pages add no duplicates.
                                if (!itemUrls.contains(image_url)) {

                                    // When isShowAd is true, every new entry is added without
                                    // further checks.
                                    if (WeatherApplication.isShowAd) {

                                        items.add(video);
                                        itemUrls.add(image_url);

                                    } else {

                                        // Otherwise an entry is left out if its tag or nickname
                                        // contains any of the listed substrings; the match is
                                        // plain case-sensitive String.contains on the raw text.
                                        if (
                                                tag.contains("车模") || tag.contains("女") ||
                                                        tag.contains("网红") || tag.contains("性感") ||
                                                        nickname.contains("颜") || nickname.contains("女") || nickname.contains("千与千寻") ||
                                                        nickname.contains("爱") || nickname.contains("清纯") || nickname.contains("喵") ||
                                                        nickname.contains("娘") || nickname.contains("停") || nickname.contains("婷") ||
                                                        nickname.contains("模") || nickname.contains("少") || nickname.contains("妇") ||
                                                        nickname.contains("姐") || nickname.contains("玉") || nickname.contains("性") ||
                                                        nickname.contains("夏美酱") || nickname.contains("兔") ||
                                                        nickname.contains("1080") || nickname.contains("大") || nickname.contains("美人") ||
                                                        nickname.contains("动漫") || nickname.contains("明日方舟") || nickname.contains("崩坏") ||
                                                        nickname.contains("火舞") || nickname.contains("八重樱") || nickname.contains("美") ||
                                                        nickname.contains("。") || nickname.contains("你呢") || nickname.contains("一只猫") ||
                                                        nickname.contains("q") || nickname.contains("妖梦") || nickname.contains("鬼") ||
                                                        nickname.contains("企业家") || nickname.contains("1.23") || nickname.contains("甘雨") ||
                                                        nickname.contains("vvv") || nickname.contains("嘿") || nickname.contains("是") ||
                                                        nickname.contains("豆子") || nickname.contains("初音") || nickname.contains("碧蓝航线") ||
                                                        nickname.contains("金克斯") || nickname.contains("特莉丝") || nickname.contains("22") ||
                                                        nickname.contains("好看") || nickname.contains("缺她") || nickname.contains("眉眼里") ||
                                                        nickname.contains("文姬") || nickname.contains("蝶") || nickname.contains("贞德") ||
                                                        nickname.contains("猜一下") || nickname.contains("血红色") || nickname.contains("吾王") ||
                                                        nickname.contains("血手") || nickname.contains("啊") || nickname.contains("莉") ||
                                                        nickname.contains("秀身材") || nickname.contains("超火高清手机壁纸")) {
                                        } else {
                                            // Reached only when none of the substrings match the
                                            // tag or nickname.
                                            items.add(video);
                                            itemUrls.add(image_url);
                                        }
                                    }

                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        // The whole list is notified rather than the range from beforeItemsLength,
                        // so the removed loading row and the new rows are redrawn together.
                        adapter.setItems(items);
                        adapter.notifyDataSetChanged();

                        //可继续刷新
                        canLoadMore = true;

                    }

                }

            } catch (Exception e) {
                // A malformed response, or a missing "msg" or "res" field, is only logged; the
                // flags were already reset above.
                e.printStackTrace();
            }

        }

    }

    /**
     * Resets both flags and hides the spinner without touching items, so load-more stays off until
     * a refresh.
     */
    @Override
    public void onFailure(int requestCode, int state, Object result) {

        try {
            //不让其加载
            isLoadingData = false;
            canLoadMore = false;
            //关闭刷新框
            onHideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Needs more than one row and a LoadingBean at the end; otherwise only canLoadMore is cleared,
     * so an empty first page shows no end footer.
     */
    public void onShowNoMore() {

        if (items.size() > 1) {
            //如果最后一项为LoadingBean
            if (items.get(items.size() - 1) instanceof LoadingBean) {
                //删除LoadingBean
                items.remove(items.size() - 1);
                //加上LoadingEndBean在真正结束时显示
                items.add(new LoadingEndBean());
                adapter.notifyDataSetChanged();
            }
        }
        //不能继续刷新
        canLoadMore = false;
    }

    /**
     * Every load goes through request code 5, which doInBackground answers using the value of page
     * at the time it runs.
     */
    public void getData() {
        request(5);
    }

}
