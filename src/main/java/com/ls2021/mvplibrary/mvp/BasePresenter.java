package com.ls2021.mvplibrary.mvp;

import java.lang.ref.WeakReference;

/** Holds its view while the screen lives; answers that arrive after detach are dropped. */
public class BasePresenter<V extends BaseView> {

    private WeakReference<V> viewRef;

    public void attach(V view) {
        viewRef = new WeakReference<>(view);
    }

    public void detach() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    public V getView() {
        return viewRef == null ? null : viewRef.get();
    }

    public boolean isViewAttached() {
        return getView() != null;
    }
}
