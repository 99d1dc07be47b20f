/*
 * Checks the favourites screen. Two videos stored through DBHelper show in the first tab's grid,
 * and a tapped tile opens the video detail page with that video kept in
 * WeatherApplication.VideowpBean. The second tab has no stored images and shows its no-data view.
 */
package com.ls2021.goodweather.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ls2021.goodweather.AppTestSupport;
import com.ls2021.goodweather.R;
import com.ls2021.goodweather.WeatherApplication;
import com.ls2021.goodweather.local.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CollectActivityTest extends AppTestSupport {

    @Test
    public void videoFavouritesShowInAGridAndImageFavouritesShowNoData() throws Exception {
        // The rows are written before the activity is built, so its first query already sees both.
        new DBHelper(RuntimeEnvironment.getApplication()).insertVideo("5f000001", "星空", "v.mp4", "p.mp4", "i.png", "星空银河 A");
        new DBHelper(RuntimeEnvironment.getApplication()).insertVideo("5f000002", "城市", "w.mp4", "q.mp4", "j.png", "城市夜景 A");
        CollectActivity favourites = Robolectric.buildActivity(CollectActivity.class).setup().get();
        View videos = favourites.getSupportFragmentManager().getFragments().get(0).getView();
        RecyclerView grid = videos.findViewById(R.id.recycler_view);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, videos.findViewById(R.id.ll_no_data_show).getVisibility());

        // Position 1 is the second row inserted, so the grid keeps insertion order and the detail
        // page gets that video's nickname.
        laidOut(grid).findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(VideowpDetailActivity.class.getName(), startedBy(favourites, VideowpDetailActivity.class).getComponent().getClassName());
        assertEquals("城市夜景 A", WeatherApplication.VideowpBean.getNickname());

        ((ViewPager) favourites.findViewById(R.id.view_pager)).setCurrentItem(1);
        View images = favourites.getSupportFragmentManager().getFragments().get(1).getView();
        // The image tab fills in after it is shown, so this waits instead of checking at once.
        await("the image favourites", () -> images.findViewById(R.id.ll_no_data_show).getVisibility() == View.VISIBLE);
    }
}
