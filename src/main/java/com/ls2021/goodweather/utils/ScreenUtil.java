package com.ls2021.goodweather.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtil {

    private static int screenWidth;

    public static void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
    }

    /** A dialog takes four fifths of the screen's width. */
    public static float getDialogWidth() {
        return screenWidth * 0.8f;
    }
}
