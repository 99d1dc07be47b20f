package com.ls2021.goodweather.bean;

/** A video wallpaper category: a category as the image API has them, with a type of its own. */
public class VideoCategoryBean extends PicassoCategoryBean {

    private String type;

    public void setType(String type) {
        this.type = type;
    }
}
