/*
 * Empty marker type that selects the ad-banner row bound by NewsBannerViewBinder.
 */
package com.ls2021.goodweather.bean;

public class NewsBannerBean { //广告布局
}
