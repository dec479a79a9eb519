package com.renrafen.newslib.ui.fragment;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrafen.newslib.CallbackHolder;
import com.renrafen.newslib.NewsManager;
import com.renrafen.newslib.R;
import com.renrafen.newslib.entity.News;
import com.renrafen.newslib.listener.INewsActionListener;
import com.renrafen.newslib.rss.data.RssNewsManager;
import com.renrafen.newslib.rss.ui.RssNewsListPresenter;
import com.renrafen.newslib.rss.ui.RssNewsListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The news feed: the list that RssNewsListPresenter loads, page 0 from the cache first and then
 * from the net, the next page when the list's end is on screen or scrolled to. A tap opens the
 * article, puts it in the reading list and tells the action listener, which also hears the reader
 * come back.
 * Subclasses may give their own layout, which includes the feed's views.
 */
public class NewsFragment extends Fragment implements RssNewsListView {

    private int mTitleNormalColor;
    private int mTitleSelectColor;
    private INewsActionListener mActionListener;

    private RssNewsListPresenter mPresenter;
    private RecyclerView mNewsList;
    private TextView mEmptyView;
    private final List<News> mNews = new ArrayList<>();
    private final NewsAdapter mAdapter = new NewsAdapter();
    private int mPageIndex;
    private boolean mHasMore;
    private boolean mLoading;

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
        mEmptyView = (TextView) view.findViewById(R.id.news_empty);
        mNewsList = (RecyclerView) view.findViewById(R.id.news_list);
        mNewsList.setLayoutManager(new LinearLayoutManager(view.getContext()));
        mNewsList.setAdapter(mAdapter);
        mNewsList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    loadMoreAtEnd();
                }
            }
        });
        mPresenter = new RssNewsListPresenter(this, view.getContext());
        loadPage(0);
    }

    /**
     * The next page, while the server has more and the list's last row is on screen (a list that
     * lies below the fold of its page has all its rows laid out, not shown).
     */
    private void loadMoreAtEnd() {
        View last = mNewsList.getLayoutManager().findViewByPosition(mNews.size() - 1);
        if (mHasMore && !mLoading && (mNews.isEmpty() || last != null && last.getGlobalVisibleRect(new Rect()))) {
            loadPage(mPageIndex + 1);
        }
    }

    private void loadPage(int pageIndex) {
        mLoading = true;
        mPresenter.getNewsList(pageIndex);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPresenter.detachView();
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

    @Override
    public void onGetNewsListError() {
        mLoading = false;
        mEmptyView.setVisibility(mNews.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onGetNewsListSuccess(boolean fromCache, List<? extends News> news, Object ads, int pageIndex, boolean hasMore) {
        mLoading = false;
        if (pageIndex == 0) {
            mNews.clear();
        }
        mNews.addAll(news);
        mPageIndex = pageIndex;
        mHasMore = hasMore;
        mAdapter.notifyDataSetChanged();
        mEmptyView.setVisibility(mNews.isEmpty() ? View.VISIBLE : View.GONE);
        if (fromCache) {
            // The cached page shows at once; the fresh one from the net replaces it.
            loadPage(0);
        } else {
            // A page short of the screen can't be scrolled: once it is laid out, the next is asked for.
            mNewsList.post(new Runnable() {
                @Override
                public void run() {
                    loadMoreAtEnd();
                }
            });
        }
    }

    private void openNews(News news) {
        final INewsActionListener listener = mActionListener;
        // Set on every open, so an earlier list's listener does not hear this article's return.
        CallbackHolder.mListener = listener == null ? null : new CallbackHolder.NewsDetailListener() {
            @Override
            public void onNewsDetailBack(Activity activity, int type) {
                listener.onNewsDetailBack();
            }
        };
        if (listener != null) {
            listener.onNewsItemClick(news.user_info == null ? null : news.user_info.name, news);
        }
        // The article goes into the reading list; the feed leaves out what is in it.
        RssNewsManager.INSTANCE.insertReadingList(news, null);
        NewsManager.getInstance().launchWebViewActivity(getContext(), news.article_url, news.title);
    }

    private class NewsAdapter extends RecyclerView.Adapter<NewsHolder> {
        @NonNull
        @Override
        public NewsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new NewsHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull NewsHolder holder, int position) {
            final News news = mNews.get(position);
            holder.title.setText(news.title);
            holder.source.setText(news.user_info == null ? null : news.user_info.name);
            if (mTitleNormalColor != 0 && mTitleSelectColor != 0) {
                holder.title.setTextColor(new ColorStateList(
                        new int[][]{{android.R.attr.state_pressed}, {}},
                        new int[]{ContextCompat.getColor(holder.itemView.getContext(), mTitleSelectColor),
                                ContextCompat.getColor(holder.itemView.getContext(), mTitleNormalColor)}));
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openNews(news);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mNews.size();
        }
    }

    private static class NewsHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView source;

        NewsHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.news_item_title);
            source = (TextView) itemView.findViewById(R.id.news_item_source);
        }
    }
}
