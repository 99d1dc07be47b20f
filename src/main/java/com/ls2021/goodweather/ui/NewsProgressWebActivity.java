package com.ls2021.goodweather.ui;

import android.webkit.WebView;

/** A news article: the "url" extra carries the article's HTML itself. */
public class NewsProgressWebActivity extends ProgressWebActivity {

    @Override
    protected void load(WebView webView, String html) {
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }
}
