/*
 * Tests the image detail page's four actions: set as wallpaper, download to the album, favourite
 * and share. open() builds the activity with a PicassoImageBean in the obj extra. The @Before step
 * sets the static channel and ad flags and grants the storage permissions the actions need. Toasts
 * and dialogs are read from Robolectric shadows, so tests reset or compare them to tell a new one
 * from an old one.
 */
package com.ls2021.goodweather.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.ls2021.goodweather.AppTestSupport;
import com.ls2021.goodweather.HostShadows;
import com.ls2021.goodweather.R;
import com.ls2021.goodweather.WeatherApplication;
import com.ls2021.goodweather.bean.PicassoImageBean;
import com.ls2021.goodweather.local.DBImageHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ImageDetailActivityTest extends AppTestSupport {

    /**
     * Only id and img are set, and the page receives the bean through the obj extra.
     */
    private static ImageDetailActivity open(String id, String img) {
        PicassoImageBean image = new PicassoImageBean();
        image.setId(id);
        image.setImg(img);
        return Robolectric.buildActivity(ImageDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ImageDetailActivity.class).putExtra("obj", image)).setup().get();
    }

    private static ImageDetailActivity open() {
        return open("5a000001", "http://service.picasso.adesk.com/media/5a000001.png");
    }

    @Before
    public void storageAllowed() {
        // Static flags on WeatherApplication persist across tests, so each test starts on this
        // channel with ads off unless it sets otherwise.
        WeatherApplication.qudao = "xiaomi";
        WeatherApplication.isShowAd = false;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void setAsWallpaperDownloadsTheImageAndSaysHowItWent() throws Exception {
        ImageDetailActivity detail = open();
        detail.findViewById(R.id.ll_live).performClick();
        await("the wallpaper", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("壁纸设置成功", ShadowToast.getTextOfLatestToast());
        // HostWallpaperManager is a shadow from HostShadows, and a non-null current value means
        // something reached the wallpaper manager.
        assertNotNull(HostShadows.HostWallpaperManager.current());

        // Clearing the last toast keeps the next await from passing on the earlier success toast.
        ShadowToast.reset();
        open("gone", "http://service.picasso.adesk.com/no-such-image.png").findViewById(R.id.ll_live).performClick();
        await("the failure", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("壁纸设置失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadSavesTheImageToTheAlbumAfterTheConfirmWhenAdsAreOn() throws Exception {
        // With ads on, the download first asks the user to watch a video.
        WeatherApplication.isShowAd = true;
        ImageDetailActivity detail = open();
        detail.findViewById(R.id.ll_download).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("解锁下载功能，需要观看一段小视频", shadowOf(confirm).getMessage().toString());
        confirm.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Runs the main looper's queued work so the download starts after the confirm.
        shadowOf(Looper.getMainLooper()).idle();

        // Waits for any dialog other than the confirm dialog, which is the tips dialog.
        await("the tips dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != confirm);
        assertEquals("图片下载完成，已保存到手机相册", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Exactly one image row in the media store means one saved picture.
        assertEquals("in the album", 1, detail.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null).getCount());
    }

    @Test
    public void theHeartAddsAndRemovesAFavouriteUpToTheLimitAndHidesForHuawei() {
        ImageDetailActivity detail = open();
        DBImageHelper favourites = new DBImageHelper(detail);
        detail.findViewById(R.id.ll_like).performClick();
        assertTrue(favourites.isExistsImage("5a000001"));
        detail.findViewById(R.id.ll_like).performClick();
        assertFalse(favourites.isExistsImage("5a000001"));
        // With 61 other favourites stored, the next heart click must add nothing and show the
        // limit toast.
        for (int i = 0; i < 61; i++) {
            favourites.insertImage("x" + i, "");
        }
        detail.findViewById(R.id.ll_like).performClick();
        assertFalse(favourites.isExistsImage("5a000001"));
        assertEquals("收藏内容过多，请先取消一部分收藏", ShadowToast.getTextOfLatestToast());

        // The channel is read when a page is created, so a fresh page is opened after changing it.
        WeatherApplication.qudao = "huawei";
        assertEquals(View.GONE, open().findViewById(R.id.ll_like).getVisibility());
    }

    @Test
    public void shareSendsTheTextWithTheAppsLink() {
        ImageDetailActivity detail = open();
        detail.findViewById(R.id.ll_share).performClick();
        // The started intent is a chooser whose EXTRA_INTENT holds the ACTION_SEND intent.
        Intent send = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("apkName=com.ls2021.goodweather"));
    }
}
