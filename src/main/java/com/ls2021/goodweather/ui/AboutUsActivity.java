/*
 * Shows the build's version name and opens the user agreement or the privacy policy in
 * ProgressWebActivity. Each link passes a title from string resources and an address from a static
 * field, read at click time.
 */
package com.ls2021.goodweather.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ls2021.goodweather.BuildConfig;
import com.ls2021.goodweather.R;

/** The app's name and version, with the user agreement and the privacy policy. */
public class AboutUsActivity extends Activity implements View.OnClickListener {

    /** 隐私政策 */
    public static String YS_URL = "";
    /** 用户协议 */
    public static String YH_URL = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        ((TextView) findViewById(R.id.tv_version)).setText("版本 " + BuildConfig.VERSION_NAME);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_user_agreement).setOnClickListener(this);
        findViewById(R.id.tv_privacy_policy).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only three views get this listener, so the default branch is reached only by the back
        // arrow, which closes the page.
        switch (v.getId()) {
            case R.id.tv_user_agreement:
                ProgressWebActivity.start(this, getString(R.string.privacy_protocol_content1), YH_URL);
                break;
            case R.id.tv_privacy_policy:
                ProgressWebActivity.start(this, getString(R.string.privacy_protocol_content2), YS_URL);
                break;
            default:
                finish();
                break;
        }
    }
}
