package com.ls2021.goodweather.contract;

import com.ls2021.goodweather.api.ApiService;
import com.ls2021.goodweather.bean.BiYingImgResponse;
import com.ls2021.mvplibrary.bean.AppVersion;
import com.ls2021.mvplibrary.mvp.BasePresenter;
import com.ls2021.mvplibrary.mvp.BaseView;
import com.ls2021.mvplibrary.net.ServiceGenerator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashContract {

    public static class SplashPresenter extends BasePresenter<ISplashView> {

        /** 必应每日一图: the answer goes to the view that asked, even if the splash has closed since. */
        public void biying() {
            final ISplashView view = getView();
            ServiceGenerator.createService(ApiService.class, ApiService.BING_URL).biying().enqueue(new Callback<BiYingImgResponse>() {
                @Override
                public void onResponse(Call<BiYingImgResponse> call, Response<BiYingImgResponse> response) {
                    view.getBiYingResult(response);
                }

                @Override
                public void onFailure(Call<BiYingImgResponse> call, Throwable t) {
                    view.getDataFailed();
                }
            });
        }
    }

    public interface ISplashView extends BaseView {
        void getAppInfoResult(Response<AppVersion> response);

        void getBiYingResult(Response<BiYingImgResponse> response);

        void getDataFailed();
    }
}
