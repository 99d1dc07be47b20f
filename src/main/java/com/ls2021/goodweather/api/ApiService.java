package com.ls2021.goodweather.api;

import com.ls2021.goodweather.bean.BiYingImgResponse;
import com.ls2021.goodweather.bean.WeatherResponse;
import com.ls2021.mvplibrary.net.ServiceGenerator;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** The HTTP APIs that the presenters call: the Bing image archive, the weather and the city lookup. */
public interface ApiService {

    String BING_URL = "http://cn.bing.com";
    String WEATHER_URL = "https://devapi.qweather.com";
    String GEO_URL = "https://geoapi.qweather.com";

    /** The Bing image archive's newest n images. */
    @GET(BING_URL + "/HPImageArchive.aspx?format=js&idx=0")
    Call<BiYingImgResponse> biying(@Query("n") int n);

    /** Cities whose name contains the location, or the one nearest to "lon,lat". */
    @GET(GEO_URL + "/v2/city/lookup")
    Call<WeatherResponse> searchCity(@Query("location") String location, @Query("key") String key);

    @GET(WEATHER_URL + "/v7/weather/now")
    Call<WeatherResponse> nowWeather(@Query("location") String location, @Query("key") String key);

    @GET(WEATHER_URL + "/v7/weather/7d")
    Call<WeatherResponse> dailyWeather(@Query("location") String location, @Query("key") String key);

    @GET(WEATHER_URL + "/v7/air/now")
    Call<WeatherResponse> airNow(@Query("location") String location, @Query("key") String key);

    /** The coming two hours' precipitation at "lon,lat", five minutes a step. */
    @GET(WEATHER_URL + "/v7/minutely/5m")
    Call<WeatherResponse> minutely(@Query("location") String location, @Query("key") String key);

    class Factory {
        private static ApiService service;

        public static synchronized ApiService get() {
            if (service == null) {
                service = ServiceGenerator.createService(ApiService.class, BING_URL);
            }
            return service;
        }
    }
}
