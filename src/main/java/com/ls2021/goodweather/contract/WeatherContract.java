/*
 * WeatherPresenter issues four independent requests, each answered through its own IWeatherView
 * method, so their results may arrive in any order; the city lookup yields LocationBean entries,
 * and the other three take a city id as their location.
 */
package com.ls2021.goodweather.contract;

import com.ls2021.goodweather.api.ApiService;
import com.ls2021.goodweather.bean.WeatherResponse;
import com.ls2021.goodweather.utils.Constant;
import com.ls2021.mvplibrary.mvp.BasePresenter;
import com.ls2021.mvplibrary.mvp.BaseView;

import retrofit2.Response;

/** The weather page: the city where the device is, and the chosen city's weather now, coming days and air. */
public class WeatherContract {

    public static class WeatherPresenter extends BasePresenter<IWeatherView> {

        /** The city nearest to "lon,lat". */
        public void searchCity(String lonLat) {
            // Same lookup as the city search, here with a "lon,lat" string so that the answer
            // names the nearest city.
            enqueue(ApiService.Factory.get().searchCity(lonLat, Constant.API_KEY), IWeatherView::getSearchCityResult);
        }

        public void nowWeather(String cityId) {
            // Nothing orders these calls; calling all three for one city id sends three requests
            // at once.
            enqueue(ApiService.Factory.get().nowWeather(cityId, Constant.API_KEY), IWeatherView::getNowResult);
        }

        public void dailyWeather(String cityId) {
            enqueue(ApiService.Factory.get().dailyWeather(cityId, Constant.API_KEY), IWeatherView::getDailyResult);
        }

        public void airNow(String cityId) {
            enqueue(ApiService.Factory.get().airNow(cityId, Constant.API_KEY), IWeatherView::getAirResult);
        }
    }

    public interface IWeatherView extends BaseView {
        void getSearchCityResult(Response<WeatherResponse> response);

        void getNowResult(Response<WeatherResponse> response);

        void getDailyResult(Response<WeatherResponse> response);

        void getAirResult(Response<WeatherResponse> response);
    }
}
