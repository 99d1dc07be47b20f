package com.ls2021.mvplibrary.mvp;

/** A screen that a presenter reports to. */
public interface BaseView {

    /** A request got no answer. */
    void getDataFailed();
}
