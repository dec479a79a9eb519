package com.renrafen.lib.basewidget.base;

import java.lang.ref.WeakReference;

/**
 * Holds the attached view weakly; getView() is null before onAttach and after onDetach.
 */
public abstract class AbsBasePresenter<V extends BaseView> implements BasePresenter<V> {

    private WeakReference<V> mViewRef;

    @Override
    public void onAttach(V view) {
        mViewRef = new WeakReference<>(view);
    }

    @Override
    public void onDetach() {
        if (mViewRef != null) {
            mViewRef.clear();
            mViewRef = null;
        }
    }

    public V getView() {
        return mViewRef == null ? null : mViewRef.get();
    }
}
