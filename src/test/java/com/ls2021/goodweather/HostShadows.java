package com.ls2021.goodweather;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Window;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * The host's shadows that take the place of Robolectric's own (robolectric.properties names them).
 *
 * <p>MainTabNewActivity's tabs: Robolectric's own shadows of TabHost, its TabSpec and TabActivity keep tabs in a list and never
 * show a tab's activity; the empty shadows below let the real framework code run instead. A tab's
 * activity is then started by LocalActivityManager, which Robolectric's ActivityThread cannot do:
 * here Robolectric builds it, once per tab, and the tab shows its window.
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

    @Implements(LocalActivityManager.class)
    public static class TabActivities {
        private final Map<String, Activity> started = new HashMap<>();

        @Implementation
        protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
            Activity activity = started.get(id);
            if (activity == null) {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                // Not made visible: its window's content goes into the tab, not onto the screen.
                activity = Robolectric.buildActivity(type, intent).create().start().postCreate(null).resume().get();
                started.put(id, activity);
            }
            return activity.getWindow();
        }
    }
}
