/*
 * Abstract fragment base that inflates its layout once, keeps that view across view rebuilds, and
 * calls initData a single time, only after the view exists and the fragment has been shown.
 * onCreateView builds or reuses the view, calls initView, sets up an AsyncTaskManager and a
 * SealHttpAction from the host activity, then tries the lazy load. setUserVisibleHint tries the
 * same load whenever the fragment becomes visible. findView caches id lookups against the kept
 * view. The OnDataListener callbacks are empty defaults for subclasses, and request calls pass
 * this fragment as the listener.
 */
package com.ls2021.goodweather.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ls2021.goodweather.utils.network.SealHttpAction;
import com.ls2021.goodweather.utils.network.async.AsyncTaskManager;
import com.ls2021.goodweather.utils.network.async.OnDataListener;
import com.ls2021.goodweather.utils.network.http.HttpException;

public abstract class BaseAsyncLazyFragment extends Fragment implements OnDataListener {
    private SparseArray<View>  mViews;
    private View convertView;
    /**
     * Public flag, cleared after the first initData; setting it back to true lets the next
     * visible, view-ready moment load again.
     */
    public boolean isFirstLoad = true;
    /**
     * Holds the last visibility hint and starts false, so a fragment that never gets a true hint
     * never reaches initData.
     */
    private boolean isVisible = false;
    private boolean isInitView = false;
    protected SealHttpAction action;
    protected abstract int getLayoutId();
    protected abstract void initView();
    protected abstract void initData();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment host adds the returned view to the container
        // itself. A pager that destroys the view keeps this instance, so the view built the first
        // time comes back with its items, as initData runs only once.
        if (convertView == null) {
            convertView=inflater.inflate(getLayoutId(),container,false);
            mViews = new SparseArray<View>();
            initView();
        }
        // Set on every onCreateView, including when the kept view is reused, so a later visibility
        // hint can trigger the load.
        isInitView = true;
        // Runs on each onCreateView, replacing mContext, mAsyncTaskManager and action each time.
        onInitBaseAsyncHttp();
        lazyLoadData();
        return convertView;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            isVisible = true;
            lazyLoadData();
        } else {
            isVisible = false;
        }
        // lazyLoadData runs before the framework records the hint, so initData sees this fragment
        // as visible through isVisible, not through getUserVisibleHint.
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * All three flags must hold. Example: a pager sends a true hint before onCreateView, so that
     * call fails on isInitView; the call from onCreateView then loads and clears isFirstLoad, and
     * later calls do nothing.
     */
    private void lazyLoadData(){
        if (isFirstLoad && isVisible && isInitView){
            initData();
            isFirstLoad = false;
        }
    }



    @SuppressWarnings("unchecked")
    protected <E extends View> E findView(int id) {
        // Returns null before the first onCreateView. The cast is unchecked, so a wrong target
        // type fails with ClassCastException where the caller assigns the result.
        if(convertView != null){
            View view = mViews.get(id);
            if (view == null) {
                view = convertView.findViewById(id);
                mViews.put(id, view);
            }
            return (E) view;
        }else{
            return null;
        }
    }
    protected Context mContext;
    /**
     * 异步任务管理器
     */
    public AsyncTaskManager mAsyncTaskManager;
    /**
     * 初始化Http异步管理器(Fragment->onCreateView中调用)
     */
    public void onInitBaseAsyncHttp() {
        // getActivity must be non-null here, since the next line dereferences mContext.
        mContext = getActivity();
        // 获得异步任务管理器实例.
        mAsyncTaskManager = AsyncTaskManager.getInstance(mContext.getApplicationContext());

        action=new SealHttpAction(mContext);
    };
    /**
     * 请求
     *
     * @param what
     *            请求标识ID
     */
    public void request(int what) {
        // Before onCreateView the manager is null and the request is dropped without any callback.
        if (mAsyncTaskManager != null) {
            mAsyncTaskManager.request(what, this);
        }
    }

    /**
     * 请求
     *
     * @param what
     *            请求标识ID
     */
    public void request(String url,int what) {
        if (mAsyncTaskManager != null) {
            mAsyncTaskManager.request(url,what, this);
        }
    }
    /**
     * 请求
     *
     * @param what
     *            请求标识ID
     */
    public void request(int what, boolean addCache) {
        if (mAsyncTaskManager != null) {
            mAsyncTaskManager.request(what, addCache, this);
        }
    }
    /**
     * 关闭请求
     */
    public void cancelRequest() {
        if (mAsyncTaskManager != null) {
            mAsyncTaskManager.cancelRequest();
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
