/*
 * Builds a two-page pager, saved video wallpapers first and saved images second, with tabs titled
 * from a parallel list of names. It registers itself with the application object and closes on the
 * back arrow.
 */
package com.ls2021.goodweather.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ls2021.goodweather.R;
import com.ls2021.goodweather.WeatherApplication;
import com.ls2021.goodweather.adapter.MyFragmentAdapter;
import com.ls2021.goodweather.fragment.CollectImageFragment;
import com.ls2021.goodweather.fragment.CollectVideowpFragment;

import java.util.Arrays;
import java.util.List;

/** 我的收藏: the saved video wallpapers and the saved images, a tab each. */
public class CollectActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabs);
        WeatherApplication.getInstance().addActivity(this);
        ((TextView) findViewById(R.id.tv_titlename)).setText("我的收藏");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The fragment order must match the title list two lines down: index 0 is labelled 视频收藏
        // and index 1 is labelled 图片收藏.
        List<Fragment> fragments = Arrays.asList(CollectVideowpFragment.newInstance(), CollectImageFragment.newInstance(1));
        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new MyFragmentAdapter(getSupportFragmentManager(), fragments, Arrays.asList("视频收藏", "图片收藏")));
        ((TabLayout) findViewById(R.id.tabLayout)).setupWithViewPager(viewPager);
    }
}
