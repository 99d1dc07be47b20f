package com.ls2021.goodweather.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import cn.jzvd.JzvdStd;

/** The video wallpaper player: JiaoZi's standard player with its cover image as thumbImageView. */
public class MyVideoPlayer extends JzvdStd {

    public ImageView thumbImageView;

    public MyVideoPlayer(Context context) {
        super(context);
        thumbImageView = posterImageView;
    }

    public MyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbImageView = posterImageView;
    }

    /** The video fills the whole page, which has no smaller size to switch to. */
    public void setFullScreen() {
        setVideoImageDisplayType(VIDEO_IMAGE_DISPLAY_TYPE_FILL_SCROP);
        fullscreenButton.setVisibility(View.GONE);
    }
}
