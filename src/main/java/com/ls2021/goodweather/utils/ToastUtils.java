/*
 * Shows a long or short toast with the given text, built from the application context rather than
 * from the caller's context.
 */
package com.ls2021.goodweather.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void showLongToast(Context context, CharSequence content){
        Toast.makeText(context.getApplicationContext(),content, Toast.LENGTH_LONG).show();
    }

    public static void showShortToast(Context context, CharSequence content){
        Toast.makeText(context.getApplicationContext(),content, Toast.LENGTH_SHORT).show();
    }

}
