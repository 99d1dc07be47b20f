package com.ls2021.goodweather;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.Window;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The host's shadows that take the place of Robolectric's own (robolectric.properties names them).
 *
 * <p>The speech engine: Robolectric's own never tells the app that it is ready.
 *
 * <p>MainTabNewActivity's tabs: Robolectric's own shadows of TabHost, its TabSpec and TabActivity keep tabs in a list and never
 * show a tab's activity; the empty shadows below let the real framework code run instead. A tab's
 * activity is then started by LocalActivityManager, which Robolectric's ActivityThread cannot do:
 * here Robolectric builds it, once per tab, and the tab shows its window; it is resumed and paused
 * with the host.
 */
public class HostShadows {

    /**
     * The wallpaper of the host's device. Robolectric 4.18.1's own WallpaperManager shadow names a
     * class that SDK 35 lacks (android.app.wallpaper.WallpaperDescription) and cannot load.
     */
    @Implements(WallpaperManager.class)
    public static class HostWallpaperManager {
        private static Bitmap wallpaper;

        /** The still wallpaper now set, or null for the system's own. */
        public static Bitmap current() {
            return wallpaper;
        }

        @Implementation
        protected void setBitmap(Bitmap bitmap) {
            wallpaper = bitmap;
        }

        @Implementation
        protected void clear() {
            wallpaper = null;
        }
    }

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    @Implements(TabActivity.class)
    public static class RealTabActivity extends ShadowActivity {
    }

    /** As the platform's, in single mode: only the shown tab's activity is resumed, and only while its host is. */
    @Implements(LocalActivityManager.class)
    public static class TabActivities {
        private final Map<String, ActivityController<? extends Activity>> started = new HashMap<>();
        private ActivityController<? extends Activity> shown;
        private boolean hostResumed;

        @Implementation
        protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
            ActivityController<? extends Activity> activity = started.get(id);
            if (activity == null) {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                // Not made visible: its window's content goes into the tab, not onto the screen.
                activity = Robolectric.buildActivity(type, intent).create().start().postCreate(null);
                started.put(id, activity);
            }
            if (activity != shown) {
                if (hostResumed && shown != null) {
                    shown.pause();
                }
                shown = activity;
                if (hostResumed) {
                    shown.resume();
                }
            }
            return activity.get().getWindow();
        }

        @Implementation
        protected void dispatchResume() {
            if (!hostResumed && shown != null) {
                shown.resume();
            }
            hostResumed = true;
        }

        @Implementation
        protected void dispatchPause(boolean finishing) {
            if (hostResumed && shown != null) {
                shown.pause();
            }
            hostResumed = false;
        }
    }

    /** The host's speech engine: ready as soon as it is made; it keeps each utterance with its voice, for the console. */
    @Implements(TextToSpeech.class)
    public static class HostTextToSpeech extends ShadowTextToSpeech {
        public static final List<String> utterances = new ArrayList<>();
        @RealObject
        private TextToSpeech engine;

        @Implementation
        @Override
        protected int initTts() {
            new Handler(Looper.getMainLooper()).post(() -> getOnInitListener().onInit(TextToSpeech.SUCCESS));
            return TextToSpeech.SUCCESS;
        }

        @Implementation
        @Override
        protected int speak(CharSequence text, int queueMode, Bundle params, String utteranceId) {
            // The rate and pitch that the engine took (setSpeechRate, setPitch), in hundredths.
            Bundle voice = ReflectionHelpers.getField(engine, "mParams");
            utterances.add(String.format(Locale.US, "%s, rate %.2f, pitch %.2f, volume %.2f: %s", getCurrentLanguage(),
                    voice.getInt(TextToSpeech.Engine.KEY_PARAM_RATE, 100) / 100f, voice.getInt(TextToSpeech.Engine.KEY_PARAM_PITCH, 100) / 100f,
                    params.getFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, 1f), text));
            return super.speak(text, queueMode, params, utteranceId);
        }
    }
}
