/*
 * Holds process-wide state: onCreate records the single instance and the CHANNEL meta-data, static
 * fields carry the tapped video wallpaper and its list to the detail page, and a list of
 * registered activities lets finishAll close them together; LitePal is started only when initSDK
 * is called.
 */
package com.ls2021.goodweather;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.ls2021.goodweather.bean.VideowpBean;

import org.litepal.LitePal;

import java.util.ArrayList;
import java.util.List;

public class WeatherApplication extends Application {

    private static WeatherApplication instance;
    private final List<Activity> activities = new ArrayList<>();

    /** 渠道名，来自清单中的 meta-data "CHANNEL" */
    public static String qudao = "";
    public static boolean isShowAd = false;
    public static boolean isJiaMi = false;
    /** 最近点击的视频壁纸，供详情页使用 */
    public static VideowpBean VideowpBean;
    /** 点击时所在列表的全部条目（可能含加载行） */
    public static List<VideowpBean> items = new ArrayList<>();

    /**
     * Null until the application's onCreate has run.
     */
    public static WeatherApplication getInstance() {
        return instance;
    }

    @SuppressWarnings("unchecked")
    public static void setItems(List<Object> list) {
        // The list is kept as is, not copied or checked, so a non-VideowpBean entry in it throws
        // ClassCastException only when it is read as a VideowpBean.
        items = (List<VideowpBean>) (List<?>) list;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.getString("CHANNEL") != null) {
                // qudao stays the empty string when the manifest has no CHANNEL entry.
                qudao = info.metaData.getString("CHANNEL");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void initSDK() {
        LitePal.initialize(this);
    }

    public void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void finishAll() {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
