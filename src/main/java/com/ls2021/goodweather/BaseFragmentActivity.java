/*
 * Base for FragmentActivity screens that load data through the shared AsyncTaskManager: onCreate
 * fetches the manager and a SealHttpAction bound to this activity, and a subclass calls request
 * with its own code and overrides the three OnDataListener callbacks to fetch and show the result
 * for that code.
 */
package com.ls2021.goodweather;

import androidx.fragment.app.FragmentActivity;
import android.os.Bundle;

import com.ls2021.goodweather.utils.network.SealHttpAction;
import com.ls2021.goodweather.utils.network.async.AsyncTaskManager;
import com.ls2021.goodweather.utils.network.async.OnDataListener;
import com.ls2021.goodweather.utils.network.http.HttpException;

/**
 * FragmentActivity with the app's request plumbing: request(code) runs doInBackground off the main
 * thread and answers onSuccess or onFailure on it.
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements OnDataListener {

    protected SealHttpAction action;
    public AsyncTaskManager mAsyncTaskManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAsyncTaskManager = AsyncTaskManager.getInstance(getApplicationContext());
        action = new SealHttpAction(this);
    }

    /**
     * Before onCreate has run the manager is still null, so a request made then is dropped without
     * any callback.
     */
    public void request(int what) {
        if (mAsyncTaskManager != null) {
            mAsyncTaskManager.request(what, this);
        }
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
    }
}
