/*
 * Runs a live wallpaper whose engine opens the camera when the wallpaper becomes visible. It
 * releases the camera when the wallpaper is hidden or its surface is destroyed, so the camera is
 * held only while on screen. startPreview and stopPreview share the one camera field, which is
 * null whenever no camera is held.
 */
package com.ls2021.goodweather.utils;

import android.hardware.Camera;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.io.IOException;

/** A live wallpaper that shows the back camera's preview while the wallpaper is visible. */
public class CameraWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new CameraEngine();
    }

    class CameraEngine extends Engine {
        private Camera camera;

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (visible) {
                startPreview();
            } else {
                stopPreview();
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            stopPreview();
        }

        private void startPreview() {
            // A repeated visible event keeps the open camera rather than opening a second one.
            if (camera != null) {
                return;
            }
            try {
                camera = Camera.open();
                // Turns the preview 90 degrees so the camera's landscape image fits a portrait
                // screen.
                camera.setDisplayOrientation(90);
                camera.setPreviewDisplay(getSurfaceHolder());
                camera.startPreview();
            } catch (IOException | RuntimeException e) {
                // Any failure while opening or starting releases whatever was opened and leaves
                // camera null, so the next visible event tries again.
                e.printStackTrace();
                stopPreview();
            }
        }

        private void stopPreview() {
            if (camera != null) {
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        }
    }
}
