/*
 * MapWeatherPresenter sends the minutely precipitation request, and IMapWeatherView receives its
 * Response through getMinutelyResult.
 */
package com.ls2021.goodweather.contract;

import com.ls2021.goodweather.api.ApiService;
import com.ls2021.goodweather.bean.WeatherResponse;
import com.ls2021.goodweather.utils.Constant;
import com.ls2021.mvplibrary.mvp.BasePresenter;
import com.ls2021.mvplibrary.mvp.BaseView;

import retrofit2.Response;

/** The map weather page: the coming two hours' precipitation at a place. */
public class MapWeatherContract {

    public static class MapWeatherPresenter extends BasePresenter<IMapWeatherView> {

        /**
         * lonLat must be "lon,lat", longitude first; the API key from Constant goes along as the
         * key parameter.
         */
        public void minutely(String lonLat) {
            enqueue(ApiService.Factory.get().minutely(lonLat, Constant.API_KEY), IMapWeatherView::getMinutelyResult);
        }
    }

    public interface IMapWeatherView extends BaseView {
        void getMinutelyResult(Response<WeatherResponse> response);
    }
}
