/*
 * Drives the news screen under Robolectric. It waits for the channel tabs, pages one channel's
 * list to its end, refreshes it, swaps tabs and feeds it a refused reply. It then opens an article
 * and checks the web page it leads to. Lists hold NewsBean rows mixed with loading and end rows,
 * so titles() is the common view used to count and order articles. Each await call holds the test
 * until background loads reach a state, and later steps rely on that order.
 */
package com.ls2021.goodweather.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ls2021.goodweather.AppTestSupport;
import com.ls2021.goodweather.R;
import com.ls2021.goodweather.bean.LoadingEndBean;
import com.ls2021.goodweather.bean.NewsBean;
import com.ls2021.goodweather.ui.NewsActivity;
import com.ls2021.goodweather.ui.NewsProgressWebActivity;
import com.ls2021.goodweather.utils.network.SealHttpAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewsTest extends AppTestSupport {

    /**
     * Keeps only the NewsBean titles, in list order, so loading rows and end rows never count as
     * articles.
     */
    private static List<String> titles(List<Object> items) {
        List<String> titles = new ArrayList<>();
        for (Object item : items) {
            if (item instanceof NewsBean) {
                titles.add(((NewsBean) item).getTitle());
            }
        }
        return titles;
    }

    @Test
    public void eachChannelIsATabWhoseNewsPageOnWithoutASkipAndReload() throws Exception {
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        TabLayout tabs = news.findViewById(R.id.tabLayout);
        await("the channels", () -> tabs.getTabCount() == 5);
        assertEquals("财经", String.valueOf(tabs.getTabAt(1).getText()));

        ViewPager pager = news.findViewById(R.id.view_pager);
        pager.setCurrentItem(1);
        // Index 1 of the manager's fragments is taken as the fragment for the tab checked above.
        NewsFragment finance = (NewsFragment) news.getSupportFragmentManager().getFragments().get(1);
        await("the first page", () -> titles(finance.items).size() == 10);
        assertTrue(titles(finance.items).get(0).startsWith("财经："));
        // Pages 2 to 5 each wait for either more titles or an end row, so a short or empty final
        // page still lets the loop go on instead of hanging.
        for (int page = 2; page <= 5; page++) {
            int shown = titles(finance.items).size();
            finance.doLoadDataAgain();
            await("page " + page, () -> titles(finance.items).size() > shown || finance.items.get(finance.items.size() - 1) instanceof LoadingEndBean);
        }
        List<String> all = titles(finance.items);
        assertEquals("the channel's 45 articles, none skipped", 45, all.size());
        // Each title must end with its own 1-based position, e.g. the first with (第1条) and the
        // last with (第45条). A skipped, repeated or reordered page fails this check.
        for (int i = 0; i < all.size(); i++) {
            assertTrue(all.get(i), all.get(i).endsWith("（第" + (i + 1) + "条）"));
        }
        // A sixth load, past the 45 articles, must leave the end row as the last item.
        finance.doLoadDataAgain();
        await("the end row", () -> finance.items.get(finance.items.size() - 1) instanceof LoadingEndBean);

        // A refresh must replace the list with the first page again, not append it to the 45.
        finance.onRefresh();
        await("the first page again", () -> titles(finance.items).size() == 10);

        // Jumping three tabs away without animation and then back moves the finance page out of
        // the pager's kept range and back. The adapter count then shows whether the rebuilt view
        // still lists the 10 items.
        pager.setCurrentItem(4, false);
        pager.setCurrentItem(1, false);
        assertEquals("back from three tabs away, the channel's page still lists its news",
                10, finance.recyclerView.getAdapter().getItemCount());
        VideoWallpaperListsTest.refused(finance, finance.items, finance.recyclerView, SealHttpAction.REQUEST_CODE_GET_NEWS_LIST, "{\"msg\":\"error\",\"result\":{}}");
    }

    @Test
    public void anArticleOpensWithItsTitleAndHtml() throws Exception {
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        await("the headlines", () -> !news.getSupportFragmentManager().getFragments().isEmpty()
                && !titles(((NewsFragment) news.getSupportFragmentManager().getFragments().get(0)).items).isEmpty());
        NewsFragment first = (NewsFragment) news.getSupportFragmentManager().getFragments().get(0);
        // Clicking row 0 of the laid-out list must start the article page, and startedBy returns
        // that intent.
        laidOut(first.recyclerView).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = startedBy(news, NewsProgressWebActivity.class);
        NewsBean article = (NewsBean) first.items.get(0);
        // The extra named url carries the article's content field, and the web page later loads
        // that same string as data.
        assertEquals(article.getContent(), open.getStringExtra("url"));

        NewsProgressWebActivity page = Robolectric.buildActivity(NewsProgressWebActivity.class, open).setup().get();
        assertEquals(article.getTitle(), ((TextView) page.findViewById(R.id.tv_titlename)).getText().toString());
        assertEquals(article.getContent(), Shadows.shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data);
    }
}
