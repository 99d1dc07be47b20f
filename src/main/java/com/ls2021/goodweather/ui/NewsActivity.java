/*
 * Fetches the news channel list in the background through the base activity's request mechanism,
 * then builds one NewsFragment page and tab per channel. doInBackground returns the raw JSON
 * string from action.getNewsTypes, and onSuccess parses it. A parse error or a failed request
 * shows a toast and leaves the pager without an adapter.
 */
package com.ls2021.goodweather.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ls2021.goodweather.BaseFragmentActivity;
import com.ls2021.goodweather.R;
import com.ls2021.goodweather.WeatherApplication;
import com.ls2021.goodweather.adapter.MyFragmentAdapter;
import com.ls2021.goodweather.fragment.NewsFragment;
import com.ls2021.goodweather.utils.ToastUtils;
import com.ls2021.goodweather.utils.network.SealHttpAction;
import com.ls2021.goodweather.utils.network.http.HttpException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** 新闻: the news API's channels, a tab each with that channel's news. */
public class NewsActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabs);
        WeatherApplication.getInstance().addActivity(this);
        ((TextView) findViewById(R.id.tv_titlename)).setText("新闻");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The only request this page makes; the channel tabs are built only after its result is
        // parsed.
        request(SealHttpAction.REQUEST_CODE_GET_NEWS_TYPE);
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        // requestCode and id are ignored because this page issues just the one request.
        return action.getNewsTypes();
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        List<String> channels = new ArrayList<>();
        List<Fragment> fragments = new ArrayList<>();
        try {
            // Expects an object whose "result" is an array of channel names; for example
            // {"result":["头条","财经"]} gives two tabs.
            JSONArray array = new JSONObject((String) result).getJSONArray("result");
            for (int i = 0; i < array.length(); i++) {
                // Names and fragments are added in step, so tab i titles page i, and each name
                // also selects that fragment's news.
                channels.add(array.getString(i));
                fragments.add(NewsFragment.newInstance(array.getString(i)));
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShortToast(this, "新闻频道获取失败");
            return;
        }
        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new MyFragmentAdapter(getSupportFragmentManager(), fragments, channels));
        ((TabLayout) findViewById(R.id.tabLayout)).setupWithViewPager(viewPager);
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        ToastUtils.showShortToast(this, "新闻频道获取失败");
    }
}
