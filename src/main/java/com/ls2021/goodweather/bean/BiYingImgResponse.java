package com.ls2021.goodweather.bean;

import java.util.List;

/** The Bing image archive's answer: its images, each with a path on cn.bing.com. */
public class BiYingImgResponse {

    private List<ImagesBean> images;

    public List<ImagesBean> getImages() {
        return images;
    }

    public static class ImagesBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
