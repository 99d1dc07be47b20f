/*
 * Reuses ImageHomeFragment's paging, refresh and loading rows and changes only the request: it
 * fetches category pages with getImageCategory, reads them from res.category and turns each entry
 * into a PicassoCategoryBean shown by its own binder.
 */
package com.ls2021.goodweather.fragment;

import androidx.fragment.app.Fragment;

import com.ls2021.goodweather.adapter.multitype.MultiTypeAdapter;
import com.ls2021.goodweather.bean.PicassoCategoryBean;
import com.ls2021.goodweather.bean.PicassoCategoryViewBinder;
import com.ls2021.goodweather.utils.network.SealHttpAction;
import com.ls2021.goodweather.utils.network.http.HttpException;

import org.json.JSONObject;

/** The image API's categories; a tile opens ImageCategoryListActivity. */
public class ImageCategoryFragment extends ImageHomeFragment {

    public static Fragment newInstance() {
        return new ImageCategoryFragment();
    }

    @Override
    protected void registerItems(MultiTypeAdapter adapter) {
        adapter.register(PicassoCategoryBean.class, new PicassoCategoryViewBinder());
    }

    @Override
    protected int getRequestCode() {
        return SealHttpAction.REQUEST_CODE_IMAGE_CATEGORY;
    }

    /**
     * Unlike the image lists, it passes no type, so it never reads a "type" argument.
     */
    @Override
    protected String load(int skip, int limit) throws HttpException {
        return action.getImageCategory(skip, limit);
    }

    @Override
    protected String getListKey() {
        return "category";
    }

    @Override
    protected Object parseItem(JSONObject entry) throws Exception {
        // A missing id, name or cover makes getString throw, and the base class then skips that
        // entry and keeps the rest.
        PicassoCategoryBean bean = new PicassoCategoryBean();
        bean.setId(entry.getString("id"));
        bean.setName(entry.getString("name"));
        bean.setCover(entry.getString("cover"));
        return bean;
    }
}
