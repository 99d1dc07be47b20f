/*
 * Checks that the about page shows the app name and version. Its two agreement links must each
 * start ProgressWebActivity with the matching static URL in the url extra. Both URLs are set
 * before the activity is built, so the page reads these values.
 */
package com.ls2021.goodweather.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.ls2021.goodweather.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

    @Test
    public void showsNameAndVersionAndOpensBothAgreements() {
        AboutUsActivity.YH_URL = "http://docs.example:8090/agreement/202106291409812761117982720/1";
        AboutUsActivity.YS_URL = "http://docs.example:8090/agreement/202106291409811865143345152/1";
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("好天气", ((TextView) about.findViewById(R.id.tv_app_name)).getText().toString());
        assertEquals("版本 1.0.9", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());

        about.findViewById(R.id.tv_user_agreement).performClick();
        // getNextStartedActivity consumes the queued intent, so the intent read after the second
        // click belongs to that click.
        Intent userAgreement = shadowOf(about).getNextStartedActivity();
        assertEquals(ProgressWebActivity.class.getName(), userAgreement.getComponent().getClassName());
        assertEquals(AboutUsActivity.YH_URL, userAgreement.getStringExtra("url"));
        about.findViewById(R.id.tv_privacy_policy).performClick();
        assertEquals(AboutUsActivity.YS_URL, shadowOf(about).getNextStartedActivity().getStringExtra("url"));
    }
}
