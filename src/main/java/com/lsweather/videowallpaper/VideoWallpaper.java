package com.lsweather.videowallpaper;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Sets a video file as the live wallpaper: VideoLiveWallpaperService plays the file on the
 * wallpaper surface, looping, with the sound chosen here.
 */
public class VideoWallpaper {

    static final String PREFS = "video_wallpaper";
    static final String KEY_PATH = "path";
    static final String KEY_SILENT = "silent";
    static final String ACTION_CHANGED = "com.lsweather.videowallpaper.CHANGED";

    /** Remembers the file and asks the system to make the app's video wallpaper the wallpaper. */
    public void setToWallPaper(Context context, String videoPath) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_PATH, videoPath).apply();
        context.sendBroadcast(new Intent(ACTION_CHANGED).setPackage(context.getPackageName()));
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                new ComponentName(context, VideoLiveWallpaperService.class));
        context.startActivity(intent);
    }

    public void setVoiceNormal(Context context) {
        setSilent(context, false);
    }

    public void setVoiceSilence(Context context) {
        setSilent(context, true);
    }

    private void setSilent(Context context, boolean silent) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_SILENT, silent).apply();
        context.sendBroadcast(new Intent(ACTION_CHANGED).setPackage(context.getPackageName()));
    }
}
