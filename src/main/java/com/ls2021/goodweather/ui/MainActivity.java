/*
 * Loads and shows one city's weather through the presenter. Three separate requests (now, daily
 * and air) each have a callback that fills its own views. onResume picks the city: the one
 * SearchCityActivity stored, if it differs from the one shown; else, on first show, the device's
 * last known location resolved to a city; else a fixed default. The now and today fields are
 * shared by the callbacks and cleared by load. Only when both are set does weatherLoaded speak the
 * weather and show the once-a-day card. The TextToSpeech engine is created in initData and shut
 * down in onDestroy.
 */
package com.ls2021.goodweather.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ls2021.goodweather.R;
import com.ls2021.goodweather.bean.WeatherResponse;
import com.ls2021.goodweather.contract.WeatherContract;
import com.ls2021.goodweather.utils.SPUtils;
import com.ls2021.goodweather.utils.SharedPreferencesSettings;
import com.ls2021.goodweather.utils.TimeUtils;
import com.ls2021.goodweather.utils.ToastUtils;
import com.ls2021.goodweather.utils.TransUnitUtil;
import com.ls2021.mvplibrary.mvp.MvpActivity;

import retrofit2.Response;

/**
 * 天气: the weather of the city last chosen in SearchCityActivity, else of where the device last
 * was, else of Beijing: now, the air and the coming days, spoken on request.
 */
public class MainActivity extends MvpActivity<WeatherContract.WeatherPresenter> implements WeatherContract.IWeatherView {

    /** The city chosen in SearchCityActivity (SPUtils). */
    public static final String KEY_CITY_ID = "cityId";
    /**
     * The name and "lon,lat" of that city, written together with KEY_CITY_ID by
     * SearchCityActivity.
     */
    public static final String KEY_CITY_NAME = "cityName";
    public static final String KEY_CITY_LON_LAT = "cityLonLat";
    /** "lon,lat" of the city the page shows, for the map weather. */
    public static final String KEY_CURRENT_LON_LAT = "currentLonLat";
    /** The background chosen in WallPaperActivity: an image's URL or a picture's content URI. */
    public static final String KEY_WALLPAPER = "wallpaper";
    /**
     * Holds the date of the last daily card shown, so the card appears at most once per value of
     * TimeUtils.getCurrDate.
     */
    private static final String KEY_EVERYDAY_DATE = "everydayDate";
    /**
     * Used when no city is stored and no location is known, or when the location lookup fails; the
     * code always pairs it with the name 北京 and "116.40,39.90".
     */
    private static final String DEFAULT_CITY_ID = "101010100";

    private TextView tvCity, tvTemperature, tvInfo, tvWind, tvHumidity, tvAir;
    private LinearLayout llForecast;
    /**
     * The id of the city shown; it stays null until the first load, which is how onResume
     * recognises the first show.
     */
    private String cityId;
    /**
     * The latest now and daily results for cityId; both are null after load until their callbacks
     * arrive.
     */
    private WeatherResponse.NowBean now;
    private WeatherResponse.DailyBean today;
    private TextToSpeech tts;
    /**
     * Set by the engine's init callback, and true only when initialisation reported SUCCESS.
     */
    private boolean ttsReady;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected WeatherContract.WeatherPresenter createPresent() {
        return new WeatherContract.WeatherPresenter();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        tvCity = findViewById(R.id.tv_city);
        tvTemperature = findViewById(R.id.tv_temperature);
        tvInfo = findViewById(R.id.tv_info);
        tvWind = findViewById(R.id.tv_wind);
        tvHumidity = findViewById(R.id.tv_humidity);
        tvAir = findViewById(R.id.tv_air);
        llForecast = findViewById(R.id.ll_forecast);
        findViewById(R.id.iv_search).setOnClickListener(v -> startActivity(new Intent(context, SearchCityActivity.class)));
        findViewById(R.id.iv_voice).setOnClickListener(v -> speak());
        // The engine initialises asynchronously, so speak checks ttsReady rather than whether tts
        // is set.
        tts = new TextToSpeech(this, status -> ttsReady = status == TextToSpeech.SUCCESS);
    }

    /** Comes back from the city search or the wallpapers: shows what was chosen there. */
    @Override
    protected void onResume() {
        super.onResume();
        // The wallpaper is reapplied on every resume so a background picked in WallPaperActivity
        // shows on return; nothing changes when none is stored.
        String wallpaper = SPUtils.getString(KEY_WALLPAPER, null, this);
        if (wallpaper != null) {
            Glide.with(this).load(wallpaper).into((ImageView) findViewById(R.id.iv_bg));
        }
        String chosen = SPUtils.getString(KEY_CITY_ID, null, this);
        // A stored city equal to the shown one is not reloaded, so coming back from other pages
        // sends no new requests.
        if (chosen != null && !chosen.equals(cityId)) {
            load(chosen, SPUtils.getString(KEY_CITY_NAME, "", this), SPUtils.getString(KEY_CITY_LON_LAT, null, this));
        } else if (cityId == null) {
            String here = lastKnownLonLat(this);
            if (here != null) {
                mPresent.searchCity(here);
            } else {
                load(DEFAULT_CITY_ID, "北京", "116.40,39.90");
            }
        }
    }

    /** "lon,lat" of the device's last known location, or null without the location permission or a fix. */
    public static String lastKnownLonLat(Context context) {
        // Only the fine-location permission is checked; without it no provider is asked.
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // GPS is tried before the network provider, and the first non-null fix is used.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null) {
                // Locale.US keeps the dot as the decimal separator; longitude 116.4074 and
                // latitude 39.9042 become "116.41,39.90".
                return String.format(java.util.Locale.US, "%.2f,%.2f", location.getLongitude(), location.getLatitude());
            }
        }
        return null;
    }

    /**
     * Switches to a city. It clears the old now and today so that weatherLoaded waits for the new
     * pair, stores the coordinates for MapWeatherActivity, and sends all three requests.
     */
    private void load(String id, String name, String lonLat) {
        cityId = id;
        now = null;
        today = null;
        tvCity.setText(name);
        // A null lonLat leaves the coordinates stored earlier in place.
        if (lonLat != null) {
            SPUtils.putString(KEY_CURRENT_LON_LAT, lonLat, this);
        }
        mPresent.nowWeather(id);
        mPresent.dailyWeather(id);
        mPresent.airNow(id);
    }

    @Override
    public void getSearchCityResult(Response<WeatherResponse> response) {
        WeatherResponse body = response.body();
        if (body != null && body.isOk()) {
            // Takes the first match of the coordinate lookup; any failed or not-ok result falls
            // back to the default city instead.
            WeatherResponse.LocationBean city = body.getLocation().get(0);
            load(city.getId(), city.getName(), city.getLon() + "," + city.getLat());
        } else {
            load(DEFAULT_CITY_ID, "北京", "116.40,39.90");
        }
    }

    @Override
    public void getNowResult(Response<WeatherResponse> response) {
        if (failed(response)) {
            return;
        }
        now = response.body().getNow();
        tvTemperature.setText(now.getTemp() + "℃");
        tvInfo.setText(now.getText());
        tvWind.setText(now.getWindDir() + " " + now.getWindScale() + "级");
        tvHumidity.setText("湿度 " + now.getHumidity() + "%");
        weatherLoaded();
    }

    @Override
    public void getDailyResult(Response<WeatherResponse> response) {
        if (failed(response)) {
            return;
        }
        // Old rows are cleared first so that a reload or a city change does not append to the
        // previous forecast.
        llForecast.removeAllViews();
        for (WeatherResponse.DailyBean day : response.body().getDaily()) {
            View row = LayoutInflater.from(this).inflate(R.layout.item_forecast, llForecast, false);
            ((TextView) row.findViewById(R.id.tv_date)).setText(day.getFxDate());
            ((TextView) row.findViewById(R.id.tv_text)).setText(day.getTextDay());
            ((TextView) row.findViewById(R.id.tv_value)).setText(day.getTempMin() + "~" + day.getTempMax() + "℃");
            llForecast.addView(row);
        }
        // The first daily entry counts as today; it feeds the spoken text and the daily card.
        today = response.body().getDaily().get(0);
        weatherLoaded();
    }

    /** The air quality index is the highest of the pollutants' own. */
    @Override
    public void getAirResult(Response<WeatherResponse> response) {
        if (failed(response)) {
            return;
        }
        WeatherResponse.NowBean air = response.body().getNow();
        String[][] pollutants = {{air.getPm2p5(), "pm25"}, {air.getPm10(), "pm10"}, {air.getNo2(), "no2"},
                {air.getSo2(), "so2"}, {air.getCo(), "co"}, {air.getO3(), "o3"}};
        // Each value string is parsed and turned into its own index by TransUnitUtil, and the
        // running maximum starts at 0. For example, indexes 45, 80 and 30 show as 80.
        int aqi = 0;
        for (String[] pollutant : pollutants) {
            aqi = Math.max(aqi, TransUnitUtil.getCNIAQI(TransUnitUtil.getDouble(pollutant[0]), pollutant[1]));
        }
        tvAir.setText("空气质量指数 " + aqi);
    }

    /**
     * The shared guard for all three weather callbacks: a missing or not-ok body shows the failure
     * toast and returns true so the caller stops.
     */
    private boolean failed(Response<WeatherResponse> response) {
        if (response.body() == null || !response.body().isOk()) {
            getDataFailed();
            return true;
        }
        return false;
    }

    @Override
    public void getDataFailed() {
        ToastUtils.showShortToast(this, "天气数据获取失败");
    }

    /** Once the weather now and today's forecast are both there: speaks it, and shows the day's card. */
    private void weatherLoaded() {
        // Called by both the now and daily callbacks; only the second of the two to arrive gets
        // past this check.
        if (now == null || today == null) {
            return;
        }
        SharedPreferencesSettings sps = new SharedPreferencesSettings(this);
        // Automatic speech is off unless the voice setting is on, whereas the daily card defaults
        // to on.
        if (sps.getPreferenceValue(SettingActivity.KEY_VOICE, false)) {
            speak();
        }
        String date = TimeUtils.getCurrDate();
        // The date is stored before the card shows, so a later load on the same date, such as a
        // new city, shows no second card.
        if (sps.getPreferenceValue(SettingActivity.KEY_EVERYDAY, true) && !date.equals(SPUtils.getString(KEY_EVERYDAY_DATE, null, this))) {
            SPUtils.putString(KEY_EVERYDAY_DATE, date, this);
            // A tab's activity shows its dialogs through the activity that holds the tabs.
            Context host = getParent() != null ? getParent() : this;
            View card = LayoutInflater.from(host).inflate(R.layout.dialog_everyday, null);
            // The card's image address is read from the everydayTipImg preference.
            Glide.with(this).load(SPUtils.getString("everydayTipImg", null, this)).into((ImageView) card.findViewById(R.id.iv_everyday));
            ((TextView) card.findViewById(R.id.tv_everyday)).setText(weatherText());
            new AlertDialog.Builder(host).setTitle("每日天气").setView(card).setPositiveButton("知道了", null).show();
        }
    }

    /**
     * Builds the spoken and card sentence from the city label, today and now, for example
     * "北京今天晴，气温-3到8度，现在5度，西北风3级"; both fields must be non-null.
     */
    private String weatherText() {
        return tvCity.getText() + "今天" + today.getTextDay() + "，气温" + today.getTempMin() + "到" + today.getTempMax()
                + "度，现在" + now.getTemp() + "度，" + now.getWindDir() + now.getWindScale() + "级";
    }

    private void speak() {
        // Speech is refused until the engine is ready and both parts of the weather have arrived,
        // which also keeps weatherText away from nulls.
        if (!ttsReady || now == null || today == null) {
            ToastUtils.showShortToast(this, "语音播报不可用");
            return;
        }
        SettingActivity.speak(this, tts, weatherText());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the speech engine created in initData.
        tts.shutdown();
    }
}
