/*
 * Thin entry points for status bar styling; two of them call StatusBarCompat and one sets up the
 * window itself.
 */
package com.ls2021.goodweather.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtil {

    /** Content draws under a transparent status bar. */
    public static void transparencyBar(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // The flags are assigned, not ORed, so earlier system UI flags such as a light status bar
        // are cleared; call StatusBarLightMode after this method, not before.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public static void setStatusBarColor(Activity activity, int colorId) {
        // colorId is a resource id and is turned into a colour value here.
        StatusBarCompat.setStatusBarColor(activity, activity.getResources().getColor(colorId));
    }

    /** Dark status bar icons, for a light bar. */
    public static void StatusBarLightMode(Activity activity) {
        StatusBarCompat.changeToLightStatusBar(activity);
    }
}
