/*
 * Loads one page of RSS news for a list view and chooses between a cache and the network.
 * getNewsList first checks connectivity and reports an error to the view when offline. Otherwise,
 * only the very first page-0 request reads the cache, and every later request, including later
 * page-0 refreshes, goes to the network. A cache failure falls back to the network load for the
 * same page. Both success paths strip items with an empty title before handing the list to the
 * view, with a flag telling whether it came from cache.
 */
package com.renrafen.newslib.rss.ui;

import android.content.Context;
import android.text.TextUtils;

import com.renrafen.lib.config.GlobalConfig;
import com.renrafen.lib.net.NetUtil;
import com.renrafen.newslib.entity.News;
import com.renrafen.newslib.rss.data.RssNewsManager;
import com.renrafen.newslib.ui.base.BasePresenter;

import java.util.Iterator;
import java.util.List;

public class RssNewsListPresenter extends BasePresenter<RssNewsListView> {
    /**
     * Cleared by the first page-0 request, so the cache is tried at most once for this presenter's
     * lifetime.
     */
    private boolean mFirstLoadCache = true;

    public RssNewsListPresenter(RssNewsListView view, Context context) {
        super(view, context);
    }

    public void getNewsList(final int pageIndex) {
        // This check runs before the cache branch as well, so with no network nothing is shown,
        // not even cached items.
        if(!NetUtil.hasNetWork(GlobalConfig.getInstance().getGlobalContext())) {
            if(mView != null) {
                mView.onGetNewsListError();
            }
            return;
        }
        //第一次加载进来，优先从缓存拉取
        if(pageIndex == 0 && mFirstLoadCache) {
            // Cleared before the asynchronous cache call starts, so a second page-0 request made
            // while the cache is still loading goes to the network.
            mFirstLoadCache = false;
            getNewsListByCache(pageIndex);
        } else { //否则从网络获取
            getNewsListByNet(pageIndex);
        }
    }

    public void getNewsListByCache(final int pageIndex) {
        RssNewsManager.INSTANCE.getNewsCacheList(new RssNewsManager.RssNewsCallback() {
            @Override
            public void onSuccess(List<? extends News> news, boolean hasMore) {
                //过滤掉title为空的新闻
                Iterator<? extends News> it = news.iterator();
                // Removes entries in place through the iterator, so the list passed in must
                // support Iterator.remove or this throws UnsupportedOperationException.
                while (it.hasNext()){
                    News temp = it.next();
                    if(TextUtils.isEmpty(temp.title)){
                        it.remove();
                    }
                }
                if (mView != null) {
                    // The first argument true marks these items as coming from cache.
                    mView.onGetNewsListSuccess(true, news, null, pageIndex, hasMore);
                }
            }

            @Override
            public void onFailed() {
                //没有缓存列表数据的时候，去接口拉取
                getNewsListByNet(pageIndex);
            }
        });
    }

    public void getNewsListByNet(final int pageIndex) {
        RssNewsManager.INSTANCE.getNewsList(pageIndex, new RssNewsManager.RssNewsCallback() {
            @Override
            public void onSuccess(List<? extends News> news, boolean hasMore) {
                //过滤掉title为空的新闻
                Iterator<? extends News> it = news.iterator();
                while (it.hasNext()){
                    News temp = it.next();
                    if(TextUtils.isEmpty(temp.title)){
                        it.remove();
                    }
                }
                if (mView != null) {
                    // The first argument false marks these items as coming from the network.
                    mView.onGetNewsListSuccess(false, news, null, pageIndex, hasMore);
                }
            }

            @Override
            public void onFailed() {
                if (mView != null) {
                    mView.onGetNewsListError();
                }
            }
        });
    }
}
