package com.ls2021.goodweather.ui;

import android.app.Activity;
import android.os.Bundle;

import com.ls2021.goodweather.R;

/** 地图天气: the coming two hours' precipitation where the device is. */
public class MapWeatherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_weather);
    }
}
