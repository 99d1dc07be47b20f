/*
 * One video wallpaper's id, tag, video and preview addresses, image and uploader details as
 * strings; WeatherApplication keeps the last tapped one and its list for the detail page.
 */
package com.ls2021.goodweather.bean;

/** A video wallpaper of the video wallpaper API. */
public class VideowpBean {

    private String id;
    private String tag;
    private String video;
    private String viewVideo;
    private String img;
    private String duration;
    private String favnum;
    private String category;
    private String user;
    private String nickname;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getViewVideo() {
        return viewVideo;
    }

    public void setViewVideo(String viewVideo) {
        this.viewVideo = viewVideo;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    /**
     * duration, favnum, category and user have setters but no getters, so they are written but
     * cannot be read back through this class.
     */
    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setFavnum(String favnum) {
        this.favnum = favnum;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
