package com.ls2021.goodweather.contract;

import com.ls2021.goodweather.api.ApiService;
import com.ls2021.goodweather.bean.BiYingImgResponse;
import com.ls2021.mvplibrary.bean.AppVersion;
import com.ls2021.mvplibrary.mvp.BasePresenter;
import com.ls2021.mvplibrary.mvp.BaseView;

import retrofit2.Response;

public class SplashContract {

    public static class SplashPresenter extends BasePresenter<ISplashView> {

        /** 必应每日一图: the answer goes to the view that asked, even if the splash has closed since. */
        public void biying() {
            enqueue(ApiService.Factory.get().biying(1), ISplashView::getBiYingResult);
        }
    }

    public interface ISplashView extends BaseView {
        void getAppInfoResult(Response<AppVersion> response);

        void getBiYingResult(Response<BiYingImgResponse> response);

        void getDataFailed();
    }
}
