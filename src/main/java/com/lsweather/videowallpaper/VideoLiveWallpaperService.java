/*
 * Runs one engine for each wallpaper instance. The engine reads the video path and the silent flag
 * from the shared preferences that VideoWallpaper writes, and plays the file through a MediaPlayer
 * on the wallpaper surface. play runs when the surface is created and on each ACTION_CHANGED
 * broadcast, and it releases any old player first, so a new choice replaces the running video. The
 * player pauses while the wallpaper is hidden and is released when the surface or the engine goes
 * away.
 */
package com.lsweather.videowallpaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.io.IOException;

/** Plays the video that VideoWallpaper chose on the wallpaper surface, looping. */
public class VideoLiveWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new VideoEngine();
    }

    class VideoEngine extends Engine {
        private MediaPlayer player;
        /**
         * The receiver is registered in onCreate and unregistered in onDestroy, and it calls play
         * on each broadcast, whatever the broadcast carries.
         */
        private final BroadcastReceiver changed = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                play();
            }
        };

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // RECEIVER_NOT_EXPORTED keeps other apps' broadcasts from reaching the receiver, and
            // VideoWallpaper sends the broadcast with its own package set.
            registerReceiver(changed, new IntentFilter(VideoWallpaper.ACTION_CHANGED), Context.RECEIVER_NOT_EXPORTED);
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            play();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // Before any file is chosen, or after a setup that failed, there is no player to pause
            // or resume.
            if (player == null) {
                return;
            }
            if (visible) {
                player.start();
            } else {
                player.pause();
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            release();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            unregisterReceiver(changed);
            release();
        }

        /** (Re)starts the chosen file with the chosen sound. */
        void play() {
            // Releasing first frees the previous player, so a change of file or sound never leaves
            // two players running.
            release();
            SharedPreferences prefs = getSharedPreferences(VideoWallpaper.PREFS, MODE_PRIVATE);
            String path = prefs.getString(VideoWallpaper.KEY_PATH, null);
            // With no file chosen yet, nothing plays.
            if (path == null) {
                return;
            }
            // The silent flag maps to volume 0, otherwise to full volume 1, set on both channels.
            float volume = prefs.getBoolean(VideoWallpaper.KEY_SILENT, false) ? 0f : 1f;
            player = new MediaPlayer();
            try {
                player.setSurface(getSurfaceHolder().getSurface());
                player.setDataSource(path);
                player.setLooping(true);
                player.setVolume(volume, volume);
                // prepare works synchronously, so start can follow at once, and a missing or
                // unreadable file throws here.
                player.prepare();
                player.start();
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
                // A failed setup drops the half-made player and leaves player null, so
                // onVisibilityChanged does nothing.
                release();
            }
        }

        private void release() {
            if (player != null) {
                player.release();
                player = null;
            }
        }
    }
}
