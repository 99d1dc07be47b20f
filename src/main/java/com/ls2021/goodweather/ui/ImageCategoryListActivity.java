/*
 * Hosts one image-list fragment for a single category. The title comes from the "typeName" extra.
 * The "type" extra is copied into the fragment's arguments, and the nested fragment's load reads
 * it to fetch that category's images, using the skip and limit its base class supplies.
 */
package com.ls2021.goodweather.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ls2021.goodweather.R;
import com.ls2021.goodweather.WeatherApplication;
import com.ls2021.goodweather.fragment.ImageHomeFragment;
import com.ls2021.goodweather.utils.network.SealHttpAction;
import com.ls2021.goodweather.utils.network.http.HttpException;

/** The images of one image category: extras "type" (the category's id) and "typeName" (its title). */
public class ImageCategoryListActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_list);
        WeatherApplication.getInstance().addActivity(this);
        ((TextView) findViewById(R.id.tv_titlename)).setText(getIntent().getStringExtra("typeName"));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // This runs only on a fresh start: after recreation the fragment manager restores the
        // fragment with its arguments, and adding one here as well would put a second copy in the
        // container.
        if (savedInstanceState == null) {
            Fragment fragment = new CategoryImagesFragment();
            Bundle args = new Bundle();
            args.putString("type", getIntent().getStringExtra("type"));
            fragment.setArguments(args);
            // Shown at once: the lazy fragment loads when it is both visible and built.
            fragment.setUserVisibleHint(true);
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, fragment).commit();
        }
    }

    /**
     * Reuses ImageHomeFragment's list with its own request code and data source. It is a public
     * static nested class so the system can recreate it through its no-argument constructor.
     */
    public static class CategoryImagesFragment extends ImageHomeFragment {

        @Override
        protected int getRequestCode() {
            return SealHttpAction.REQUEST_CODE_IMAGE_CATEGORY_IMAGE_LIST;
        }

        @Override
        protected String load(int skip, int limit) throws HttpException {
            // The category id comes from the arguments set in onCreate, so a missing "type" extra
            // is passed on as null.
            return action.getImageCategoryImageList(getArguments().getString("type"), skip, limit);
        }
    }
}
