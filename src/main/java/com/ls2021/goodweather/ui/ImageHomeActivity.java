/*
 * Builds the wallpaper browsing screen: a TabLayout bound to a ViewPager of four fragments, a
 * search button that opens VideowpSearchActivity, and a back button that finishes the activity.
 * Tab titles come from sTitle and are resolved into titleLists for the adapter. After layout,
 * setIndicator reaches into the TabLayout's internal strip by reflection and gives every tab equal
 * width with side margins.
 */
package com.ls2021.goodweather.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ls2021.goodweather.R;
import com.ls2021.goodweather.WeatherApplication;
import com.ls2021.goodweather.adapter.MyFragmentAdapter;
import com.ls2021.goodweather.fragment.ImageCategoryFragment;
import com.ls2021.goodweather.fragment.ImageHomeFragment;
import com.ls2021.goodweather.fragment.ImageHorizontalFragment;
import com.ls2021.goodweather.utils.SharedPreferencesSettings;
import com.ls2021.goodweather.utils.StatusBarCompat;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ImageHomeActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * String resource IDs for the four tabs; its length drives both loops in onCreate, and
     * positions 2 and 3 select special fragments.
     */
    public static final int[] sTitle = new int[]{R.string.home_tab1, R.string.home_tab2, R.string.home_tab3, R.string.home_tab4};

    private SharedPreferencesSettings sps;

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private ImageView iv_search;
    public List<String> titleLists = new ArrayList<>();

    /**
     * Passed as "typeName" to the search screen; it starts empty and is not changed anywhere in
     * this class.
     */
    private String categoryStr = "";//跳转至视频搜索传递的字符串

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        WeatherApplication.getInstance().addActivity(this);
        StatusBarCompat.setStatusBarColor(ImageHomeActivity.this, Color.parseColor("#FFFFFF"));
        StatusBarCompat.changeToLightStatusBar(ImageHomeActivity.this);

        sps = new SharedPreferencesSettings(ImageHomeActivity.this);
        iv_search = findViewById(R.id.iv_search);
        iv_search.setOnClickListener(this);
        mViewPager = findViewById(R.id.view_pager);
        mTabLayout = findViewById(R.id.tabLayout);
        // Posted so setIndicator runs after the TabLayout is attached and its tab views exist.
        mTabLayout.post(new Runnable() {
            @Override
            public void run() {
                setIndicator(mTabLayout, 10, 10);
            }


        });
        for (int i = 0; i < sTitle.length; i++) {
            titleLists.add(getString(sTitle[i]));
            mTabLayout.addTab(mTabLayout.newTab().setText(sTitle[i]));
        }

        // Once an adapter is set, setupWithViewPager rebuilds the tabs from the adapter's page
        // titles, which is why titleLists carries the same strings as the tabs added above.
        mTabLayout.setupWithViewPager(mViewPager);

        List<Fragment> mFragments = new ArrayList<>();
        // Index 0 and 1 get ImageHomeFragment with their own index, 2 gets the horizontal fragment
        // and 3 the category fragment.
        for (int i = 0; i < sTitle.length; i++) {
            if (i == 3) {//分类
                mFragments.add(ImageCategoryFragment.newInstance());
            } else if (i == 2) {//横向壁纸
                mFragments.add(ImageHorizontalFragment.newInstance());
            } else {
                mFragments.add(ImageHomeFragment.newInstance(i));
            }
        }

        MyFragmentAdapter mAdapter = new MyFragmentAdapter(getSupportFragmentManager(), mFragments, titleLists);
        mViewPager.setAdapter(mAdapter);
        // A limit equal to the page count, 4, keeps every fragment alive while swiping between
        // tabs.
        mViewPager.setOffscreenPageLimit(mFragments.size());

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search:
                Intent intent = new Intent(ImageHomeActivity.this, VideowpSearchActivity.class);
                intent.putExtra("typeName", categoryStr);
                startActivity(intent);
                break;
        }
    }

    /**
     * Reaches TabLayout's private tab strip by reflection.
     * If the field is not found, the method returns and the tabs keep their default layout.
     */
    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            // The material library's TabLayout names it slidingTabIndicator on every SDK level.
            tabStrip = tabLayout.getDeclaredField("slidingTabIndicator");

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        if (tabStrip == null) {
            return;
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Converts dp to pixels with the system display metrics; for example 10 dip at density 3.0
        // gives 30 px.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

        // Each tab view gets zero padding, zero width with weight 1 so all tabs share the strip
        // width equally, and the converted margins on both sides.
        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

}
