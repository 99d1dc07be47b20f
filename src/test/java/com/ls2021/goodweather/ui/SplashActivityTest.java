/*
 * Covers the splash screen on a first run and on a later run. On a first run a privacy dialog
 * shows. Agreeing imports the country list into LitePal, applies the ad switch's answer, stores a
 * daily Bing image URL, starts MainTabNewActivity and finishes; declining finishes with nothing
 * started. The switch answer is also fed straight into onSuccess and onFailure, to pin how each of
 * its fields sets WeatherApplication.isShowAd, isJiaMi and Constant.API_KEY. Version info goes
 * through getAppInfoResult to check that it is kept as one LitePal row.
 */
package com.ls2021.goodweather.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ls2021.goodweather.AppTestSupport;
import com.ls2021.goodweather.MainTabNewActivity;
import com.ls2021.goodweather.R;
import com.ls2021.goodweather.WeatherApplication;
import com.ls2021.goodweather.utils.Constant;
import com.ls2021.goodweather.utils.SPUtils;
import com.ls2021.goodweather.utils.SharedPreferencesSettings;
import com.ls2021.goodweather.utils.network.SealHttpAction;
import com.ls2021.mvplibrary.bean.AppVersion;
import com.ls2021.mvplibrary.bean.Country;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends AppTestSupport {

    /**
     * Returns the latest dialog once it is known to exist and be showing; on a fresh install that
     * dialog is the privacy prompt.
     */
    private static Dialog privacyDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("the privacy dialog shows", dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void agreeingInitialisesAndOpensTheMainTabs() throws Exception {
        // Ads start switched on, so the later assertFalse shows that the switch answer turned them
        // off.
        WeatherApplication.isShowAd = true;
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        privacyDialog().findViewById(R.id.yes).performClick();

        // The main tabs start only after the startup work has answered, so the test waits for the
        // started intent.
        Intent next = awaitStarted();
        assertTrue(started(next, MainTabNewActivity.class));
        assertTrue(controller.get().isFinishing());
        // The import fills one row for each country in the bundled list, 58 in all, with China
        // first.
        assertEquals("the countries of assets/world_country.csv", 58, LitePal.findAll(Country.class).size());
        assertEquals("中国", LitePal.findAll(Country.class).get(0).getName());
        // The key must be the one handed out by the ad switch answer.
        assertEquals("the key the ad switch hands out", "stub-weather-key", Constant.API_KEY);
        assertFalse("switchStatus 0: no ads", WeatherApplication.isShowAd);
        // The daily image URL is saved under "everydayTipImg" once its own request completes, so
        // it has its own wait.
        await("the Bing image", () -> SPUtils.getString("everydayTipImg", null, controller.get()) != null);
        assertTrue(SPUtils.getString("everydayTipImg", null, controller.get()).startsWith("http://cn.bing.com/th?id="));

        // The intent that the splash started builds the main tabs, which must hold four tabs.
        MainTabNewActivity main = Robolectric.buildActivity(MainTabNewActivity.class, next).setup().get();
        TabHost tabHost = main.findViewById(android.R.id.tabhost);
        assertEquals(4, tabHost.getTabWidget().getTabCount());
    }

    @Test
    public void laterLaunchSkipsTheDialogAndDoesNotImportAgain() throws Exception {
        // The protocol is marked as agreed and the SDK set up by hand, the state that an earlier
        // run leaves.
        new SharedPreferencesSettings(RuntimeEnvironment.getApplication()).setPreferenceValue("IS_AGREE_PRIVACY_PROTOCOL", true);
        WeatherApplication.getInstance().initSDK();
        // One saved country makes the table non-empty, so any second import would show as more
        // rows.
        Country only = new Country();
        only.setName("测试国");
        only.setCode("TT");
        only.save();

        Robolectric.buildActivity(SplashActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(started(awaitStarted(), MainTabNewActivity.class));
        // Only the seeded row is left, so this launch imported nothing.
        assertEquals(1, LitePal.findAll(Country.class).size());
    }

    @Test
    public void disagreeingClosesTheApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Cancel finishes the splash, starts nothing and leaves the agreement flag false.
        privacyDialog().findViewById(R.id.cancel).performClick();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(new SharedPreferencesSettings(splash).getPreferenceValue("IS_AGREE_PRIVACY_PROTOCOL", false));
    }

    @Test
    public void theUnderlinedLinksOpenTheChannelsAgreementPages() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = privacyDialog();
        // Each underlined span starts a web page activity with its own "url" extra; the intents
        // are read back in click order.
        dialog.findViewById(R.id.privacy_protocol_content1).performClick();
        Intent userAgreement = shadowOf(splash).getNextStartedActivity();
        dialog.findViewById(R.id.privacy_protocol_content2).performClick();
        Intent privacyPolicy = shadowOf(splash).getNextStartedActivity();
        assertEquals("http://docs.example:8090/agreement/202106291409812761117982720/1", userAgreement.getStringExtra("url"));
        assertEquals("http://docs.example:8090/agreement/202106291409811865143345152/1", privacyPolicy.getStringExtra("url"));

        // Opening the first intent shows the user agreement title and loads exactly the passed url
        // in the WebView.
        ProgressWebActivity page = Robolectric.buildActivity(ProgressWebActivity.class, userAgreement).setup().get();
        assertEquals("《用户协议》", ((TextView) page.findViewById(R.id.tv_titlename)).getText().toString());
        assertEquals(userAgreement.getStringExtra("url"), shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void theSwitchAnswerDecidesAdsEncryptionAndKey() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // switchStatus "1" with switchUrl "108" turns ads on, switchJiami "x" turns encryption on,
        // and switchRemark becomes the API key as it stands, spaces included.
        splash.onSuccess(SealHttpAction.REQUEST_CODE_AD, "{\"code\":200,\"data\":[{\"switchStatus\":\"1\",\"switchJiami\":\"x\",\"switchRemark\":\" k \",\"switchUrl\":\"108\"}]}");
        assertTrue(WeatherApplication.isShowAd);
        assertTrue(WeatherApplication.isJiaMi);
        assertEquals(" k ", Constant.API_KEY);

        // With the same status, a switchUrl equal to the installed version code turns ads off;
        // switchJiami "null" turns encryption off, and a blank remark falls back to
        // Constant.getApiKey().
        splash.onSuccess(SealHttpAction.REQUEST_CODE_AD, "{\"code\":200,\"data\":[{\"switchStatus\":\"1\",\"switchJiami\":\"null\",\"switchRemark\":\"  \",\"switchUrl\":\"109\"}]}");
        assertFalse("the server's version code equals the installed one", WeatherApplication.isShowAd);
        assertFalse(WeatherApplication.isJiaMi);
        assertEquals(Constant.getApiKey(), Constant.API_KEY);

        WeatherApplication.isShowAd = true;
        // A missing switchStatus, text that is not JSON and a failed request each turn ads off;
        // the flag is set to true again before each case so that each one is shown on its own.
        splash.onSuccess(SealHttpAction.REQUEST_CODE_AD, "{\"code\":200,\"data\":[{\"switchJiami\":\"0\"}]}");
        assertFalse("no switchStatus", WeatherApplication.isShowAd);
        WeatherApplication.isShowAd = true;
        splash.onSuccess(SealHttpAction.REQUEST_CODE_AD, "not json");
        assertFalse(WeatherApplication.isShowAd);
        WeatherApplication.isShowAd = true;
        splash.onFailure(SealHttpAction.REQUEST_CODE_AD, 0, null);
        assertFalse(WeatherApplication.isShowAd);
        // Drains the started-activity queue: each of the five answers above, failure included,
        // started an activity.
        int opened = 0;
        while (shadowOf(splash).getNextStartedActivity() != null) {
            opened++;
        }
        assertEquals("every answer opens the main tabs", 5, opened);
    }

    @Test
    public void appInfoIsStoredAsRowOneAndUpdatedThere() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // initSDK sets up LitePal before the version rows are saved.
        WeatherApplication.getInstance().initSDK();
        Gson gson = new Gson();
        // Two answers with different versions: the second must update row 1, not add a row, and
        // the binary's fsize is stored as the app size in text form.
        splash.getAppInfoResult(Response.success(gson.fromJson(
                "{\"name\":\"好天气\",\"version\":\"110\",\"versionShort\":\"1.1.0\",\"binary\":{\"fsize\":2048}}", AppVersion.class)));
        splash.getAppInfoResult(Response.success(gson.fromJson(
                "{\"name\":\"好天气\",\"version\":\"111\",\"versionShort\":\"1.1.1\",\"binary\":{\"fsize\":4096}}", AppVersion.class)));

        assertEquals(1, LitePal.findAll(AppVersion.class).size());
        AppVersion stored = LitePal.find(AppVersion.class, 1);
        assertEquals("1.1.1", stored.getVersionShort());
        assertEquals("4096", stored.getAppSize());
    }
}
