/*
 * Checks that the map weather screen, opened with only a saved current longitude/latitude, fills
 * its minute-by-minute precipitation list and labels the location with those same coordinates. The
 * coordinates are written through SPUtils before the activity is built, so they are already stored
 * when its setup runs.
 */
package com.ls2021.goodweather.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.ls2021.goodweather.AppTestSupport;
import com.ls2021.goodweather.R;
import com.ls2021.goodweather.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MapWeatherActivityTest extends AppTestSupport {

    @Test
    public void withoutTheLocationItShowsTheCitysNextTwoHours() throws Exception {
        SPUtils.putString(MainActivity.KEY_CURRENT_LON_LAT, "113.26,23.13", RuntimeEnvironment.getApplication());
        MapWeatherActivity map = Robolectric.buildActivity(MapWeatherActivity.class).setup().get();
        LinearLayout steps = map.findViewById(R.id.ll_minutely);
        // The rows are added after the screen is set up, so every assertion below waits until all
        // 24 of them exist.
        await("the precipitation", () -> steps.getChildCount() == 24);
        assertEquals("经纬度 113.26,23.13", ((TextView) map.findViewById(R.id.tv_location)).getText().toString());
        assertFalse(((TextView) map.findViewById(R.id.tv_summary)).getText().toString().isEmpty());
        // Only the length of the first row's date label is pinned here, not its text.
        assertEquals(5, ((TextView) steps.getChildAt(0).findViewById(R.id.tv_date)).getText().length());
    }
}
