/*
 * Exercises the settings screen. Its switches, spinner and sliders keep their values across a new
 * launch, and the sample row speaks through the text-to-speech shadow with the chosen voice. Each
 * navigation row starts its own screen, the wallpaper row resets the system wallpaper, and the ad
 * row shows only while WeatherApplication.isShowAd is set. Every test builds a fresh activity with
 * open(), so a second open() reads back whatever the first one stored.
 */
package com.ls2021.goodweather.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import com.ls2021.goodweather.AppTestSupport;
import com.ls2021.goodweather.HostShadows;
import com.ls2021.goodweather.R;
import com.ls2021.goodweather.WeatherApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;


@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends AppTestSupport {

    /**
     * Builds the activity and takes it through setup, so its controls are bound before a test uses
     * them.
     */
    private static SettingActivity open() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @Test
    public void theControlsKeepTheirValuesAcrossLaunches() {
        SettingActivity settings = open();
        assertEquals("设置", settings.toolbar.getTitle().toString());
        assertEquals("当前版本 1.0.9", settings.tv_vsersion.getText().toString());
        // The daily card starts on; the test flips it and sets the other controls so that each
        // stored value differs from its default.
        assertTrue("the daily card is on at first", settings.wbEveryday.isChecked());
        settings.wbEveryday.setChecked(false);
        settings.wbVoiceSearch.setChecked(true);
        settings.voice_sb.setChecked(true);
        settings.nsVoicer.setSelection(2);
        // The spinner's selection is handled through the main looper, so the looper is idled
        // before the sliders change.
        shadowOf(Looper.getMainLooper()).idle();
        settings.sliderSpeed.setValue(80);
        settings.sliderPitch.setValue(30);
        settings.sliderVolume.setValue(100);

        // A second launch must read the stored settings back into every control.
        SettingActivity again = open();
        assertFalse(again.wbEveryday.isChecked());
        assertTrue(again.wbVoiceSearch.isChecked());
        assertTrue(again.voice_sb.isChecked());
        assertEquals(2, again.nsVoicer.getSelectedItemPosition());
        // Slider values are floats, hence the zero delta in these checks.
        assertEquals(80, again.sliderSpeed.getValue(), 0);
        assertEquals(30, again.sliderPitch.getValue(), 0);
        assertEquals(100, again.sliderVolume.getValue(), 0);
    }

    @Test
    public void theSampleIsSpokenWithTheChosenVoice() {
        SettingActivity settings = open();
        settings.nsVoicer.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        // Volume 40 shows as 0.40 in the spoken line; speed and pitch 0 show as 0.01, the lowest
        // values the engine takes according to the assertion message.
        settings.sliderVolume.setValue(40);
        settings.sliderSpeed.setValue(0);
        settings.sliderPitch.setValue(0);

        settings.ll_set_voice.performClick();
        // Each recorded line holds the locale, rate, pitch, volume and then the text, and the last
        // line is the sample just spoken; with spinner position 2 the locale is en_US.
        List<String> spoken = HostShadows.HostTextToSpeech.utterances;
        assertEquals("the lowest speed and pitch that the engine takes", "en_US, rate 0.01, pitch 0.01, volume 0.40: 今天晴，气温十八到二十五度，东南风三级",
                spoken.get(spoken.size() - 1));
    }

    @Test
    public void eachRowOpensItsScreen() {
        SettingActivity settings = open();
        // Two parallel arrays: tapping rows[i] must start screens[i], so both arrays keep the same
        // order and length.
        int[] rows = {R.id.ll_collect, R.id.ll_img_bz, R.id.ll_wallpage, R.id.ll_about, R.id.ll_other};
        Class<?>[] screens = {CollectActivity.class, ImageHomeActivity.class, WallPaperActivity.class, AboutUsActivity.class, NewsActivity.class};
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            // The rows ignore a second tap that comes too soon after the first.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(screens[i].getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void theSystemWallpaperComesBack() throws Exception {
        SettingActivity settings = open();
        WallpaperManager.getInstance(settings).setBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        // The 8x8 bitmap set above is removed, so the shadowed manager holds no wallpaper and a
        // toast confirms the restore.
        settings.ll_clear_wallpage.performClick();
        assertNull(HostShadows.HostWallpaperManager.current());
        assertEquals("已恢复系统壁纸", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theAdRowShowsOnlyWithAdsAndLeadsToTheVideos() {
        // The static ad flag is set before each open(), because the screen reads it when it
        // launches.
        WeatherApplication.isShowAd = false;
        assertEquals(View.GONE, open().adViewContainer.getVisibility());
        WeatherApplication.isShowAd = true;
        SettingActivity settings = open();
        assertEquals(View.VISIBLE, settings.adViewContainer.getVisibility());
        // With ads on, the container is shown but no ad view has been added to it.
        assertEquals(0, settings.adContainer.getChildCount());
        settings.iv_ad.performClick();
        assertEquals(VideowpHomeActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // The looper is idled before the close tap, as with the rows above.
        shadowOf(Looper.getMainLooper()).idle();
        settings.img_close.performClick();
        assertEquals(View.GONE, settings.adViewContainer.getVisibility());
    }
}
