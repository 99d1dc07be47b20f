package com.ls2021.goodweather.api;

import com.ls2021.goodweather.bean.BiYingImgResponse;

import retrofit2.Call;
import retrofit2.http.GET;

/** The HTTP APIs that the presenters call. */
public interface ApiService {

    String BING_URL = "http://cn.bing.com";

    /** The Bing image archive's newest image. */
    @GET("/HPImageArchive.aspx?format=js&idx=0&n=1")
    Call<BiYingImgResponse> biying();
}
