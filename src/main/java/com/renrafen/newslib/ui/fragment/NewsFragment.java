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
 * The news feed's place on the home screen; subclasses may give their own layout. The feed itself
 * (channels, articles) is the news library's, which is not in the tree.
 */
public class NewsFragment extends Fragment {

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

    /** The feed shows no channel titles or articles here, so the colours and listener go unused. */
    public void setTitleNormalColor(int colorRes) {
    }

    public void setTitleSelectColor(int colorRes) {
    }

    public void setActionListener(INewsActionListener listener) {
    }
}
