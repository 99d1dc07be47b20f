package com.ls2021.mvplibrary.mvp;

import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Screen with a presenter: sets getLayoutId() as the content, binds the views through ButterKnife
 * (its *_ViewBinding class), attaches the presenter from createPresent() and calls initData.
 */
public abstract class MvpActivity<P extends BasePresenter> extends AppCompatActivity {

    protected P mPresent;
    protected Activity context;
    private Unbinder unbinder;

    public abstract int getLayoutId();

    public abstract void initData(Bundle savedInstanceState);

    protected abstract P createPresent();

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        mPresent = createPresent();
        if (mPresent != null && this instanceof BaseView) {
            mPresent.attach((BaseView) this);
        }
        initData(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresent != null) {
            mPresent.detach();
        }
        unbinder.unbind();
    }
}
