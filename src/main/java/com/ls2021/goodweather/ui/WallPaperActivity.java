package com.ls2021.goodweather.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ls2021.goodweather.R;

import butterknife.ButterKnife;

/** 天气背景 */
public class WallPaperActivity extends AppCompatActivity {

    Toolbar toolbar;
    RecyclerView rv;
    AppBarLayout appbar;
    FloatingActionButton fabSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wall_paper);
        ButterKnife.bind(this);
    }

    public void onViewClicked() {
    }
}
