/*
 * Loads RSS news for a language page by page, fetching each source of a page concurrently and
 * merging the results, and also serves push news, a cached first page and a reading list. All work
 * runs in one MainScope, so every callback is invoked on the main thread; getNewsList computes on
 * Dispatchers.Default and switches back before calling out. The first page of any non-empty result
 * replaces the news cache, which getNewsCacheList later reads back. init should run before the
 * other calls, and destroy cancels the shared scope.
 */
package com.renrafen.newslib.rss.data

import com.renrafen.lib.statistical.firebase.FirebaseEvent
import com.renrafen.lib.statistical.firebase.extra.EventControllerAlways
import com.renrafen.newslib.entity.News
import com.renrafen.newslib.rss.data.db.AppDatabase
import com.renrafen.newslib.rss.data.db.SourcesDatabase
import com.renrafen.newslib.rss.data.repo.NewsCacheRepository
import com.renrafen.newslib.rss.data.repo.NewsSourceRepository
import com.renrafen.newslib.rss.data.repo.ReadingListRepository
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale

/**
 * Singleton shared by all callers; its repositories are created lazily on first use.
 */
object RssNewsManager {
    /**
     * Number of news sources per page, not number of news items.
     */
    private const val PAGE_SIZE = 5
    private const val MAX_DAY_COUNT = 3
    /**
     * MainScope dispatches on the main thread; cancelling it in destroy ends all pending work
     * here.
     */
    private val coroutineScope = MainScope()

    internal val newsSourceRepository by lazy { NewsSourceRepository() }
    internal val readingListRepository by lazy { ReadingListRepository() }
    internal val newsCacheRepository by lazy { NewsCacheRepository() }

    /**
     * Initialises both databases and registers the listed event names with an
     * EventControllerAlways on the shared FirebaseEvent instance.
     */
    fun init() {
        SourcesDatabase.initialed()
        AppDatabase.initialed()
        FirebaseEvent.getInstance().addEventController(
            EventControllerAlways(
                listOf(
                    "news_preview_pv",
                    "news_preview_back",
                    "news_dlDialog_pv",
                    "news_dlDialog_dlBTNClick",
                )
            )
        )
    }

    /**
     * JvmOverloads lets Java callers omit pageIndex and language.
     */
    @JvmOverloads
    fun getNewsList(pageIndex: Int = 0, language: String = LanguageSetting.getDefaultLanguage(), callback: RssNewsCallback?) {
        coroutineScope.launch(Dispatchers.Default) {

            // Offsets grow by PAGE_SIZE: pageIndex 2 reads sources 10 to 14, and the next query
            // starts at 15.
            val sourceList = newsSourceRepository.getNewsSource(language, PAGE_SIZE, pageIndex * PAGE_SIZE)
            val nextSources = newsSourceRepository.getNewsSource(language, PAGE_SIZE, (pageIndex + 1) * PAGE_SIZE)

            // hasMore comes from probing the following page of sources, so it can be true even if
            // that page later yields no news.
            val hasMore = nextSources.isNotEmpty()

            val fetchTasks = mutableListOf<Deferred<List<News>>>()
            val resultList = ArrayList<News>()

            val helper = FetchNewsHelper(MAX_DAY_COUNT, readingListRepository)
            sourceList.forEach {
                // Each source is fetched in its own child coroutine, so the page's sources load in
                // parallel.
                fetchTasks.add(async {
                    helper.fetch(it)
                })
            }
            // Awaiting in list order keeps news grouped in source order regardless of which fetch
            // finishes first.
            for (task in fetchTasks) {
                resultList.addAll(task.await())
            }

            val list = removeCovin(resultList)
            // Only a non-empty first page overwrites the cache; later pages or empty results leave
            // the previous cache intact.
            if (list.isNotEmpty() && pageIndex == 0) {
                newsCacheRepository.clearTable()
                newsCacheRepository.insertNewsCacheList(list)
            }

            // Callbacks are delivered on the main thread; an empty filtered list counts as
            // failure.
            withContext(Dispatchers.Main) {
                if (list.isEmpty()) {
                    callback?.onFailed()
                } else {
                    callback?.onSuccess(list, hasMore)
                }
            }
        }
    }

    @JvmOverloads
    fun getPushNews(language: String = LanguageSetting.getDefaultLanguage(), callback: RssNewsCallback) {
        coroutineScope.launch {
            // Only the first push source is fetched; with none, onFailed is called and nothing is
            // fetched.
            val source = newsSourceRepository.getPushSources(language).firstOrNull()
            if (source == null) {
                callback.onFailed()
                return@launch
            }
            val helper = FetchNewsHelper(MAX_DAY_COUNT, readingListRepository)
            val list = helper.fetch(source)
            if (list.isEmpty()) {
                callback.onFailed()
            } else {
                // Push news is unpaged, so hasMore is always false here.
                callback.onSuccess(list, false)
            }
        }
    }

    /**
     * The callback reports whether the repository's insert returned true.
     */
    fun insertReadingList(news: News, callback: ReadingListCallback?) {
        coroutineScope.launch {
            if (readingListRepository.insertReadingList(news)) {
                callback?.onSuccess(news)
            } else {
                callback?.onFailed()
            }
        }
    }

    /**
     * onSuccess means the repository found the news in the reading list; onFailed covers every
     * other result.
     */
    fun findNewsIsReading(news: News, callback: ReadingListCallback?) {
        coroutineScope.launch {
            if (readingListRepository.findNewsIsReading(news)) {
                callback?.onSuccess(news)
            } else {
                callback?.onFailed()
            }
        }
    }

    fun getNewsCacheList(callback: RssNewsCallback) {
        coroutineScope.launch {
            // A null cache result and an empty one both lead to onFailed.
            val list = newsCacheRepository.getNewsCacheList()?.map {
                NewsMapper.convertNewsCacheToNews(it)
            }
            if (list.isNullOrEmpty()) {
                callback.onFailed()
            } else {
                callback.onSuccess(removeCovin(list), false)
            }
        }
    }

    // Drops news whose title, description or URL contains a COVID_LIST keyword; news without a URL is dropped as well.
    fun removeCovin(list: List<News>): List<News> {
        val list1 = ArrayList<News>()
        for (news in list) {
            var isRemove = false
            for (word in COVID_LIST) {
                // Matching is a case-insensitive substring search, so "mask" also matches
                // "masked", while " PPE " needs surrounding spaces.
                if (news.title?.lowercase(Locale.getDefault())?.contains(word.lowercase(Locale.getDefault())) == true || news.desc?.lowercase(Locale.getDefault())?.contains(word.lowercase(Locale.getDefault())) == true || news.article_url?.lowercase(Locale.getDefault())?.contains(word.lowercase(Locale.getDefault())) != false) {
                    isRemove = true
                    break
                }
            }
            if (!isRemove) {
                list1.add(news)
            }
        }
        return list1
    }

    /**
     * After cancellation the scope is inactive, so later calls launch nothing and no callbacks
     * fire.
     */
    fun destroy() {
        coroutineScope.cancel()
    }

    /**
     * Keywords are lowercased at comparison time, so their case here does not matter.
     */
    private val COVID_LIST = listOf(
        "ECMO",
        "Mass immunization",
        " PPE ",
        "anti-quarantine",
        "antibody",
        "contagion",
        "coronavirus-related",
        "covid",
        "epidemic disease",
        "infect",
        "inflammation lungs",
        "isolation",
        "lockdown",
        "mask",
        "pandemic",
        "pestilence",
        "plague",
        "pneumonia",
        "quarantine",
        "respirator",
        "sars",
        "self-isolation",
        "social distancing",
        "stay-at-home",
        "vaccine",
        "virus",
        "wuhan",
    )
    
    /**
     * Shared by page, push and cache results; only getNewsList can report hasMore as true.
     */
    interface RssNewsCallback {
        fun onSuccess(dataList: List<News>, hasMore: Boolean)
        fun onFailed()
    }

    /**
     * Used by both reading-list calls, with the same news passed back on success.
     */
    interface ReadingListCallback {
        fun onSuccess(news: News)
        fun onFailed()
    }
}
