package com.ls2021.goodweather.ui;

import android.app.Activity;
import android.os.Bundle;

import com.ls2021.goodweather.R;

/** 天气: the current city's weather. */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
