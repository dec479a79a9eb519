package com.ixrazo.apex.weather;

import com.renrafen.lib.appuser.AppUseInfo;
import com.renrafen.newslib.rss.data.RssNewsManager;
import com.renrafen.newslib.rss.data.db.AppDatabase;
import com.renrafen.newslib.rss.data.db.SourcesDatabase;
import com.renrafen.newslib.rss.data.repo.NewsCacheRepository;
import com.renrafen.newslib.rss.data.repo.NewsSourceRepository;
import com.renrafen.newslib.rss.data.repo.ReadingListRepository;

import java.lang.reflect.Field;

/**
 * Robolectric starts this in place of WeatherApplication (its name with "Test" before it). The
 * news library sets its databases once a process, but the tests start the app anew for each test
 * in one process: the databases of the last test are let go first, and the news repositories are
 * pointed at the new ones after. The use counters, kept with the last test's app, start anew too.
 */
public class TestWeatherApplication extends WeatherApplication {

    @Override
    public void onCreate() {
        set(SourcesDatabase.class, "instance$delegate", "value", null);
        set(AppDatabase.class, "database$delegate", "value", null);
        try {
            Field useInfo = AppUseInfo.class.getDeclaredField("sInstance");
            useInfo.setAccessible(true);
            useInfo.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
        AppDatabase news = AppDatabase.getInstance();
        set(RssNewsManager.class, "newsSourceRepository$delegate", "_value",
                new NewsSourceRepository(SourcesDatabase.Companion.getInstance().sourceDao()));
        set(RssNewsManager.class, "readingListRepository$delegate", "_value", new ReadingListRepository(news.readingListDao()));
        set(RssNewsManager.class, "newsCacheRepository$delegate", "_value", new NewsCacheRepository(news.newsCacheDao()));
    }

    /** Sets the field inner of the object in the static field outer of owner. */
    private static void set(Class<?> owner, String outer, String inner, Object value) {
        try {
            Field field = owner.getDeclaredField(outer);
            field.setAccessible(true);
            Object holder = field.get(null);
            Field innerField = holder.getClass().getDeclaredField(inner);
            innerField.setAccessible(true);
            innerField.set(holder, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
