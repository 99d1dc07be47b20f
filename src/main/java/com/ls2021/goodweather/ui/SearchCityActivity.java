/*
 * Searches cities by name through the presenter and lists the matches. Tapping a match stores its
 * id, name and coordinates under MainActivity's keys, which MainActivity reads on resume, and
 * moves the name to the front of a search history kept as one comma-joined string. History names
 * appear as tags that rerun a search. An optional voice search, enabled in settings, feeds the
 * recogniser's first result into the same search path. Typed text is searched only from the
 * keyboard's search action.
 */
package com.ls2021.goodweather.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ls2021.goodweather.R;
import com.ls2021.goodweather.adapter.BaseRecAdapter;
import com.ls2021.goodweather.adapter.BaseRecViewHolder;
import com.ls2021.goodweather.bean.WeatherResponse;
import com.ls2021.goodweather.contract.SearchCityContract;
import com.ls2021.goodweather.utils.SPUtils;
import com.ls2021.goodweather.utils.SharedPreferencesSettings;
import com.ls2021.goodweather.utils.ToastUtils;
import com.ls2021.mvplibrary.mvp.MvpActivity;
import com.ls2021.mvplibrary.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Response;

/** 搜索城市: looks cities up by name; the one tapped becomes the weather page's city. */
public class SearchCityActivity extends MvpActivity<SearchCityContract.SearchCityPresenter> implements SearchCityContract.ISearchCityView {

    private static final String KEY_HISTORY = "searchHistory";
    /**
     * The history keeps at most this many names, newest first.
     */
    private static final int MAX_HISTORY = 10;
    /**
     * The request code that onActivityResult matches against the speech recogniser's reply.
     */
    private static final int REQUEST_VOICE = 1;

    AutoCompleteTextView editQuery;
    ImageView ivClearSearch;
    Toolbar toolbar;
    RecyclerView rv;
    ImageView clearAllRecords;
    TagFlowLayout flSearchRecords;
    ImageView ivArrow;
    LinearLayout llHistoryContent;
    ImageView voiceSearch;

    /**
     * The backing list of the results adapter; it is cleared and refilled in place so the adapter
     * keeps the same reference.
     */
    private final List<WeatherResponse.LocationBean> cities = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_city;
    }

    @Override
    protected SearchCityContract.SearchCityPresenter createPresent() {
        return new SearchCityContract.SearchCityPresenter();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(v -> finish());
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(new BaseRecAdapter<WeatherResponse.LocationBean, BaseRecViewHolder>(cities) {
            @Override
            public void onHolder(BaseRecViewHolder holder, WeatherResponse.LocationBean city, int position) {
                ((TextView) holder.itemView).setText(city.getName() + "，" + city.getAdm1() + "，" + city.getCountry());
                // The listener is set again on each bind, so a recycled row picks the city now at
                // its position.
                holder.itemView.setOnClickListener(v -> choose(city));
            }

            @Override
            public BaseRecViewHolder onCreateHolder() {
                return new BaseRecViewHolder(getViewByRes(R.layout.item_city));
            }
        });
        // Only the keyboard's search action runs a search; returning false for any other action
        // leaves it to default handling.
        editQuery.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(editQuery.getText().toString());
                return true;
            }
            return false;
        });
        editQuery.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon shows only while the box holds text.
                ivClearSearch.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        boolean voice = new SharedPreferencesSettings(this).getPreferenceValue(SettingActivity.KEY_VOICE_SEARCH, false);
        // The setting is read once here, so a change made while this page is open takes effect the
        // next time it opens.
        voiceSearch.setVisibility(voice ? View.VISIBLE : View.GONE);
        showHistory();
    }

    private void search(String name) {
        // Trims first, so empty or space-only input sends no request.
        name = name.trim();
        if (!name.isEmpty()) {
            mPresent.searchCity(name);
        }
    }

    @Override
    public void getSearchCityResult(Response<WeatherResponse> response) {
        // Old results are cleared before either branch, so a failed lookup shows an empty list
        // under the toast.
        cities.clear();
        if (response.body() != null && response.body().isOk()) {
            cities.addAll(response.body().getLocation());
        } else {
            ToastUtils.showShortToast(this, "没有找到这个城市");
        }
        rv.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void getDataFailed() {
        ToastUtils.showShortToast(this, "城市搜索失败");
    }

    /** The city becomes the weather page's city and heads the search history. */
    private void choose(WeatherResponse.LocationBean city) {
        // MainActivity compares this id with the one it shows, so choosing the shown city causes
        // no reload.
        SPUtils.putString(MainActivity.KEY_CITY_ID, city.getId(), this);
        SPUtils.putString(MainActivity.KEY_CITY_NAME, city.getName(), this);
        SPUtils.putString(MainActivity.KEY_CITY_LON_LAT, city.getLon() + "," + city.getLat(), this);
        List<String> history = history();
        // Removing before inserting keeps a name from appearing twice: with [上海, 北京, 广州], choosing
        // 北京 gives [北京, 上海, 广州].
        history.remove(city.getName());
        history.add(0, city.getName());
        // With MAX_HISTORY names already stored and a new one added, the oldest, now eleventh, is
        // dropped.
        saveHistory(history.subList(0, Math.min(MAX_HISTORY, history.size())));
        // Closes at once; MainActivity's onResume then loads the chosen city.
        finish();
    }

    private List<String> history() {
        String saved = SPUtils.getString(KEY_HISTORY, "", this);
        // With nothing saved the result is an empty list rather than one blank name. The list is a
        // new mutable copy, so choose can edit it.
        return saved.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(saved.split(",")));
    }

    private void saveHistory(List<String> history) {
        // Joined with commas, the same separator history splits on.
        SPUtils.putString(KEY_HISTORY, TextUtils.join(",", history), this);
    }

    private void showHistory() {
        List<String> history = history();
        // The whole history block hides while there are no names.
        llHistoryContent.setVisibility(history.isEmpty() ? View.GONE : View.VISIBLE);
        flSearchRecords.setAdapter(new TagFlowLayout.TagAdapter<String>(history) {
            @Override
            public View getView(TagFlowLayout parent, int position, String name) {
                TextView tag = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tag, parent, false);
                tag.setText(name);
                return tag;
            }
        });
        // The history captured here is the list the tags were built from, so positions match the
        // tags shown.
        flSearchRecords.setOnTagClickListener((view, position, parent) -> {
            // Filling the box shows the name being searched, and the search then runs as if it had
            // been typed.
            editQuery.setText(history.get(position));
            search(history.get(position));
            return true;
        });
    }

    /**
     * Handles the clear, clear-history, arrow and voice buttons by view id; any other id does
     * nothing.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_clear_search:
                editQuery.setText("");
                break;
            case R.id.clear_all_records:
                // An empty list is stored as an empty string, which history reads back as no
                // names, so showHistory then hides the block.
                saveHistory(new ArrayList<>());
                showHistory();
                break;
            case R.id.iv_arrow:
                // The arrow toggles only the tags; the rest of the history block stays visible.
                flSearchRecords.setVisibility(flSearchRecords.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.voice_search:
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                // Asks for free-form recognition in zh-CN; the reply arrives in onActivityResult
                // under REQUEST_VOICE.
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN");
                intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "请说出城市名");
                startActivityForResult(intent, REQUEST_VOICE);
                break;
            default:
                break;
        }
    }

    /** What the speech recogniser heard is searched. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_VOICE && resultCode == Activity.RESULT_OK && data != null) {
            List<String> heard = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // Only the first, most likely, transcription is searched.
            if (heard != null && !heard.isEmpty()) {
                editQuery.setText(heard.get(0));
                search(heard.get(0));
            }
        }
    }
}
