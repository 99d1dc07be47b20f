/*
 * SearchCityPresenter sends the city lookup, and ISearchCityView receives the Response, whose
 * location list holds the matches, through getSearchCityResult.
 */
package com.ls2021.goodweather.contract;

import com.ls2021.goodweather.api.ApiService;
import com.ls2021.goodweather.bean.WeatherResponse;
import com.ls2021.goodweather.utils.Constant;
import com.ls2021.mvplibrary.mvp.BasePresenter;
import com.ls2021.mvplibrary.mvp.BaseView;

import retrofit2.Response;

/** The city search: the cities whose name holds the words typed. */
public class SearchCityContract {

    public static class SearchCityPresenter extends BasePresenter<ISearchCityView> {

        /**
         * name goes unchanged as the lookup's location parameter, so the same call also accepts
         * "lon,lat".
         */
        public void searchCity(String name) {
            enqueue(ApiService.Factory.get().searchCity(name, Constant.API_KEY), ISearchCityView::getSearchCityResult);
        }
    }

    public interface ISearchCityView extends BaseView {
        void getSearchCityResult(Response<WeatherResponse> response);
    }
}
