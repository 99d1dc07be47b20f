package com.ls2021.mvplibrary.mvp;

import java.lang.ref.WeakReference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Holds its view while the screen lives, and hands the answers of its requests to it. */
public class BasePresenter<V extends BaseView> {

    private WeakReference<V> viewRef;

    /** Hands an answer to a view. */
    public interface Answer<V, T> {
        void to(V view, Response<T> response);
    }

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

    /** Sends the request; its answer goes to the view that asked, a failure to its getDataFailed. */
    protected <T> void enqueue(Call<T> call, final Answer<V, T> answer) {
        final V view = getView();
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                answer.to(view, response);
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                view.getDataFailed();
            }
        });
    }
}
