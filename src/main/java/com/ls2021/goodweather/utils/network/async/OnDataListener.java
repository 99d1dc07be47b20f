package com.ls2021.goodweather.utils.network.async;

import com.ls2021.goodweather.utils.network.http.HttpException;

/** A caller of AsyncTaskManager: its work runs off the main thread, its answers on it. */
public interface OnDataListener {

    Object doInBackground(int requestCode, String id) throws HttpException;

    void onSuccess(int requestCode, Object result);

    void onFailure(int requestCode, int state, Object result);
}
