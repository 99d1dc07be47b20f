package com.ls2021.goodweather.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TabHost;

import com.ls2021.goodweather.AppTestSupport;
import com.ls2021.goodweather.MainTabNewActivity;
import com.ls2021.goodweather.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends AppTestSupport {

    @Test
    public void firstLaunchAsksForConsentThenOpensTheMainTabs() throws Exception {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("the privacy dialog shows", dialog);
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.yes).performClick();
        Intent next = awaitStarted();
        assertTrue(started(next, MainTabNewActivity.class));
        assertTrue(controller.get().isFinishing());

        MainTabNewActivity main = Robolectric.buildActivity(MainTabNewActivity.class, next).setup().get();
        TabHost tabHost = main.findViewById(android.R.id.tabhost);
        assertEquals(4, tabHost.getTabWidget().getTabCount());
    }
}
