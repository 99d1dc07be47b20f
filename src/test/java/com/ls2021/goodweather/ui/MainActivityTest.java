/*
 * Tests the weather home page: which city it shows (default, device location or chosen city), the
 * air quality figure, the once-a-day weather card, speech, the background image and a failed
 * request. loaded() waits until the temperature, a 7-day forecast and the air line are all on
 * screen, which is the state most tests reach before asserting. Settings are written through
 * SharedPreferencesSettings and SPUtils before the activity is built, because the page reads them
 * when it starts. Constant.API_KEY is static and is set in the tests where the request result
 * matters.
 */
package com.ls2021.goodweather.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ls2021.goodweather.AppTestSupport;
import com.ls2021.goodweather.R;
import com.ls2021.goodweather.bean.WeatherResponse;
import com.ls2021.goodweather.utils.Constant;
import com.ls2021.goodweather.utils.SPUtils;
import com.ls2021.goodweather.utils.SharedPreferencesSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestSupport {

    /**
     * Both use the test application's context, and sps writes settings such as the daily card and
     * voice switches.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferencesSettings sps = new SharedPreferencesSettings(RuntimeEnvironment.getApplication());

    private static String text(MainActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Waits until the weather, forecast and air views are all filled, then returns the page.
     */
    private static MainActivity loaded(ActivityController<MainActivity> controller) throws InterruptedException {
        MainActivity page = controller.get();
        await("the weather", () -> text(page, R.id.tv_temperature).endsWith("℃")
                && ((LinearLayout) page.findViewById(R.id.ll_forecast)).getChildCount() == 7 && !text(page, R.id.tv_air).isEmpty());
        return page;
    }

    @Test
    public void withoutAChoiceOrALocationItShowsBeijingsWeatherAndTheDaysCardOnce() throws Exception {
        Constant.API_KEY = "stub-weather-key";
        // A tip image is stored so the daily card has an image to show.
        SPUtils.putString("everydayTipImg", "http://cn.bing.com/th?id=OHR.Daily_w", app);
        // No city is stored and no location permission is granted, so the page falls back to
        // Beijing.
        MainActivity page = loaded(Robolectric.buildActivity(MainActivity.class).setup());
        assertEquals("北京", text(page, R.id.tv_city));
        assertTrue(text(page, R.id.tv_wind).endsWith("级"));
        assertTrue(text(page, R.id.tv_humidity).startsWith("湿度 "));
        assertTrue(text(page, R.id.tv_air).startsWith("空气质量指数 "));
        AlertDialog card = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("每日天气", shadowOf(card).getTitle().toString());
        assertTrue(((TextView) card.findViewById(R.id.tv_everyday)).getText().toString().startsWith("北京今天"));

        // Clearing the shadow's dialog record means the null check below sees only dialogs from
        // the second launch, which must not show the card again that day.
        ShadowAlertDialog.reset();
        loaded(Robolectric.buildActivity(MainActivity.class).setup());
        assertNull("once a day", ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void theChosenCityComesFirstAndTheDeviceLocationNext() throws Exception {
        // The daily card is switched off so no dialog opens over the page.
        sps.setPreferenceValue(SettingActivity.KEY_EVERYDAY, false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLongitude(114.05);
        here.setLatitude(22.55);
        // The last known GPS fix is the only location the page can get.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        await("the city where the device is", () -> text(controller.get(), R.id.tv_city).equals("深圳"));
        // The stored pair differs from the fix set above, so the page stores a coordinate from its
        // location lookup rather than the raw fix.
        assertEquals("114.06,22.54", SPUtils.getString(MainActivity.KEY_CURRENT_LON_LAT, null, app));

        controller.get().findViewById(R.id.iv_search).performClick();
        assertEquals(SearchCityActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        // A chosen city is written as the city search would write it, and pause and resume make
        // the page read it again. The chosen city wins over the device location and shows at once,
        // before its weather loads.
        SPUtils.putString(MainActivity.KEY_CITY_ID, "101020100", app);
        SPUtils.putString(MainActivity.KEY_CITY_NAME, "上海", app);
        SPUtils.putString(MainActivity.KEY_CITY_LON_LAT, "121.47,31.23", app);
        controller.pause().resume();
        assertEquals("上海", text(controller.get(), R.id.tv_city));
        loaded(controller);
    }

    @Test
    public void theAirQualityIndexIsTheHighestOfThePollutants() {
        sps.setPreferenceValue(SettingActivity.KEY_EVERYDAY, false);
        MainActivity page = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Calls the air result handler directly with a parsed response, without the network.
        page.getAirResult(Response.success(new Gson().fromJson("{\"code\":\"200\",\"now\":{\"pm2p5\":\"50\",\"pm10\":\"200\","
                + "\"no2\":\"40\",\"so2\":\"10\",\"co\":\"0.8\",\"o3\":\"100\"}}", WeatherResponse.class)));
        // The shown index is the largest of the six pollutants' sub-indices, which here is pm10's.
        assertEquals("pm10's 125 is above pm2.5's 69", "空气质量指数 125", text(page, R.id.tv_air));
    }

    @Test
    public void theSpeakerSaysTodaysWeatherAndSpeaksOnLoadWhenAsked() throws Exception {
        sps.setPreferenceValue(SettingActivity.KEY_EVERYDAY, false);
        sps.setPreferenceValue(SettingActivity.KEY_VOICE, true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        // Only create() runs first, so the text-to-speech instance made during create can be
        // captured before the page loads and speaks.
        controller.create();
        ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        MainActivity page = loaded(controller.start().resume().visible());
        assertTrue("spoken when it loaded", engine.getLastSpokenText().startsWith("北京今天"));
        // Loading speaks exactly once, and the speaker button adds a second utterance.
        assertEquals(1, engine.getSpokenTextList().size());
        page.findViewById(R.id.iv_voice).performClick();
        assertEquals(2, engine.getSpokenTextList().size());
    }

    @Test
    public void theChosenWallpaperIsTheBackgroundAndAFailedRequestKeepsThePage() throws Exception {
        sps.setPreferenceValue(SettingActivity.KEY_EVERYDAY, false);
        SPUtils.putString(MainActivity.KEY_WALLPAPER, "http://cn.bing.com/th?id=OHR.Daily20261201_w", app);
        // The key is a single space, and the test then expects the failure toast.
        Constant.API_KEY = " ";
        MainActivity page = Robolectric.buildActivity(MainActivity.class).setup().get();
        await("the failure", () -> "天气数据获取失败".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // After the failure the page keeps its default city and still sets the stored wallpaper as
        // its background.
        assertEquals("北京", text(page, R.id.tv_city));
        await("the background", () -> ((ImageView) page.findViewById(R.id.iv_bg)).getDrawable() != null);
    }
}
