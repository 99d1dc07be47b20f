/*
 * Exercises MainTabNewActivity through whole launches: which tabs WeatherApplication.qudao yields
 * and what a tab click shows, the city reloaded on resume, the double back press, the rating
 * prompt every tenth launch, the first-launch location request and the update offer. JUnit runs
 * startHost in AppTestSupport before laterLaunch, so each test starts from the same settings, and
 * whatever it writes through sps before a build is what that launch reads.
 */
package com.ls2021.goodweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TabHost;
import android.widget.TextView;

import com.ls2021.goodweather.ui.MainActivity;
import com.ls2021.goodweather.ui.SettingActivity;
import com.ls2021.goodweather.utils.SPUtils;
import com.ls2021.goodweather.utils.SharedPreferencesSettings;
import com.ls2021.goodweather.utils.network.SealHttpAction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainTabNewActivityTest extends AppTestSupport {

    /**
     * Settings of the test's application: tests write launch counters and flags here before
     * building an activity, and read back what the activity wrote.
     */
    private SharedPreferencesSettings sps;

    @Before
    public void laterLaunch() {
        // theChannelPicksTheTabsAndATapShowsItsScreen changes this static value, so each test sets
        // it again to get the four-tab set.
        WeatherApplication.qudao = "xiaomi";
        sps = new SharedPreferencesSettings(RuntimeEnvironment.getApplication());
        // While this is true a launch asks for the location permission (see
        // theFirstLaunchAsksForTheLocationOnce), which every other test would then meet.
        sps.setPreferenceValue("isFirstTimeAuth", false);
        // The weather tab's daily card is another dialog.
        sps.setPreferenceValue(SettingActivity.KEY_EVERYDAY, false);
    }

    /**
     * Titles come in tab widget order, so a left-out tab shifts every later title one place.
     */
    private static List<String> tabTitles(MainTabNewActivity activity) {
        TabHost tabHost = activity.getTabHost();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabHost.getTabWidget().getTabCount(); i++) {
            titles.add(((TextView) tabHost.getTabWidget().getChildAt(i).findViewById(R.id.tab_widget_content)).getText().toString());
        }
        return titles;
    }

    @Test
    public void theChannelPicksTheTabsAndATapShowsItsScreen() {
        MainTabNewActivity activity = Robolectric.buildActivity(MainTabNewActivity.class).setup().get();
        assertEquals(Arrays.asList("天气", "地图天气", "视频壁纸", "设置"), tabTitles(activity));
        TabHost tabHost = activity.getTabHost();
        // The child index is a position, not a tag: in this four-tab set position 2 is the video
        // screen, known by its view_pager.
        tabHost.getTabWidget().getChildAt(2).performClick();
        assertEquals(2, tabHost.getCurrentTab());
        assertNotNull("the video screen shows", tabHost.getCurrentView().findViewById(R.id.view_pager));
        tabHost.getTabWidget().getChildAt(3).performClick();
        assertNotNull("the settings screen shows", tabHost.getCurrentView().findViewById(R.id.ll_collect));

        WeatherApplication.qudao = "oppo";
        assertEquals(Arrays.asList("天气", "地图天气", "设置"), tabTitles(Robolectric.buildActivity(MainTabNewActivity.class).setup().get()));
        WeatherApplication.qudao = "yingyongbao";
        MainTabNewActivity yingyongbao = Robolectric.buildActivity(MainTabNewActivity.class).setup().get();
        assertEquals(Arrays.asList("天气", "视频壁纸", "设置"), tabTitles(yingyongbao));
        yingyongbao.getTabHost().getTabWidget().getChildAt(2).performClick();
        // The settings tab sits at position 2 here yet keeps the tag tab3, so tags do not follow
        // positions.
        assertEquals("tab3", yingyongbao.getTabHost().getCurrentTabTag());
    }

    @Test
    public void theWeatherTabShowsTheCityChosenWhileTheTabsWereAway() {
        ActivityController<MainTabNewActivity> tabs = Robolectric.buildActivity(MainTabNewActivity.class).setup();
        // The view is taken before the pause, so the check after resume proves this same view was
        // updated rather than a new one made.
        TextView city = tabs.get().getTabHost().getCurrentView().findViewById(R.id.tv_city);
        assertEquals("北京", city.getText().toString());
        tabs.pause();
        SPUtils.putString(MainActivity.KEY_CITY_ID, "101280601", tabs.get());
        SPUtils.putString(MainActivity.KEY_CITY_NAME, "深圳", tabs.get());
        tabs.resume();
        assertEquals("深圳", city.getText().toString());
    }

    @Test
    public void backTwiceWithinTwoSecondsFinishesEveryActivity() {
        MainTabNewActivity activity = Robolectric.buildActivity(MainTabNewActivity.class).setup().get();
        // The two presses are dispatched back to back with no clock advance between them; the
        // first only shows the toast.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.dispatchKeyEvent(back));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertTrue(activity.dispatchKeyEvent(back));
        assertTrue(activity.isFinishing());
    }

    /**
     * Shown dialogs pile up until ShadowDialog.reset and other dialogs may be among them, so the
     * prompt is picked out by its title; null when none is shown.
     */
    private static AlertDialog ratingPrompt() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && "给我们评分".equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    @Test
    public void everyTenthLaunchAsksForARatingUntilTheStoreWasOpened() {
        // Each setup counts one launch: 8 stored makes the next launch the ninth, with no prompt,
        // and the one after it the tenth, which prompts.
        sps.setPreferenceValue("useCount", 8);
        Robolectric.buildActivity(MainTabNewActivity.class).setup();
        assertNull("ninth launch", ratingPrompt());
        MainTabNewActivity tenth = Robolectric.buildActivity(MainTabNewActivity.class).setup().get();
        ratingPrompt().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.ls2021.goodweather", shadowOf((Activity) tenth).getNextStartedActivity().getDataString());

        // 19 makes the next launch the twentieth, again a multiple of ten; the reset drops the
        // tenth launch's prompt so it cannot be found again.
        sps.setPreferenceValue("useCount", 19);
        ShadowDialog.reset();
        Robolectric.buildActivity(MainTabNewActivity.class).setup();
        assertNull("the store page was opened once", ratingPrompt());
    }

    @Test
    public void theFirstLaunchAsksForTheLocationOnce() {
        // Turns back on the flag laterLaunch clears; setup then adds the RxPermissions fragment to
        // the framework fragment manager and clears the flag before any answer comes.
        sps.setPreferenceValue("isFirstTimeAuth", true);
        MainTabNewActivity activity = Robolectric.buildActivity(MainTabNewActivity.class).setup().get();
        Fragment asking = activity.getFragmentManager().findFragmentByTag("RxPermissions");
        assertNotNull("the permission is asked for", asking);
        assertFalse(sps.getPreferenceValue("isFirstTimeAuth", true));

        // The fragment's callback is fed directly: a denial gives the toast, and a later grant for
        // the same request starts nothing.
        asking.onRequestPermissionsResult(42, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("权限未开启,功能无法使用", ShadowToast.getTextOfLatestToast());
        asking.onRequestPermissionsResult(42, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertNull("one answer per request", startedBy(activity, MainTabNewActivity.class));

        sps.setPreferenceValue("isFirstTimeAuth", true);
        // With the permission held before launch, setup itself starts a new MainTabNewActivity and
        // finishes this one, with no answer delivered.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainTabNewActivity granted = Robolectric.buildActivity(MainTabNewActivity.class).setup().get();
        assertNotNull("granted: the tabs start again with the location", startedBy(granted, MainTabNewActivity.class));
        assertTrue(granted.isFinishing());
    }

    @Test
    public void aNewerVersionIsOfferedAndAnUnsignedPackageRefused() throws Exception {
        MainTabNewActivity activity = Robolectric.buildActivity(MainTabNewActivity.class).setup().get();
        // The update reply arrives asynchronously from the stub server, so the dialog appears only
        // while await lets the main looper run.
        await("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("1.修复已知问题\n2.新增分钟级降水预报", shadowOf(update).getMessage().toString());
        update.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Accepting starts the package fetch; the toast shows it failed the check, and the loop
        // below drains every started intent to prove none is an ACTION_VIEW for an installer.
        await("the package check", () -> "安装包校验失败".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        for (Intent next; (next = shadowOf((Activity) activity).getNextStartedActivity()) != null; ) {
            assertNotEquals("no installer", Intent.ACTION_VIEW, next.getAction());
        }

        ShadowDialog.reset();
        // Calls the request callback directly with a versionCode of 109, which the test treats as
        // the installed one; after the reset, any dialog found would be new.
        activity.onSuccess(SealHttpAction.REQUEST_CODE_UPDATE, "{\"code\":200,\"data\":[{\"versionCode\":\"109\",\"downloadUrl\":\"http://x\",\"updateContent\":\"\"}]}");
        assertNull("the installed version is not offered", ShadowDialog.getLatestDialog());
    }
}
