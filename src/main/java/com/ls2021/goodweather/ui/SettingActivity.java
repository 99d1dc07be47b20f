/*
 * Builds the settings screen. Each switch, slider and the voice spinner is loaded from
 * SharedPreferencesSettings, and it writes its new value back as soon as the user changes it. The
 * static speak reads those same stored values, so any caller hears what was last saved here. A
 * TextToSpeech engine is created in onCreate, marks itself ready in its init callback, and is shut
 * down in onDestroy; the voice-preview row checks that ready flag before speaking. The other rows
 * open further screens, restore the system wallpaper, or hide the ad strip.
 */
package com.ls2021.goodweather.ui;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.slider.Slider;
import com.ls2021.goodweather.BuildConfig;
import com.ls2021.goodweather.R;
import com.ls2021.goodweather.WeatherApplication;
import com.ls2021.goodweather.utils.SharedPreferencesSettings;
import com.ls2021.goodweather.utils.ToastUtils;
import com.ls2021.mvplibrary.view.SwitchButton;

import java.io.IOException;
import java.util.Locale;

import butterknife.ButterKnife;

/** 设置: the weather page's options, the voice for spoken weather, and the ways to the other screens. */
public class SettingActivity extends AppCompatActivity {

    /** Where the weather screens read the settings (SharedPreferencesSettings). */
    public static final String KEY_EVERYDAY = "everyday";
    public static final String KEY_VOICE_SEARCH = "voiceSearch";
    public static final String KEY_VOICE = "voice";
    public static final String KEY_VOICER = "voicer";
    public static final String KEY_SPEED = "speed";
    public static final String KEY_PITCH = "pitch";
    public static final String KEY_VOLUME = "volume";
    /** The languages of R.array.voicer_names, in its order. */
    static final Locale[] VOICER_LOCALES = {Locale.SIMPLIFIED_CHINESE, new Locale("zh", "HK"), Locale.US};

    Toolbar toolbar;
    SwitchButton wbEveryday;
    Spinner nsVoicer;
    Slider sliderSpeed;
    Slider sliderPitch;
    Slider sliderVolume;
    SwitchButton wbVoiceSearch;
    SwitchButton voice_sb;
    LinearLayout ll_collect;
    RelativeLayout ll_set_voice;
    LinearLayout ll_clear_wallpage;
    FrameLayout adContainer;
    LinearLayout ll_other;
    TextView tv_vsersion;
    LinearLayout ll_img_bz;
    RelativeLayout adViewContainer;
    ImageView iv_ad;
    ImageView img_close;

    private SharedPreferencesSettings sps;
    private TextToSpeech tts;
    /**
     * Stays false until the engine's init callback reports SUCCESS, and stays false if init fails;
     * the preview row then only shows a toast.
     */
    private boolean ttsReady;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);
        WeatherApplication.getInstance().addActivity(this);
        sps = new SharedPreferencesSettings(this);
        toolbar.setTitle("设置");
        tv_vsersion.setText("当前版本 " + BuildConfig.VERSION_NAME);
        // The ad strip's visibility comes from an app-wide flag read once here; closing it later
        // hides it on this screen only.
        adViewContainer.setVisibility(WeatherApplication.isShowAd ? View.VISIBLE : View.GONE);

        // Each keep call shows the saved value before attaching its listener, so loading does not
        // write the value back. The default is on for the daily switch and off for both voice
        // switches.
        keep(wbEveryday, KEY_EVERYDAY, true);
        keep(wbVoiceSearch, KEY_VOICE_SEARCH, false);
        keep(voice_sb, KEY_VOICE, false);
        keep(sliderSpeed, KEY_SPEED);
        keep(sliderPitch, KEY_PITCH);
        keep(sliderVolume, KEY_VOLUME);
        // What is stored is the spinner position, not a locale; the unset value 0 maps to the
        // first entry of VOICER_LOCALES.
        nsVoicer.setSelection(sps.getPreferenceValue(KEY_VOICER, 0));
        nsVoicer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                sps.setPreferenceValue(KEY_VOICER, position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The engine starts asynchronously and the callback may come after onCreate returns, which
        // is why clicks check ttsReady instead of assuming the engine is usable.
        tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                ttsReady = status == TextToSpeech.SUCCESS;
            }
        });
    }

    /**
     * Binds a switch to a boolean setting: it shows the stored value, or defaultValue if nothing
     * was saved, and stores every later toggle under the same key.
     */
    private void keep(SwitchButton button, final String key, boolean defaultValue) {
        button.setChecked(sps.getPreferenceValue(key, defaultValue));
        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sps.setPreferenceValue(key, isChecked);
            }
        });
    }

    /**
     * Binds a slider to an integer setting whose unset value is 50; the cast truncates the
     * slider's float, so 49.9 is stored as 49.
     */
    private void keep(Slider slider, final String key) {
        slider.setValue(sps.getPreferenceValue(key, 50));
        slider.addOnChangeListener(new Slider.OnChangeListener() {
            @Override
            public void onValueChange(Slider slider, float value, boolean fromUser) {
                sps.setPreferenceValue(key, (int) value);
            }
        });
    }

    /** Speaks the text with the chosen language, speed, pitch and volume (speed and pitch 0 to 100: 1/51 to 101/51, 50 the normal 1). */
    public static void speak(Context context, TextToSpeech tts, String text) {
        // Settings are read again on every call, so a change made on this screen applies to the
        // next spoken text.
        SharedPreferencesSettings sps = new SharedPreferencesSettings(context);
        tts.setLanguage(VOICER_LOCALES[sps.getPreferenceValue(KEY_VOICER, 0)]);
        tts.setSpeechRate((sps.getPreferenceValue(KEY_SPEED, 50) + 1) / 51f);
        tts.setPitch((sps.getPreferenceValue(KEY_PITCH, 50) + 1) / 51f);
        Bundle params = new Bundle();
        // Volume maps 0..100 linearly onto 0.0..1.0 of the stream volume; the default 50 gives
        // 0.5.
        params.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, sps.getPreferenceValue(KEY_VOLUME, 50) / 100f);
        // QUEUE_FLUSH drops whatever is still being spoken or queued, so a new request replaces
        // the old one rather than waiting behind it.
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, params, "weather");
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_set_voice:
                // A fixed sample sentence, so the user hears the chosen voice, speed, pitch and
                // volume together.
                if (ttsReady) {
                    speak(this, tts, "今天晴，气温十八到二十五度，东南风三级");
                } else {
                    ToastUtils.showShortToast(this, "语音播报不可用");
                }
                break;
            case R.id.ll_collect:
                startActivity(new Intent(this, CollectActivity.class));
                break;
            case R.id.ll_img_bz:
                startActivity(new Intent(this, ImageHomeActivity.class));
                break;
            case R.id.ll_wallpage:
                startActivity(new Intent(this, WallPaperActivity.class));
                break;
            case R.id.ll_about:
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
            case R.id.ll_other:
                startActivity(new Intent(this, NewsActivity.class));
                break;
            case R.id.ll_clear_wallpage:
                try {
                    // clear restores the system's default wallpaper and can throw IOException,
                    // which becomes a failure toast.
                    WallpaperManager.getInstance(this).clear();
                    ToastUtils.showShortToast(this, "已恢复系统壁纸");
                } catch (IOException e) {
                    ToastUtils.showShortToast(this, "恢复系统壁纸失败");
                }
                break;
            case R.id.iv_ad:
                startActivity(new Intent(this, VideowpHomeActivity.class));
                break;
            case R.id.img_close:
                adViewContainer.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        tts.shutdown();
    }
}
