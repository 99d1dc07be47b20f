package com.ls2021.goodweather.bean;

import java.io.Serializable;

/** An image of the image wallpaper APIs; passed to ImageDetailActivity as the "obj" extra. */
public class PicassoImageBean implements Serializable {

    private String id;
    private String img;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
