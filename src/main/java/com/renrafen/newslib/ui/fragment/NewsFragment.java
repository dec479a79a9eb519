package com.renrafen.newslib.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrafen.newslib.R;
import com.renrafen.newslib.listener.INewsActionListener;

/**
 * The news feed: channel titles over the list of articles. Subclasses may give their own layout
 * and hear the article opens through setActionListener.
 */
public class NewsFragment extends Fragment {

    private int mTitleNormalColor;
    private int mTitleSelectColor;
    private INewsActionListener mActionListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(provideContentViewId(), container, false);
        initView(view);
        return view;
    }

    protected int provideContentViewId() {
        return R.layout.fragment_news;
    }

    public void initView(View view) {
    }

    public void setTitleNormalColor(int colorRes) {
        mTitleNormalColor = colorRes;
    }

    public void setTitleSelectColor(int colorRes) {
        mTitleSelectColor = colorRes;
    }

    public void setActionListener(INewsActionListener listener) {
        mActionListener = listener;
    }
}
