/*
 * A plain holder for one article's title, source, picture, text, links and time as strings, filled
 * and read through its setters and getters.
 */
package com.ls2021.goodweather.bean;

/** A news article of the news API. */
public class NewsBean {

    private String title;
    private String src;
    private String category;
    private String pic;
    private String content;
    private String otherContent;
    private String url;
    private String weburl;
    /**
     * time is kept as the string given, not parsed.
     */
    private String time;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    /**
     * category has a setter but no getter, so once set it cannot be read back through this class;
     * weburl below is the same.
     */
    public void setCategory(String category) {
        this.category = category;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getOtherContent() {
        return otherContent;
    }

    public void setOtherContent(String otherContent) {
        this.otherContent = otherContent;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWeburl(String weburl) {
        this.weburl = weburl;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
