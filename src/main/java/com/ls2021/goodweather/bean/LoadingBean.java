/*
 * Empty marker type; LoadingViewBinder renders items of this class.
 */
package com.ls2021.goodweather.bean;

public class LoadingBean {   // 加载布局
}
