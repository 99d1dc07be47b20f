/*
 * Shows a minute-by-minute precipitation forecast for one coordinate pair. On every resume it
 * takes the device's last known location, else the coordinates MainActivity last stored, else a
 * fixed default, and asks the presenter for minutely data. The callback fills a summary line and
 * one row per time step, reusing the forecast row layout.
 */
package com.ls2021.goodweather.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ls2021.goodweather.R;
import com.ls2021.goodweather.bean.WeatherResponse;
import com.ls2021.goodweather.contract.MapWeatherContract;
import com.ls2021.goodweather.utils.SPUtils;
import com.ls2021.goodweather.utils.ToastUtils;
import com.ls2021.mvplibrary.mvp.MvpActivity;

import retrofit2.Response;

/** 地图天气: the coming two hours' precipitation where the device is, else at the weather page's city. */
public class MapWeatherActivity extends MvpActivity<MapWeatherContract.MapWeatherPresenter> implements MapWeatherContract.IMapWeatherView {

    @Override
    public int getLayoutId() {
        return R.layout.activity_map_weather;
    }

    @Override
    protected MapWeatherContract.MapWeatherPresenter createPresent() {
        return new MapWeatherContract.MapWeatherPresenter();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
    }

    /**
     * Runs on every resume, so the coordinates and the request are renewed each time the page
     * comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        String lonLat = MainActivity.lastKnownLonLat(this);
        if (lonLat == null) {
            // The default applies only when MainActivity has never stored coordinates.
            lonLat = SPUtils.getString(MainActivity.KEY_CURRENT_LON_LAT, "116.40,39.90", this);
        }
        ((TextView) findViewById(R.id.tv_location)).setText("经纬度 " + lonLat);
        mPresent.minutely(lonLat);
    }

    @Override
    public void getMinutelyResult(Response<WeatherResponse> response) {
        WeatherResponse body = response.body();
        if (body == null || !body.isOk()) {
            getDataFailed();
            return;
        }
        ((TextView) findViewById(R.id.tv_summary)).setText(body.getSummary());
        LinearLayout list = findViewById(R.id.ll_minutely);
        // Old rows are removed first because each resume repeats the request.
        list.removeAllViews();
        for (WeatherResponse.MinutelyBean step : body.getMinutely()) {
            View row = LayoutInflater.from(this).inflate(R.layout.item_forecast, list, false);
            ((TextView) row.findViewById(R.id.tv_date)).setText(step.getFxTime().substring(11, 16));
            ((TextView) row.findViewById(R.id.tv_text)).setText("snow".equals(step.getType()) ? "雪" : "雨");
            ((TextView) row.findViewById(R.id.tv_value)).setText(step.getPrecip() + "毫米");
            list.addView(row);
        }
    }

    @Override
    public void getDataFailed() {
        ToastUtils.showShortToast(this, "降水预报获取失败");
    }
}
