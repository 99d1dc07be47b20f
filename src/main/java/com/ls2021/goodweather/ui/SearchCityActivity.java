package com.ls2021.goodweather.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.ls2021.goodweather.R;
import com.ls2021.mvplibrary.view.flowlayout.TagFlowLayout;

import butterknife.ButterKnife;

/** 搜索城市 */
public class SearchCityActivity extends AppCompatActivity {

    AutoCompleteTextView editQuery;
    ImageView ivClearSearch;
    Toolbar toolbar;
    RecyclerView rv;
    ImageView clearAllRecords;
    TagFlowLayout flSearchRecords;
    ImageView ivArrow;
    LinearLayout llHistoryContent;
    ImageView voiceSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_city);
        ButterKnife.bind(this);
    }

    public void onViewClicked(View view) {
    }
}
