/*
 * Drives ImageHomeActivity's four tabs against the stub server: the hot and newest lists with
 * paging and refresh, the horizontal list's pages up to its end row, and a category leading to its
 * image list and then to one image's detail. Loading is asynchronous, so each step waits with
 * await on a fragment's items list, which mixes image beans with LoadingBean and LoadingEndBean
 * rows. home() must run before show() or any lookup, since they read the home field.
 */
package com.ls2021.goodweather.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ls2021.goodweather.AppTestSupport;
import com.ls2021.goodweather.R;
import com.ls2021.goodweather.bean.LoadingBean;
import com.ls2021.goodweather.bean.LoadingEndBean;
import com.ls2021.goodweather.bean.PicassoCategoryBean;
import com.ls2021.goodweather.bean.PicassoImageBean;
import com.ls2021.goodweather.ui.ImageCategoryListActivity;
import com.ls2021.goodweather.ui.ImageDetailActivity;
import com.ls2021.goodweather.ui.ImageHomeActivity;
import com.ls2021.goodweather.ui.VideowpSearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageWallpaperTest extends AppTestSupport {

    private ImageHomeActivity home;

    private ImageHomeActivity home() {
        home = Robolectric.buildActivity(ImageHomeActivity.class).setup().get();
        return home;
    }

    /**
     * Called before a tab's fragment is looked up or awaited.
     */
    private void show(int tab) {
        ((ViewPager) home.findViewById(R.id.view_pager)).setCurrentItem(tab);
    }

    /**
     * Keeps only image rows, so counts and indexes skip loading and end rows.
     */
    private static List<String> ids(List<Object> items) {
        List<String> ids = new ArrayList<>();
        for (Object item : items) {
            if (item instanceof PicassoImageBean) {
                ids.add(((PicassoImageBean) item).getId());
            }
        }
        return ids;
    }

    @Test
    public void fourTabsHotAndNewImagesPagedAndReloaded() throws Exception {
        TabLayout tabs = home().findViewById(R.id.tabLayout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        assertEquals("[热门, 最新, 横屏壁纸, 分类]", titles.toString());

        ImageHomeFragment hot = (ImageHomeFragment) home.getSupportFragmentManager().getFragments().get(0);
        await("the hot images", () -> hot.items.size() == 30);
        // Scrolling 100000 px down a list laid out 1920 px high reaches its bottom, which appends
        // the LoadingBean at index 30 at once; the second page then replaces it, giving 30 + 30 =
        // 60 rows with an image last.
        laidOut(hot.recyclerView).scrollBy(0, 100000);
        assertTrue(hot.items.get(30) instanceof LoadingBean);
        await("the second page", () -> hot.items.size() == 60 && !(hot.items.get(59) instanceof LoadingBean));
        // A refresh drops the second page and loads the first alone again.
        hot.onRefresh();
        await("the first page again", () -> hot.items.size() == 30);

        show(1);
        ImageHomeFragment newest = (ImageHomeFragment) home.getSupportFragmentManager().getFragments().get(1);
        await("the new images", () -> newest.items.size() == 30);
        assertEquals("5a00095f", ids(newest.items).get(0));
        assertFalse(ids(hot.items).get(0).equals(ids(newest.items).get(0)));

        home.findViewById(R.id.iv_search).performClick();
        assertEquals(VideowpSearchActivity.class.getName(), org.robolectric.Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.iv_back).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void horizontalWallpapersShowTheFourPagesInTurnThenTheEnd() throws Exception {
        home();
        show(2);
        ImageHorizontalFragment horizontal = fragment(home, ImageHorizontalFragment.class);
        await("page 1", () -> ids(horizontal.items).size() == 100);
        // Each further page adds 100: page 3 is awaited past 200 images and must begin at index
        // 200 with id h200, so no page is skipped or repeated.
        for (int page = 2; page <= 4; page++) {
            // Fixed per turn so that the lambda below can capture it.
            int shown = (page - 1) * 100;
            horizontal.doLoadDataAgain();
            await("page " + page, () -> ids(horizontal.items).size() > shown);
            assertEquals("page " + page + " starts where the one before ended", "h" + shown, ids(horizontal.items).get(shown));
        }
        // Three full pages and a last one of 30 make 330.
        assertEquals("the source's 330 images, each once", 330, ids(horizontal.items).size());
        // A fifth load must end the list with a LoadingEndBean row.
        horizontal.doLoadDataAgain();
        await("the end row", () -> horizontal.items.get(horizontal.items.size() - 1) instanceof LoadingEndBean);
    }

    @Test
    public void aCategoryOpensItsImages() throws Exception {
        home();
        show(3);
        ImageCategoryFragment categories = fragment(home, ImageCategoryFragment.class);
        await("the categories", () -> !categories.items.isEmpty());
        assertEquals("风景", ((PicassoCategoryBean) categories.items.get(0)).getName());
        // Laid out first, so that row 0 has a view holder to click.
        laidOut(categories.recyclerView).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_image).performClick();
        Intent open = startedBy(home, ImageCategoryListActivity.class);
        assertEquals("4e4d610cdf714d2966000000", open.getStringExtra("type"));

        // Built from the started intent, so the list sees exactly the extras the category click
        // put in it.
        ImageCategoryListActivity list = Robolectric.buildActivity(ImageCategoryListActivity.class, open).setup().get();
        assertEquals("风景", ((TextView) list.findViewById(R.id.tv_titlename)).getText().toString());
        // CategoryImagesFragment is read as an ImageHomeFragment, so the same items and
        // recyclerView fields apply.
        ImageHomeFragment images = fragment(list, ImageCategoryListActivity.CategoryImagesFragment.class);
        await("the category's images", () -> images.items.size() == 30);
        laidOut(images.recyclerView).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_image).performClick();
        Intent detail = startedBy(list, ImageDetailActivity.class);
        // The detail intent carries the first image's bean under obj, matched here by its id.
        assertEquals(ids(images.items).get(0), ((PicassoImageBean) detail.getSerializableExtra("obj")).getId());
    }
}
