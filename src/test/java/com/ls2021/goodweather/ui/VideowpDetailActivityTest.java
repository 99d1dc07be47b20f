/*
 * Tests the vertical video wallpaper pager. Before each test, a list of four videos plus a loading
 * row goes into WeatherApplication, the second video is marked as the tapped one, storage
 * permissions are granted and the detail activity opens at that video. The tests drive each page's
 * like, download, live wallpaper and share controls. They check the favourites database, the file
 * saved under the app's files directory, the album register in LegacyMediaStore, the started
 * intents and the MediaPlayer that the wallpaper service plays.
 */
package com.ls2021.goodweather.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.ls2021.goodweather.AppTestSupport;
import com.ls2021.goodweather.LegacyMediaStore;
import com.ls2021.goodweather.R;
import com.ls2021.goodweather.WeatherApplication;
import com.ls2021.goodweather.bean.LoadingBean;
import com.ls2021.goodweather.bean.VideowpBean;
import com.ls2021.goodweather.local.DBHelper;
import com.lsweather.videowallpaper.VideoLiveWallpaperService;
import com.lsweather.videowallpaper.VideoLiveWallpaperServiceTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.jzvd.Jzvd;

@RunWith(RobolectricTestRunner.class)
public class VideowpDetailActivityTest extends AppTestSupport {

    /**
     * Set up afresh by openTheSecondVideo before every test.
     */
    private VideowpDetailActivity detail;
    private RecyclerView pages;

    /**
     * Builds video i with id "5f" plus i as six hex digits, for example "5f000001" for i = 1, and
     * image, video and preview URLs taken from that id, so calling video(i) again gives equal
     * values to compare against.
     */
    private static VideowpBean video(int i) {
        VideowpBean video = new VideowpBean();
        String id = String.format("5f%06x", i);
        video.setId(id);
        video.setNickname("星空银河 第" + i + "期");
        video.setTag("星空");
        video.setImg("https://service.videowp.adesk.com/media/" + id + ".png");
        video.setVideo("https://service.videowp.adesk.com/media/" + id + ".mp4");
        video.setViewVideo("https://service.videowp.adesk.com/media/" + id + "_preview.mp4");
        return video;
    }

    /** The list the tapped video was in, loading row included, and the tapped one, the second. */
    @Before
    public void openTheSecondVideo() {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            list.add(video(i));
        }
        // The loading row is not a video, and the pager count of three shows that it is left out.
        list.add(new LoadingBean());
        WeatherApplication.setItems(list);
        // The tapped video is the very object held at index 1 of the list.
        WeatherApplication.VideowpBean = (VideowpBean) list.get(1);
        // Both storage permissions are granted before launch, for the download and live wallpaper
        // actions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        detail = Robolectric.buildActivity(VideowpDetailActivity.class).setup().get();
        pages = detail.findViewById(R.id.rv_RecyclerView);
    }

    /**
     * Returns the holder at that position, which exists only for laid-out pages; position 0 is the
     * tapped video.
     */
    private VideowpDetailActivity.VideoViewHolder page(int position) {
        return (VideowpDetailActivity.VideoViewHolder) pages.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void itPlaysTheTappedVideoAndTheNextOneAfterASwipe() throws Exception {
        // Three pages: videos 1 to 3, with the video before the tapped one and the loading row
        // dropped.
        assertEquals("the tapped video and the ones after it", 3, pages.getAdapter().getItemCount());
        assertEquals("星空银河 第1期", page(0).tv_title.getText().toString());
        // The first page's player uses the preview URL, not the full video.
        assertEquals(video(1).getViewVideo(), Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl().toString());

        pages.smoothScrollToPosition(1);
        // After the scroll, the current player moves to the next video's preview.
        await("the next video", () -> video(2).getViewVideo().equals(Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl().toString()));
    }

    @Test
    public void theHeartAddsAndRemovesAFavouriteUpToTheLimit() {
        DBHelper favourites = new DBHelper(detail);
        // One tap on the heart saves the video as a favourite with a toast, and the next tap
        // removes it.
        page(0).ll_like.performClick();
        assertTrue(favourites.isExistsVideo(video(1).getId()));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        page(0).ll_like.performClick();
        assertFalse(favourites.isExistsVideo(video(1).getId()));

        // 61 filler rows, x100 to x160, fill the favourites so the next like is refused with a
        // "too many favourites" toast.
        for (int i = 100; i < 161; i++) {
            favourites.insertVideo("x" + i, "", "", "", "", "");
        }
        page(0).ll_like.performClick();
        assertFalse(favourites.isExistsVideo(video(1).getId()));
        assertEquals("收藏内容过多，请先取消一部分收藏", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadSavesTheVideoToTheAlbum() throws Exception {
        // The download finishes in the background and the tips dialog follows it; the file is
        // saved as download/<id>.mp4 under the files directory and registered in the album.
        page(0).ll_download.performClick();
        await("the tips dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("视频下载完成，已保存到手机相册", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        File file = new File(detail.getFilesDir(), "download/" + video(1).getId() + ".mp4");
        assertTrue(file.length() > 0);
        assertEquals("registered in the album", Arrays.asList(file.getAbsolutePath()), LegacyMediaStore.registeredFiles);
    }

    @Test
    public void aDownloadTheUserLeftStillSavesTheVideoButShowsNoDialog() throws Exception {
        page(0).ll_download.performClick();
        // Finishing right after the tap still saves and registers the file, but no dialog shows on
        // the finished activity.
        detail.finish();
        await("the album", () -> !LegacyMediaStore.registeredFiles.isEmpty());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void theLiveWallpaperPlaysTheDownloadedVideoWithTheChosenSound() throws Exception {
        // The live wallpaper action first asks about sound; the negative button picks the silent
        // option, and then the system live wallpaper picker is started for
        // VideoLiveWallpaperService.
        page(0).iv_live.performClick();
        await("the sound question", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("壁纸设置", shadowOf(question).getMessage().toString());
        question.getButton(Dialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent set = shadowOf(detail).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, set.getAction());
        assertEquals(new ComponentName(detail, VideoLiveWallpaperService.class),
                set.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        // Starting the service and taking its player shows that it plays the downloaded file at
        // zero volume.
        MediaPlayer player = VideoLiveWallpaperServiceTest.playing(Robolectric.setupService(VideoLiveWallpaperService.class));
        String file = new File(detail.getFilesDir(), "download/" + video(1).getId() + ".mp4").getAbsolutePath();
        assertEquals("the downloaded video", DataSource.toDataSource(file), shadowOf(player).getDataSource());
        assertEquals("silent", 0f, shadowOf(player).getLeftVolume(), 0);
    }

    @Test
    public void shareSendsTheTextWithTheAppsLink() {
        // Share starts a chooser wrapping ACTION_SEND, whose text ends with the app's package
        // parameter.
        page(0).ll_share.performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("apkName=com.ls2021.goodweather"));
    }
}
