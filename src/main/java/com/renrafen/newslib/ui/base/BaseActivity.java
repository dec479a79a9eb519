package com.renrafen.newslib.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * A screen of the news library: it shows its layout, makes its presenter (or none), finds its
 * views and then fills them.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Context mContext;
    protected BasePresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(provideContentViewId());
        mPresenter = createPresenter();
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    protected abstract int provideContentViewId();

    protected abstract BasePresenter createPresenter();

    public abstract void initView();

    public abstract void initData();
}
