package com.ls2021.goodweather.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ls2021.goodweather.R;
import com.ls2021.goodweather.WeatherApplication;
import com.ls2021.goodweather.adapter.MyFragmentAdapter;
import com.ls2021.goodweather.fragment.VideoCategoryFragment;
import com.ls2021.goodweather.fragment.VideowpHomeFragment;
import com.ls2021.goodweather.fragment.VideowpHotFragment;
import com.ls2021.goodweather.fragment.VideowpNewFragment;
import com.ls2021.goodweather.utils.SharedPreferencesSettings;
import com.ls2021.goodweather.utils.StatusBarUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
public class VideowpHomeActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Order must match sTitle and the fragment list, so that tab i names page i.
     */
    public List<String> titleLists = new ArrayList<>();
    //设置标题
    public static final int sTitle[] = new int[]{
            R.string.video_home_tab1,
            R.string.video_home_tab2,
            R.string.video_home_tab3,
            R.string.video_home_tab4
    };
    private SharedPreferencesSettings sps;
    private ImageView iv_search;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_home);
        WeatherApplication.getInstance().addActivity(this);
        StatusBarUtil.setStatusBarColor(this, R.color.white);
        StatusBarUtil.StatusBarLightMode(this);
        sps = new SharedPreferencesSettings(this);
        iv_search = findViewById(R.id.iv_search);
        iv_search.setOnClickListener(this);
        mViewPager = findViewById(R.id.view_pager);
        mTabLayout = findViewById(R.id.tabLayout);
        // Posted work runs after onCreate returns, so the tabs added below already exist when
        // setIndicator rewrites them. Any failure is only logged.
        mTabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    setIndicator(mTabLayout, 10, 10);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        for (int i = 0; i < sTitle.length; i++) {
            titleLists.add(getString(sTitle[i]));
            mTabLayout.addTab(mTabLayout.newTab().setText(sTitle[i]));
        }
        mTabLayout.setupWithViewPager(mViewPager);

        List<Fragment> mFragments = new ArrayList<>();
        mFragments.add(VideowpHomeFragment.newInstance(0));
        mFragments.add(VideowpNewFragment.newInstance(0));
        mFragments.add(VideowpHotFragment.newInstance(0));
        mFragments.add(VideoCategoryFragment.newInstance());
        MyFragmentAdapter mAdapter = new MyFragmentAdapter(getSupportFragmentManager(), mFragments, titleLists);
        mViewPager.setAdapter(mAdapter);
        // With four pages, a limit of 4 keeps every fragment alive when switching tabs.
        mViewPager.setOffscreenPageLimit(mFragments.size()); //缓存全部页面
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_search:
                Intent intent = new Intent(this, VideowpSearchActivity.class);
                intent.putExtra("typeName", "");
                startActivity(intent);
                break;
        }
    }

    /**
     * Reaches TabLayout's private tab strip by reflection and gives every tab equal width with
     * fixed side margins. Example: 10 dip at density 3.0 becomes 30 px, truncated by the int cast.
     */
    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            // The material library's TabLayout names it slidingTabIndicator on every SDK level. If
            // it is not found, the method returns and the tabs keep their default layout.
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

        int left = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics()));
        int right = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics()));

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 makes every tab take an equal share of the strip after
            // margins.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

}
