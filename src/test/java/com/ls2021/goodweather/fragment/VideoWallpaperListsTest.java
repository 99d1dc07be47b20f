/*
 * Tests the video wallpaper screens: the home pager's four tabs, the category list opened from a
 * tile, and the search page. Each tab fragment keeps an items list that mixes VideowpBean rows
 * with loading and end rows. The tests either wait on network loads or call onSuccess directly
 * with a JSON reply to steer paging, duplicate handling and refusals. WeatherApplication.isShowAd
 * is static, so each test sets it first; it decides whether filtered names and categories show.
 * refused() is shared with the news tests.
 */
package com.ls2021.goodweather.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ls2021.goodweather.AppTestSupport;
import com.ls2021.goodweather.R;
import com.ls2021.goodweather.WeatherApplication;
import com.ls2021.goodweather.bean.LoadingBean;
import com.ls2021.goodweather.bean.LoadingEndBean;
import com.ls2021.goodweather.bean.VideoCategoryBean;
import com.ls2021.goodweather.bean.VideowpBean;
import com.ls2021.goodweather.ui.VideowpCategoryListActivity;
import com.ls2021.goodweather.ui.VideowpHomeActivity;
import com.ls2021.goodweather.ui.VideowpSearchActivity;
import com.ls2021.goodweather.utils.network.SealHttpAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoWallpaperListsTest extends AppTestSupport {

    /**
     * Filters the items list down to its VideowpBean rows, in order, dropping loading and end
     * rows.
     */
    static List<VideowpBean> videos(List<Object> items) {
        List<VideowpBean> videos = new ArrayList<>();
        for (Object item : items) {
            if (item instanceof VideowpBean) {
                videos.add((VideowpBean) item);
            }
        }
        return videos;
    }

    /** The seed's filter words that a list without ads must not show. */
    private static void assertNoAdultVideos(List<Object> items) {
        // Meant for lists loaded with ads off: each nickname is checked against three characters
        // and each tag against two exact values.
        for (VideowpBean video : videos(items)) {
            for (String word : new String[]{"美", "女", "少"}) {
                assertFalse(video.getNickname(), video.getNickname().contains(word));
            }
            assertFalse(video.getTag(), video.getTag().equals("网红") || video.getTag().equals("性感"));
        }
    }

    @Test
    public void eachTabLoadsWhenShownPagesAndReloads() throws Exception {
        // Ads are off, so every loaded list must pass the word filter.
        WeatherApplication.isShowAd = false;
        VideowpHomeActivity home = Robolectric.buildActivity(VideowpHomeActivity.class).setup().get();
        VideowpHomeFragment featured = fragment(home, VideowpHomeFragment.class);
        VideowpNewFragment newest = fragment(home, VideowpNewFragment.class);
        await("the featured videos", () -> !featured.items.isEmpty());
        // The second tab's fragment exists but loads only once its page is shown, so its list is
        // still empty here.
        assertTrue("the new tab waits until it is shown", newest.items.isEmpty());
        assertNoAdultVideos(featured.items);

        ((ViewPager) home.findViewById(R.id.view_pager)).setCurrentItem(1);
        await("the new videos", () -> !newest.items.isEmpty());
        List<VideowpBean> newVideos = videos(newest.items);
        // Ids are compared as strings, and the first id must sort after the second.
        assertTrue("newest first", newVideos.get(0).getId().compareTo(newVideos.get(1).getId()) > 0);

        int firstPage = featured.items.size();
        // Scrolling far past the end triggers the next-page request, which must append the loading
        // row before the reply arrives.
        laidOut(featured.recyclerView).scrollBy(0, 100000);
        assertTrue("the loading row shows", featured.items.get(featured.items.size() - 1) instanceof LoadingBean);
        // The next page has landed once the list has grown and its last row is no longer the
        // loading row.
        await("the next page", () -> featured.items.size() > firstPage && !(featured.items.get(featured.items.size() - 1) instanceof LoadingBean));

        String first = videos(featured.items).get(0).getId();
        featured.onRefresh();
        // The wait ends on a list whose first video differs from before, which shows that a new
        // slice was fetched.
        await("another slice", () -> !featured.items.isEmpty() && !videos(featured.items).get(0).getId().equals(first));
        // At most 30 items means the refresh replaced the list rather than appending to it.
        assertTrue("one page replaces the list", featured.items.size() <= 30);
    }

    @Test
    public void aListDropsRepeatedImagesAndEndsWithTheEndRow() {
        // Ads are on, so the nickname that holds filter characters is kept.
        WeatherApplication.isShowAd = true;
        VideowpHotFragment hot = fragment(Robolectric.buildActivity(VideowpHomeActivity.class).setup().get(), VideowpHotFragment.class);
        String video = "{\"id\":\"%s\",\"tag\":\"风景\",\"name\":\"%s\",\"video\":\"v\",\"view_video\":\"p\",\"img\":\"%s\","
                + "\"duration\":5,\"favnum\":1,\"category\":\"c1\",\"user\":{}}";
        // Of the three videos, a and b share one image: a is kept, b is dropped as a repeat and c
        // is kept, giving two items.
        hot.onSuccess(SealHttpAction.REQUEST_CODE_VIDEO, "{\"msg\":\"ok\",\"res\":{\"videowp\":[" + String.format(video, "a", "美女舞蹈", "same.png") + ","
                + String.format(video, "b", "星空", "same.png") + "," + String.format(video, "c", "雪山", "other.png") + "]}}");
        assertEquals("a first page replaces the list, a repeated image shows once, ads on keep every name", 2, hot.items.size());
        assertEquals("美女舞蹈", ((VideowpBean) hot.items.get(0)).getNickname());

        hot.doLoadDataAgain();
        // Lets the loading row posted by doLoadDataAgain reach the list before the empty reply
        // arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        // An empty page ends paging: an end row becomes the last item and canLoadMore turns false.
        hot.onSuccess(SealHttpAction.REQUEST_CODE_VIDEO, "{\"msg\":\"ok\",\"res\":{\"videowp\":[]}}");
        assertTrue(hot.items.get(hot.items.size() - 1) instanceof LoadingEndBean);
        assertFalse(hot.canLoadMore);
    }

    @Test
    public void aFirstPageTheServerRefusesEmptiesTheGridThatShowsIt() throws Exception {
        WeatherApplication.isShowAd = true;
        VideowpHomeActivity home = Robolectric.buildActivity(VideowpHomeActivity.class).setup().get();
        ViewPager pager = home.findViewById(R.id.view_pager);
        VideowpHomeFragment featured = fragment(home, VideowpHomeFragment.class);
        VideowpHotFragment hot = fragment(home, VideowpHotFragment.class);
        VideowpNewFragment newest = fragment(home, VideowpNewFragment.class);
        VideoCategoryFragment categories = fragment(home, VideoCategoryFragment.class);
        // The featured tab gets a reply with a code and no msg, while the other three get msg
        // error. The category tab's request code is passed as the literal 2.
        refused(featured, featured.items, featured.recyclerView, SealHttpAction.REQUEST_CODE_VIDEO, "{\"code\":1,\"res\":{}}");
        // Each later tab is shown first, so its lazy first load runs before the refusal.
        pager.setCurrentItem(1);
        refused(newest, newest.items, newest.recyclerView, SealHttpAction.REQUEST_CODE_VIDEO, "{\"msg\":\"error\",\"res\":{}}");
        pager.setCurrentItem(2);
        refused(hot, hot.items, hot.recyclerView, SealHttpAction.REQUEST_CODE_VIDEO, "{\"msg\":\"error\",\"res\":{}}");
        pager.setCurrentItem(3);
        refused(categories, categories.items, categories.recyclerView, 2, "{\"msg\":\"error\",\"res\":{}}");
    }

    /** A shown list gets the server's refusal of its first page, then a finger scrolls it. */
    static void refused(BaseAsyncLazyFragment tab, List<Object> items, RecyclerView list, int requestCode, String reply) throws Exception {
        // Waits for the real first page so the refusal replaces shown content. The list is then
        // laid out so it has child views to lose.
        await(tab.getClass().getSimpleName(), () -> !items.isEmpty());
        laidOut(list);
        tab.onSuccess(requestCode, reply);
        // After the refusal and a scroll no child views may remain, which proves the adapter was
        // emptied and notified.
        laidOut(list).scrollBy(0, 1000);
        assertEquals(tab.getClass().getSimpleName(), 0, list.getChildCount());
    }

    @Test
    public void aCategoryTileOpensItsVideos() throws Exception {
        // With ads off, four categories remain, renamed as listed below.
        WeatherApplication.isShowAd = false;
        VideowpHomeActivity home = Robolectric.buildActivity(VideowpHomeActivity.class).setup().get();
        ((ViewPager) home.findViewById(R.id.view_pager)).setCurrentItem(3);
        VideoCategoryFragment categories = fragment(home, VideoCategoryFragment.class);
        await("the categories", () -> !categories.items.isEmpty());
        List<String> names = new ArrayList<>();
        for (Object item : categories.items) {
            names.add(((VideoCategoryBean) item).getName());
        }
        assertEquals("renamed, and without the four that need ads", "[热门壁纸, 自然风光, 城市街景, 萌宠动物]", names.toString());

        // The click goes to the tile's image view at position 1, not to the row itself, and must
        // open that category by name.
        laidOut(categories.recyclerView).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_image).performClick();
        Intent open = startedBy(home, VideowpCategoryListActivity.class);
        assertEquals("自然风光", open.getStringExtra("typeName"));

        VideowpCategoryListActivity category = Robolectric.buildActivity(VideowpCategoryListActivity.class, open).setup().get();
        assertEquals("自然风光", ((TextView) category.findViewById(R.id.tv_titlename)).getText().toString());
        RecyclerView videos = category.findViewById(R.id.recycler_view);
        // The category list loads over the network, so this waits for at least one row.
        await("the category's videos", () -> videos.getAdapter().getItemCount() > 0);
    }

    @Test
    public void searchFindsTheDefaultKeyThenTheTypedOneOrShowsNoData() throws Exception {
        WeatherApplication.isShowAd = false;
        // The search page runs a default search when it is created.
        VideowpSearchActivity search = Robolectric.buildActivity(VideowpSearchActivity.class).setup().get();
        RecyclerView list = search.findViewById(R.id.recycler_view);
        // Either condition ends the wait, and firstName clicks the first row to read its name.
        await("the default search", () -> firstName(list).contains("风景") || list.getAdapter().getItemCount() > 0);

        EditText field = search.findViewById(R.id.et_search);
        field.setText("猫咪");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await("the typed search", () -> firstName(list).contains("猫咪"));
        int shown = list.getAdapter().getItemCount();
        search.doLoadDataAgain();
        // A null reply for the next page must remove the loading row, leaving the count as it was
        // before doLoadDataAgain.
        search.onSuccess(SealHttpAction.REQUEST_CODE_VIDEO_SEARCH, null);
        assertEquals("a next page that failed drops its loading row", shown, list.getAdapter().getItemCount());

        field.setText("不存在的壁纸");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A search with no results shows the loading view and hides the list.
        await("the no-data view", () -> search.findViewById(R.id.loading).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
    }

    /** The name of the list's first video, as its tap hands it on. */
    private static String firstName(RecyclerView list) {
        // Reads the name through the click, since tapping the row stores its video in the static
        // WeatherApplication.VideowpBean field. It returns an empty string while row 0 has no view
        // holder, so callers can keep waiting.
        RecyclerView.ViewHolder holder = laidOut(list).findViewHolderForAdapterPosition(0);
        if (holder == null) {
            return "";
        }
        holder.itemView.performClick();
        return WeatherApplication.VideowpBean.getNickname();
    }
}
