package com.lsweather.videowallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class VideoLiveWallpaperServiceTest {

    /** What the wallpaper engine plays once its surface is there; null when nothing was chosen. */
    public static MediaPlayer playing(VideoLiveWallpaperService service) throws ReflectiveOperationException {
        VideoLiveWallpaperService.VideoEngine engine = (VideoLiveWallpaperService.VideoEngine) service.onCreateEngine();
        engine.play();
        Field player = VideoLiveWallpaperService.VideoEngine.class.getDeclaredField("player");
        player.setAccessible(true);
        return (MediaPlayer) player.get(engine);
    }

    @Test
    public void theEnginePlaysTheChosenFileLoopingWithTheChosenSound() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(15000, 0));
        VideoLiveWallpaperService service = Robolectric.setupService(VideoLiveWallpaperService.class);
        assertNull("nothing chosen yet", playing(service));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VideoWallpaper wallpaper = new VideoWallpaper();
        wallpaper.setVoiceNormal(activity);
        wallpaper.setToWallPaper(activity, "/sdcard/clip.mp4");
        MediaPlayer player = playing(service);
        assertEquals(DataSource.toDataSource("/sdcard/clip.mp4"), shadowOf(player).getDataSource());
        assertTrue(player.isLooping());
        assertTrue(player.isPlaying());
        assertEquals(1f, shadowOf(player).getLeftVolume(), 0);

        wallpaper.setVoiceSilence(activity);
        assertEquals(0f, shadowOf(playing(service)).getLeftVolume(), 0);
    }
}
