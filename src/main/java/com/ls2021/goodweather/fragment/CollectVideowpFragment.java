/*
 * Shows saved video wallpapers from DBHelper in a two-column grid, where loading and end beans
 * take a full row. initView registers binders, installs the grid and adapter, and sets a click
 * handler that passes the fragment's item list to WeatherApplication. The base class calls
 * initData once, which loads the videos into items or shows the empty placeholder. The span
 * lookup, the adapter and the click handler all use the same items list.
 */
package com.ls2021.goodweather.fragment;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.ls2021.goodweather.local.DBHelper;
import com.ls2021.goodweather.view.RecyclerViewNoBugGridLayoutManager;
import com.lsweather.videowallpaper.VideoWallpaper;

import java.util.ArrayList;
import java.util.List;

public class CollectVideowpFragment extends BaseAsyncLazyFragment {
    private View ll_no_data_show;
    private DBHelper dbHelper;
    protected RecyclerView recyclerView;
    protected MultiTypeAdapter adapter;
    List<Object> items = new ArrayList<>();
    private static final int SPAN_COUNT = 2;
    private VideoWallpaper mVideoWallpaper = new VideoWallpaper();
    VideowpViewBinder videowpViewBinder;

    /**
     * Unlike the image fragment, this factory sets no arguments.
     */
    public static Fragment newInstance() {
        return new CollectVideowpFragment();
    }

    @Override
    protected void initView() {
        ll_no_data_show=findView(R.id.ll_no_data_show);

        recyclerView = findView(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

        adapter = new MultiTypeAdapter();
        videowpViewBinder=new VideowpViewBinder();
        adapter.register(VideowpBean.class,videowpViewBinder);
        adapter.register(LoadingBean.class, new LoadingViewBinder());
        adapter.register(LoadingEndBean.class, new LoadingEndViewBinder());
        // The click carries no position; every click stores the whole items list, so the receiver
        // sees all collected videos in grid order.
        videowpViewBinder.setOnItemClick(new VideowpViewBinder.OnItemClick() {

            @Override
            public void onItemClick() {
                WeatherApplication.setItems(items);

            }
        });

        GridLayoutManager manager = new RecyclerViewNoBugGridLayoutManager(getActivity(), SPAN_COUNT);
        // Example: a video at position 3 takes 1 of 2 columns, while a LoadingEndBean takes both,
        // so a partial row is never shared with the footer.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                Object obj = items.get(position);
                return obj instanceof LoadingBean || obj instanceof LoadingEndBean ? SPAN_COUNT : 1;
            }
        });
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        // Scrolling to the end loads nothing more; getData reads every saved video at once.
        recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
            }
        });
    }

    @Override
    protected void initData() {
            getData();
    }

    public void getData() {
        // A new helper is built on each call, and the videos are appended to items without
        // clearing, so repeating the call would duplicate entries.
        dbHelper = new DBHelper(getActivity());
        List<VideowpBean> videos = dbHelper.getVideos();
        // An empty result leaves the adapter without items and shows the placeholder instead of
        // the grid.
        if (videos.size() > 0) {
            for (VideowpBean video : videos) {
                items.add(video);
            }
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            ll_no_data_show.setVisibility(View.GONE);
        } else {
            ll_no_data_show.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.collect_multi;
    }
}
