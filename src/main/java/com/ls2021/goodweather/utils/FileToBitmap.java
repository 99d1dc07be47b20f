/*
 * Decodes an image file into a smaller bitmap. A first pass reads only the dimensions, and a
 * second decodes the file at a power-of-two reduction chosen from them.
 */
package com.ls2021.goodweather.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class FileToBitmap {

    /** Decodes the file, halving its size while it is still at least twice the given size. */
    public static Bitmap getBitmapFromFile(File file, int width, int height) {
        if (file == null || !file.exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        int sample = 1;
        // For a 4000x3000 file and a 1000x1000 target, sample goes from 1 to 2, then stops because
        // 3000/4 is 750; the bitmap comes out about 2000x1500.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }
}
