/*
 * Walks the weather background screen. Eight Bing images load, and a tap on one stores its URL
 * under MainActivity.KEY_WALLPAPER with a toast. The floating button picks a gallery image, and
 * its content URI replaces the stored value; the toolbar's navigation button closes the page.
 */
package com.ls2021.goodweather.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageButton;

import com.ls2021.goodweather.AppTestSupport;
import com.ls2021.goodweather.R;
import com.ls2021.goodweather.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WallPaperActivityTest extends AppTestSupport {

    @Test
    public void aBingImageOrAGalleryPictureBecomesTheBackground() throws Exception {
        WallPaperActivity page = Robolectric.buildActivity(WallPaperActivity.class).setup().get();
        assertEquals("天气背景", page.toolbar.getTitle().toString());
        // The images arrive later; the tap goes to the image view inside the row, not to the row
        // itself.
        await("the Bing images", () -> page.rv.getAdapter().getItemCount() == 8);
        laidOut(page.rv).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_image).performClick();
        String chosen = SPUtils.getString(MainActivity.KEY_WALLPAPER, null, page);
        assertTrue(chosen, chosen.startsWith("http://cn.bing.com/th?id=OHR.Daily"));
        assertEquals("已设为天气背景", ShadowToast.getTextOfLatestToast());

        page.fabSetting.performClick();
        Intent pick = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The pick intent is answered with a content URI, which is stored exactly as given.
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertEquals("content://media/external/images/media/7", SPUtils.getString(MainActivity.KEY_WALLPAPER, null, page));

        // Queued main-looper work runs before the toolbar tap.
        shadowOf(Looper.getMainLooper()).idle();
        // The navigation button is found as the toolbar's ImageButton child, since the test has no
        // id for it.
        for (int i = 0; i < page.toolbar.getChildCount(); i++) {
            if (page.toolbar.getChildAt(i) instanceof ImageButton) {
                page.toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue("the toolbar goes back", page.isFinishing());
    }
}
