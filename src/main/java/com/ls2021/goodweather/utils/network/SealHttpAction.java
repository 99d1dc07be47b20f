/*
 * Builds and sends GET requests to remote endpoints for app switches, update checks, news channels
 * and articles, video wallpapers and image wallpapers, and returns each raw response body as a
 * String. Each method assembles a URL, optional RequestParams and optional headers, then passes
 * them with the stored Context to the httpManager inherited from BaseAction. The three news
 * methods build the same header set. The image methods also run the body through URLDecoder before
 * returning it. HttpException from the request reaches the caller, and no method here parses the
 * response.
 */
package com.ls2021.goodweather.utils.network;

import android.content.Context;
import android.util.Log;

import com.ls2021.goodweather.WeatherApplication;
import com.ls2021.goodweather.utils.SharedPreferencesSettings;
import com.ls2021.goodweather.utils.network.http.HttpException;
import com.ls2021.goodweather.utils.network.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class SealHttpAction extends BaseAction {

    /**
     * Integer codes for request kinds. They run 1 through 9 and then jump to 16, so code must
     * compare against these constants rather than assume a contiguous range.
     */
    public final static int REQUEST_CODE_IMAGE_HOME = 1;
    public final static int REQUEST_CODE_IMAGE_CATEGORY = 2;
    public final static int REQUEST_CODE_VIDEO = 3;
    public final static int REQUEST_CODE_IMAGE_CATEGORY_IMAGE_LIST = 4;
    public final static int REQUEST_CODE_VIDEO_SEARCH = 5;
    public final static int REQUEST_CODE_IMAGE_HORIZONTAL = 6;//横屏
    public final static int REQUEST_CODE_UPDATE = 7;
    public final static int REQUEST_CODE_AD = 8;
    public final static int REQUEST_CODE_GET_NEWS_TYPE = 9;
    public final static int REQUEST_CODE_GET_NEWS_LIST = 16;


    private final String CONTENT_TYPE = "application/json";
    private final String ENCODING = "utf-8";
    public final static String BXC_PRE_BASE_URL = "application/json";
    private SharedPreferencesSettings sps;
    private Context mContext;

    /**
     * Calls the BaseAction constructor first, as Java requires. It keeps the Context because every
     * request method passes it to httpManager.get, and it builds a preferences helper from the
     * same context.
     */
    public SealHttpAction(Context context) {
        super(context);
        this.mContext = context;
        sps = new SharedPreferencesSettings(context);
    }


    /**
     * Asks the switch endpoint about a key made of a fixed prefix plus WeatherApplication.qudao,
     * so the answer depends on that static field. No headers or params are sent.
     */
    public String getAppAd() throws HttpException {
        String url = "http://app-backend.example:8089/task/appSwitch?switchKey=tianqiyubao_"+ WeatherApplication.qudao;
        return httpManager.get(mContext, url, null, null);
    }


    /**
     * App id and type are fixed in the query string, so null headers and params are passed.
     */
    public String updateAppVersion() throws HttpException {
        String url = "http://app-backend.example:8089/task/appUpdate?appId=YOUR_APP_ID&appType=android";
        return httpManager.get(mContext, url, null, null);
    }



    /**
     * Fetches the news channel list. The Authorization header carries the APPCODE credential, and
     * getNewsLists and searchNewsLists repeat this header array exactly, so any change to the
     * credential or the Accept list must be made in all three places.
     */
    public String getNewsTypes() throws HttpException {
        Header[] headers = new Header[]{
                new BasicHeader("Content-type","application/x-www-form-urlencoded"),
                new BasicHeader("Authorization","APPCODE YOUR_APP_CODE"),
                new BasicHeader("Accept","text/html,text/xml,application/xml")};
        String url = "https://jisunews.market.alicloudapi.com/news/channel?AppCode=YOUR_APP_CODE";
        return httpManager.get(mContext, url, headers, null);
    }



    /**
     * Fetches one page of articles for a channel. start and num are sent as strings exactly as
     * given: for example, start "0" with num "10" asks for ten items beginning at offset zero.
     */
    public String getNewsLists(String start,String num,String channel) throws HttpException {
        RequestParams params = new RequestParams();
        params.put("start", start);
        params.put("num", num);
        params.put("channel", channel);
        // Integer.parseInt here only feeds the log. Even so, a null or non-numeric start or num
        // throws NumberFormatException before any request is sent.
        Log.e("xxx","start--"+Integer.parseInt(start));
        Log.e("xxx","num--"+Integer.parseInt(num));
        Log.e("xxx","channel--"+channel);
        Header[] headers = new Header[]{
                new BasicHeader("Content-type",
                        "application/x-www-form-urlencoded"),
                new BasicHeader("Authorization","APPCODE YOUR_APP_CODE"),
                new BasicHeader("Accept","text/html,text/xml,application/xml")};
        String url = "https://jisunews.market.alicloudapi.com/news/get";
        String output = httpManager.get(mContext, url, headers,
                params);
        Log.e("xxx", "getNewsLists output:" + output);
        return output;
    }


    /**
     * Searches articles by keyword with the same headers as the other news calls. The key goes
     * into params unchanged, so any escaping depends on RequestParams and httpManager.
     */
    public String searchNewsLists(String key) throws HttpException {
        RequestParams params = new RequestParams();
        params.put("keyword", key);
        Header[] headers = new Header[]{
                new BasicHeader("Content-type",
                        "application/x-www-form-urlencoded"),
                new BasicHeader("Authorization","APPCODE YOUR_APP_CODE"),
                new BasicHeader("Accept","text/html,text/xml,application/xml")};
        String url = "https://jisunews.market.alicloudapi.com/news/search";
        String output = httpManager.get(mContext, url, headers,
                params);
        return output;
    }




    /**
     * Fetches featured video wallpapers. skip and limit become decimal strings, so skip 40 with
     * limit 20 sends skip=40 and limit=20; adult is always the string "false".
     */
    public String getVideos(int skip,int limit) throws HttpException {
        RequestParams params = new RequestParams();
        params.put("skip", String.valueOf(skip));
        params.put("limit", String.valueOf(limit));
        params.put("adult", "false");
        Log.e("xxx", "getVideos skip:" + skip);
        Log.e("xxx", "getVideos limit:" + limit);
        String url = "https://service.videowp.adesk.com/v1/aibizhi/featured?";
        String output = httpManager.get(mContext, url, null, params);
        Log.e("xxx", "getVideos output:" + output);
        return output;
    }

    /**
     * Uses the same path and parameters as getHotVideos except for order, which is "new" here.
     * first is passed as an int.
     */
    public String getNewVideos(int skip,int limit) throws HttpException {
        RequestParams params = new RequestParams();
        params.put("skip", String.valueOf(skip));
        params.put("limit", String.valueOf(limit));
        params.put("adult", "false");
        params.put("first", 1);
        params.put("order", "new");
        Log.e("xxx", "getNewVideos skip:" + skip);
        Log.e("xxx", "getNewVideos limit:" + limit);
        String url = "https://service.videowp.adesk.com/v1/aibizhi/videowp?";
        String output = httpManager.get(mContext, url, null, params);
        Log.e("xxx", "getNewVideos output:" + output);
        return output;
    }

    /**
     * Differs from getNewVideos only by order "hot", so changes to paging or filters usually
     * belong in both methods.
     */
    public String getHotVideos(int skip,int limit) throws HttpException {
        RequestParams params = new RequestParams();
        params.put("skip", String.valueOf(skip));
        params.put("limit", String.valueOf(limit));
        params.put("adult", "false");
        params.put("first", 1);
        params.put("order", "hot");
        Log.e("xxx", "getHotVideos skip:" + skip);
        Log.e("xxx", "getHotVideos limit:" + limit);
        String url = "https://service.videowp.adesk.com/v1/aibizhi/videowp?";
        String output = httpManager.get(mContext, url, null, params);
        Log.e("xxx", "getHotVideos output:" + output);
        return output;
    }

    /**
     * All filters are written into the URL, so no params are passed.
     */
    public String getVideosCategory() throws HttpException {
        String url = "https://service.videowp.adesk.com/v1/aibizhi/category?adult=false&first=1";
        String output = httpManager.get(mContext, url, null, null);
        Log.e("xxx", "getVideosCategory output:" + output);
        return output;
    }

    /**
     * Searches videos by key, using the same paging strings as the listing calls plus a fixed
     * version "2".
     */
    public String searchVideos(String key,int skip,int limit) throws HttpException {
        RequestParams params = new RequestParams();
        params.put("skip", String.valueOf(skip));
        params.put("limit", String.valueOf(limit));
        params.put("adult", "false");
        params.put("version", "2");
        params.put("key", key);
        Log.e("xxx", "searchVideos skip:" + skip);
        Log.e("xxx", "searchVideos limit:" + limit);
        String url = "https://service.videowp.adesk.com/v1/search?";
        String output = httpManager.get(mContext, url, null, params);
        Log.e("xxx", "searchVideos output:" + output);
        return output;
    }

    /**
     * categoryId is concatenated into the path without escaping, so a null id becomes the literal
     * segment "null". params starts as null but is always replaced before use.
     */
    public String getCategoryVideos(String categoryId,int skip,int limit) throws HttpException {
        RequestParams params = null;
        String url = "https://service.videowp.adesk.com/v1/aibizhi/category/" + categoryId + "?";
        params = new RequestParams();
        params.put("first", 1);
        params.put("skip", String.valueOf(skip));
        params.put("limit", String.valueOf(limit));
        params.put("adult", "false");
        params.put("order", "new");
        Log.e("xxx", "getCategoryVideos skip:" + skip);
        Log.e("xxx", "getCategoryVideos limit:" + limit);
        String output = httpManager.get(mContext, url, null, params);
        Log.e("xxx", "getCategoryVideos output:" + output);
        return output;
    }

    /**
     * Lists vertical images in one category, paged by skip and limit, and decodes the body before
     * returning it.
     */
    public String getImageCategoryImageList(String categoryId,int skip,int limit) throws HttpException{
        String output = "";
        RequestParams params;
        String url = "http://service.picasso.adesk.com/v1/vertical/category/" + categoryId + "/vertical?";
        params = new RequestParams();
        params.put("skip", String.valueOf(skip));
        params.put("limit", String.valueOf(limit));
        params.put("adult", "false");

        output = httpManager.get(mContext, url, null, params);
        // URLDecoder turns percent escapes into UTF-8 characters and each '+' into a space. An
        // UnsupportedEncodingException is only printed and leaves output as received. A malformed
        // escape throws IllegalArgumentException, which this catch does not handle.
        try {
            output = URLDecoder.decode(output, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * Chooses one of four fixed landscape-image URLs that differ only in page number. Type 0 loads
     * page 1, type 1 page 2, type 2 page 3 and type 3 page 4, each with pageSize 100.
     */
    public String getHorizontalImage(int type,int assortId) throws HttpException{
        String url = "";
        if (type == 0) {
            url = "http://live.wallpaper.doupingit.com/live4wallpaper/categoryImage/detailNew.do?productId=YOUR_PRODUCT_ID&osType=android&channel=huawei&pageSize=100&vestId=YOUR_VEST_ID&page=1&udid=huawei&version=218&categoryId=55225490-da3c-4bea-9b63-458fb4fbe5f16&token=YOUR_TOKEN";
        } else if (1 == type) {
            url = "http://live.wallpaper.doupingit.com/live4wallpaper/categoryImage/detailNew.do?productId=YOUR_PRODUCT_ID&osType=android&channel=huawei&pageSize=100&vestId=YOUR_VEST_ID&page=2&udid=huawei&version=218&categoryId=55225490-da3c-4bea-9b63-458fb4fbe5f16&token=YOUR_TOKEN";
        } else if (2 == type) {
            url = "http://live.wallpaper.doupingit.com/live4wallpaper/categoryImage/detailNew.do?productId=YOUR_PRODUCT_ID&osType=android&channel=huawei&pageSize=100&vestId=YOUR_VEST_ID&page=3&udid=huawei&version=218&categoryId=55225490-da3c-4bea-9b63-458fb4fbe5f16&token=YOUR_TOKEN";
        } else if (3 == type) {
            url = "http://live.wallpaper.doupingit.com/live4wallpaper/categoryImage/detailNew.do?productId=YOUR_PRODUCT_ID&osType=android&channel=huawei&pageSize=100&vestId=YOUR_VEST_ID&page=4&udid=huawei&version=218&categoryId=55225490-da3c-4bea-9b63-458fb4fbe5f16&token=YOUR_TOKEN";
        }

        // For a type outside 0 to 3, no branch matches, and url is still empty when it is passed
        // here.
        String output = httpManager.get(mContext, url, null, null);
        try {
            output = URLDecoder.decode(output, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return output;
    }


    /**
     * Chooses the vertical-image listing by type. Types 0 and 1 query the general listing ordered
     * hot or new, while types 2, 3 and 4 switch url to a fixed category path ordered hot.
     */
    public String getImageHome(int type,int skip,int limit) throws HttpException{

        RequestParams params = new RequestParams();
        String url = "http://service.picasso.adesk.com/v1/vertical/vertical?";

        // Every branch repeats skip, limit, adult and order. For example, type 1 with skip 30 and
        // limit 30 sends skip=30, limit=30, adult=false and order=new to the general listing. Any
        // other type leaves params empty and keeps the general URL.
        if (type == 0) {
            params.put("skip", String.valueOf(skip));
            params.put("limit", String.valueOf(limit));
            params.put("adult", "false");
            params.put("order", "hot");
        } else if (1 == type) {
            params.put("skip", String.valueOf(skip));
            params.put("limit", String.valueOf(limit));
            params.put("adult", "false");
            params.put("order", "new");
        } else if (2 == type) {
            params.put("skip", String.valueOf(skip));
            params.put("limit", String.valueOf(limit));
            params.put("adult", "false");
            params.put("order", "hot");
            url = "http://service.picasso.adesk.com/v1/vertical/category/5109e05248d5b9368bb559dc/vertical?";
        } else if (3 == type) {
            params.put("skip", String.valueOf(skip));
            params.put("limit", String.valueOf(limit));
            // Types 3 and 4 pass adult as a boolean, while the other branches pass the string
            // "false".
            params.put("adult", false);
            params.put("order", "hot");
            url = "http://service.picasso.adesk.com/v1/vertical/category/4e4d610cdf714d2966000000/vertical?";
        } else if (4 == type) {
            params.put("skip", String.valueOf(skip));
            params.put("limit", String.valueOf(limit));
            params.put("adult", false);
            params.put("order", "hot");
            url = "http://service.picasso.adesk.com/v1/vertical/category/4e4d610cdf714d2966000006/vertical?";
        }

        String output = httpManager.get(mContext, url, null, params);
        try {
            output = URLDecoder.decode(output, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return output;
    }


    /**
     * Fetches the image category list with paging params, decodes the body as the other image
     * calls do, and then logs the decoded text.
     */
    public String getImageCategory(int skip,int limit) throws HttpException{
        RequestParams params = new RequestParams();
        params.put("skip",String.valueOf(skip));
        params.put("limit", String.valueOf(limit));
        params.put("adult", "false");

        String url = "http://service.picasso.adesk.com/v1/vertical/category?";

        String output = httpManager.get(mContext, url, null, params);
        try {
            output = URLDecoder.decode(output, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.e("xxx", "category output:" + output);
        return output;
    }



}
