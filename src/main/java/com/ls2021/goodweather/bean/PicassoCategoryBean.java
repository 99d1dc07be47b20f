/*
 * One category's id, name and cover image; VideoCategoryBean extends it, and ImageCategoryFragment
 * fills it from each entry of the answer's category list.
 */
package com.ls2021.goodweather.bean;

/** An image wallpaper category. */
public class PicassoCategoryBean {

    private String id;
    private String name;
    private String cover;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
