package com.ls2021.mvplibrary.net;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Makes the Retrofit services that presenters call; their answers arrive on the main thread. */
public class ServiceGenerator {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static <S> S createService(Class<S> serviceClass, String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(MAIN::post)
                .build()
                .create(serviceClass);
    }
}
