/*
 * Opens the content named by the "title" and "url" extras, shows the title, and drives a progress
 * bar from the WebChromeClient's load progress. start builds the intent for this class. Subclasses
 * override load to change how the "url" extra is shown.
 */
package com.ls2021.goodweather.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ls2021.goodweather.R;

/** A web page with its title and a progress bar that shows while it loads. */
public class ProgressWebActivity extends Activity {

    public static void start(Context context, String title, String url) {
        // The intent always targets this class, so a subclass has to be started by its own intent
        // with the same two extras.
        Intent intent = new Intent(context, ProgressWebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progress_web);
        ((TextView) findViewById(R.id.tv_titlename)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final ProgressBar progress = findViewById(R.id.progress);
        WebView webView = findViewById(R.id.web_view);
        // A plain WebViewClient keeps links opening inside this WebView rather than in an external
        // browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progress.setProgress(newProgress);
                // The bar is hidden at 100 and shown again below it, so a new navigation brings it
                // back.
                progress.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        });
        // Called last, after both clients are set, so progress for the first load is reported.
        load(webView, getIntent().getStringExtra("url"));
    }

    /** Shows what the "url" extra carries: here the page at that address. */
    protected void load(WebView webView, String url) {
        webView.loadUrl(url);
    }
}
