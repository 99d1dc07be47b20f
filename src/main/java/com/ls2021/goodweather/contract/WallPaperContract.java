/*
 * WallPaperPresenter asks the Bing archive for images and hands the Response to
 * IWallPaperView.getBiYingResult.
 */
package com.ls2021.goodweather.contract;

import com.ls2021.goodweather.api.ApiService;
import com.ls2021.goodweather.bean.BiYingImgResponse;
import com.ls2021.mvplibrary.mvp.BasePresenter;
import com.ls2021.mvplibrary.mvp.BaseView;

import retrofit2.Response;

/** The weather page's wallpapers: the Bing image archive's recent images. */
public class WallPaperContract {

    public static class WallPaperPresenter extends BasePresenter<IWallPaperView> {

        public void biying() {
            // Asks for eight images, where the splash asks for one; each image's url is a path on
            // cn.bing.com.
            enqueue(ApiService.Factory.get().biying(8), IWallPaperView::getBiYingResult);
        }
    }

    public interface IWallPaperView extends BaseView {
        void getBiYingResult(Response<BiYingImgResponse> response);
    }
}
