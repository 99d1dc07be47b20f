/*
 * Empty marker type; LoadingEndViewBinder renders items of this class as item_loading_end.
 */
package com.ls2021.goodweather.bean;

public class LoadingEndBean {  // 结束加载布局
}
