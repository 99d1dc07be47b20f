/*
 * Shows saved images from DBImageHelper in a two-column grid, where loading and end beans take a
 * full row. initView registers a binder for each bean type and installs the grid and adapter. The
 * base class calls initData once, which fills items and hands them to the adapter, or shows the
 * empty placeholder. The span lookup and the adapter both read the same items list.
 */
package com.ls2021.goodweather.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ls2021.goodweather.R;
import com.ls2021.goodweather.adapter.multitype.MultiTypeAdapter;
import com.ls2021.goodweather.adapter.multitype.OnLoadMoreListener;
import com.ls2021.goodweather.bean.LoadingBean;
import com.ls2021.goodweather.bean.LoadingEndBean;
import com.ls2021.goodweather.bean.LoadingEndViewBinder;
import com.ls2021.goodweather.bean.LoadingViewBinder;
import com.ls2021.goodweather.bean.PicassoImageBean;
import com.ls2021.goodweather.bean.PicassoImageViewBinder;
import com.ls2021.goodweather.local.DBImageHelper;
import com.ls2021.goodweather.view.RecyclerViewNoBugGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class CollectImageFragment extends BaseAsyncLazyFragment {
    private View ll_no_data_show;
    private DBImageHelper dbHelper;
    protected RecyclerView recyclerView;
    protected MultiTypeAdapter adapter;
    List<Object> items = new ArrayList<>();
    private static final int SPAN_COUNT = 2;


    public static Fragment newInstance(int position) {
        Fragment fragment = new CollectImageFragment();
        Bundle args = new Bundle();
        // The position is stored as a String under "type"; nothing in this class reads it back.
        args.putString("type", String.valueOf(position));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView() {
        ll_no_data_show=findView(R.id.ll_no_data_show);

        recyclerView = findView(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        adapter = new MultiTypeAdapter();
        adapter.register(PicassoImageBean.class, new PicassoImageViewBinder());
        adapter.register(LoadingBean.class, new LoadingViewBinder());
        adapter.register(LoadingEndBean.class, new LoadingEndViewBinder());
        GridLayoutManager manager = new RecyclerViewNoBugGridLayoutManager(getActivity(), SPAN_COUNT);
        // Span sizes come from items, the list handed to the adapter, so the two stay aligned.
        // Example: an image at position 0 takes 1 of 2 columns, and a LoadingBean at position 4
        // takes both.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                Object obj = items.get(position);
                return obj instanceof LoadingBean || obj instanceof LoadingEndBean ? SPAN_COUNT : 1;
            }
        });
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        // Scrolling to the end loads nothing more; getData reads every saved image in one call.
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
        // Each call appends to items without clearing it, so a second call would list every image
        // again.
        dbHelper = new DBImageHelper(getActivity());
        List<PicassoImageBean> images = dbHelper.getImages();
        // With no saved images the adapter gets no items and only the placeholder view is shown.
        if (images.size() > 0) {
            for (PicassoImageBean image : images) {
                items.add(image);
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
