package com.ls2021.goodweather.utils;

public class Constant {

    /** The weather API's key; the splash replaces it with the one the app switch hands out. */
    public static String API_KEY = getApiKey();

    /** The key the app ships with. */
    public static String getApiKey() {
        return "YOUR_WEATHER_KEY";
    }
}
