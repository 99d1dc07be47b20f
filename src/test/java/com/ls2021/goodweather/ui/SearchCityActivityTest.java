/*
 * Drives the city search screen through its fields. The tests type into the query field and fire
 * the keyboard's search action, tap result rows and history tags, fold and clear the history,
 * clear the field, and hand back a speech-recognition result. Results reach the RecyclerView
 * later, so each test waits on the adapter's item count before reading rows. A picked city is
 * checked through the SPUtils keys that MainActivity defines. The history goes through the
 * "searchHistory" preference, which is why a second launch shows an earlier pick.
 */
package com.ls2021.goodweather.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.ls2021.goodweather.AppTestSupport;
import com.ls2021.goodweather.utils.SPUtils;
import com.ls2021.goodweather.utils.SharedPreferencesSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SearchCityActivityTest extends AppTestSupport {

    /**
     * The application context, used to seed and read the preferences that the activities share.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Builds the activity and takes it through setup, so its views are bound and shown before a
     * test touches them.
     */
    private static SearchCityActivity open() {
        return Robolectric.buildActivity(SearchCityActivity.class).setup().get();
    }

    /**
     * The text is set first and IME_ACTION_SEARCH is sent after it, the same path as the
     * keyboard's search key; setting the text alone starts no search.
     */
    private static void search(SearchCityActivity page, String words) {
        page.editQuery.setText(words);
        page.editQuery.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * laidOut comes before the lookup because findViewHolderForAdapterPosition finds only holders
     * that are laid out; each row's item view is itself the TextView.
     */
    private static String row(SearchCityActivity page, int position) {
        return ((TextView) laidOut(page.rv).findViewHolderForAdapterPosition(position).itemView).getText().toString();
    }

    @Test
    public void aTappedCityBecomesTheWeatherPagesCityAndHeadsTheHistory() throws Exception {
        SearchCityActivity page = open();
        assertEquals("no history yet", View.GONE, page.llHistoryContent.getVisibility());
        // Even with spaces around it, the single-character fragment gives exactly two cities.
        search(page, " 州 ");
        await("the cities", () -> page.rv.getAdapter().getItemCount() == 2);
        assertEquals("广州，广东省，中国", row(page, 0));
        // Tapping the second result stores that city's id and longitude/latitude and finishes the
        // page.
        laidOut(page.rv).findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("101210101", SPUtils.getString(MainActivity.KEY_CITY_ID, null, app));
        assertEquals("120.15,30.27", SPUtils.getString(MainActivity.KEY_CITY_LON_LAT, null, app));
        assertTrue(page.isFinishing());

        // A fresh launch reads the saved history, so the city just picked now heads the tag list.
        SearchCityActivity again = open();
        assertEquals(View.VISIBLE, again.llHistoryContent.getVisibility());
        assertEquals("杭州", ((TextView) again.flSearchRecords.getChildAt(0)).getText().toString());
        // A history tag reruns the search with its own text and puts that text back into the
        // field.
        again.flSearchRecords.getChildAt(0).performClick();
        await("the tag's search", () -> again.rv.getAdapter().getItemCount() == 1);
        assertEquals("杭州", again.editQuery.getText().toString());
    }

    @Test
    public void theHistoryFoldsAndEmptiesAndTheFieldClears() {
        // Two comma-separated entries are seeded, so the tag layout builds one child for each.
        SPUtils.putString("searchHistory", "上海,北京", app);
        SearchCityActivity page = open();
        assertEquals(2, page.flSearchRecords.getChildCount());
        // The first tap on the arrow folds the tags and the second unfolds them.
        page.ivArrow.performClick();
        assertEquals(View.GONE, page.flSearchRecords.getVisibility());
        // Queued main-looper work runs before the next click.
        shadowOf(Looper.getMainLooper()).idle();
        page.ivArrow.performClick();
        assertEquals(View.VISIBLE, page.flSearchRecords.getVisibility());

        page.editQuery.setText("成都");
        // The clear icon shows as soon as the field holds text, and hides again once the field is
        // cleared.
        assertEquals(View.VISIBLE, page.ivClearSearch.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        page.ivClearSearch.performClick();
        assertEquals("", page.editQuery.getText().toString());
        assertEquals(View.GONE, page.ivClearSearch.getVisibility());

        shadowOf(Looper.getMainLooper()).idle();
        // Clearing all records hides the whole history block and empties the stored history.
        page.clearAllRecords.performClick();
        assertEquals(View.GONE, page.llHistoryContent.getVisibility());
        assertEquals("", SPUtils.getString("searchHistory", "", app));
    }

    @Test
    public void anEmptyFieldSearchesNothingAndAnUnknownCityFindsNone() throws Exception {
        SearchCityActivity page = open();
        // Whitespace only: after idling, a pause and idling again, which gives a late answer time
        // to arrive, the list must still be empty and no toast may have shown.
        search(page, "   ");
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, page.rv.getAdapter().getItemCount());
        assertNull(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // A name with no match ends in the "not found" toast, not just in an empty list.
        search(page, "纽约");
        await("the answer", () -> "没有找到这个城市".equals(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void voiceSearchShowsWhenSwitchedOnAndSearchesWhatWasHeard() throws Exception {
        // Voice search is off by default, so the microphone stays hidden until the setting is
        // switched on.
        assertEquals(View.GONE, open().voiceSearch.getVisibility());
        new SharedPreferencesSettings(app).setPreferenceValue(SettingActivity.KEY_VOICE_SEARCH, true);
        SearchCityActivity page = open();
        assertEquals(View.VISIBLE, page.voiceSearch.getVisibility());
        page.voiceSearch.performClick();
        // The click starts the recognizer; the test takes that started intent and answers it
        // itself below.
        Intent listen = shadowOf(page).getNextStartedActivity();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, listen.getAction());

        // The recognizer's results list holds a single heard phrase, and the activity searches
        // with it as if it had been typed.
        Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("西安")));
        shadowOf(page).receiveResult(listen, Activity.RESULT_OK, heard);
        await("the heard city", () -> page.rv.getAdapter().getItemCount() == 1);
        assertEquals("西安，陕西省，中国", row(page, 0));
    }
}
