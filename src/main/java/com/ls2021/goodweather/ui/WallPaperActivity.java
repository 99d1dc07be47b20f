/*
 * Shows a two-column grid of Bing images fetched by the presenter and lets the user pick one, or a
 * gallery picture, as the weather page's background. The presenter's biying call answers through
 * getBiYingResult or getDataFailed. A successful result refills the images list that the adapter
 * reads, then the grid is redrawn. A tap or a gallery result passes the address to choose, which
 * stores it as a string under MainActivity.KEY_WALLPAPER through SPUtils.
 */
package com.ls2021.goodweather.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ls2021.goodweather.R;
import com.ls2021.goodweather.adapter.BaseRecAdapter;
import com.ls2021.goodweather.adapter.BaseRecViewHolder;
import com.ls2021.goodweather.api.ApiService;
import com.ls2021.goodweather.bean.BiYingImgResponse;
import com.ls2021.goodweather.contract.WallPaperContract;
import com.ls2021.goodweather.utils.SPUtils;
import com.ls2021.goodweather.utils.ToastUtils;
import com.ls2021.mvplibrary.mvp.MvpActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/** 天气背景: a Bing image, or a picture from the phone's gallery, becomes the weather page's background. */
public class WallPaperActivity extends MvpActivity<WallPaperContract.WallPaperPresenter> implements WallPaperContract.IWallPaperView {

    /**
     * onActivityResult matches this code to tell the gallery's answer from other results.
     */
    private static final int REQUEST_PICTURE = 2;

    Toolbar toolbar;
    RecyclerView rv;
    AppBarLayout appbar;
    FloatingActionButton fabSetting;

    /**
     * The adapter reads this same list, so it is refilled in place and never replaced.
     */
    private final List<String> images = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_wall_paper;
    }

    @Override
    protected WallPaperContract.WallPaperPresenter createPresent() {
        return new WallPaperContract.WallPaperPresenter();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        toolbar.setTitle("天气背景");
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(v -> finish());
        rv.setLayoutManager(new GridLayoutManager(this, 2));
        rv.setAdapter(new BaseRecAdapter<String, BaseRecViewHolder>(images) {
            @Override
            public void onHolder(BaseRecViewHolder holder, String url, int position) {
                ImageView image = holder.itemView.findViewById(R.id.iv_image);
                Glide.with(context).load(url).into(image);
                // Each cell's listener captures that cell's url, so a tap sets exactly the image
                // shown in it.
                image.setOnClickListener(v -> choose(url));
            }

            @Override
            public BaseRecViewHolder onCreateHolder() {
                return new BaseRecViewHolder(getViewByRes(R.layout.item_image));
            }
        });
        mPresent.biying();
    }

    @Override
    public void getBiYingResult(Response<BiYingImgResponse> response) {
        // A missing body or a missing image list counts as failure, and the grid keeps whatever it
        // showed before.
        if (response.body() == null || response.body().getImages() == null) {
            getDataFailed();
            return;
        }
        images.clear();
        for (BiYingImgResponse.ImagesBean image : response.body().getImages()) {
            // Each image's path is joined to ApiService.BING_URL to give the address that Glide
            // loads and that choose stores.
            images.add(ApiService.BING_URL + image.getUrl());
        }
        rv.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void getDataFailed() {
        ToastUtils.showShortToast(this, "壁纸获取失败");
    }

    private void choose(String image) {
        SPUtils.putString(MainActivity.KEY_WALLPAPER, image, this);
        ToastUtils.showShortToast(this, "已设为天气背景");
    }

    /** A picture from the gallery instead. */
    public void onViewClicked() {
        // ACTION_PICK with an image type lets the user choose in a gallery app; the answer comes
        // back to onActivityResult under REQUEST_PICTURE.
        startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), REQUEST_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick brings a non-OK code or no data, and then nothing is stored.
        if (requestCode == REQUEST_PICTURE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            // For a gallery pick, the stored value is the content Uri as text rather than a web
            // address.
            choose(data.getData().toString());
        }
    }
}
