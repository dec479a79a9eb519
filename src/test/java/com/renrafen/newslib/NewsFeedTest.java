package com.renrafen.newslib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renrafen.lib.apex.weather.ui.main.ApexHomeActivity;
import com.renrafen.lib.apex.weather.ui.main.adapter.ApexFragmentPagerAdapter;
import com.renrafen.lib.apex.weather.ui.main.widget.ApexNewsFragment;
import com.renrafen.lib.apex.weather.custom.ApexViewPager;
import com.renrafen.lib.basewidget.NewsActivity;
import com.renrafen.lib.basewidget.config.AppUseConfig;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeatherManagerTest;
import com.renrafen.newslib.entity.News;
import com.renrafen.newslib.ui.activity.NewsGuideActivity;
import com.renrafen.newslib.ui.activity.NewsWebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.ReplacementServer;

import java.time.Duration;
import java.util.concurrent.Callable;

/** The news feed: its pages from the replacement server's RSS feeds, the article a tap opens, the cache. */
@RunWith(RobolectricTestRunner.class)
public class NewsFeedTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<?> controller;

    @Before
    public void setUp() throws Exception {
        CityWeatherManagerTest.startCore();
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        ReplacementServer.start();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 15000; !done.call() && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue("timed out", done.call());
    }

    private static RecyclerView list(View root) {
        return (RecyclerView) root.findViewById(R.id.news_list);
    }

    private static String title(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) item.findViewById(R.id.news_item_title)).getText().toString();
    }

    private ApexNewsFragment homeNews() throws Exception {
        ActivityController<ApexHomeActivity> home = Robolectric.buildActivity(ApexHomeActivity.class).setup();
        controller = home;
        final ApexViewPager pager = (ApexViewPager) home.get().findViewById(com.renrafen.lib.apex.R.id.mApexWeatherViewPager);
        waitFor(() -> pager.getAdapter() != null && ((ApexFragmentPagerAdapter) pager.getAdapter()).getCurrentPrimaryItem() != null);
        Fragment page = ((ApexFragmentPagerAdapter) pager.getAdapter()).getCurrentPrimaryItem();
        final ApexNewsFragment news = (ApexNewsFragment) page.getChildFragmentManager()
                .findFragmentById(com.renrafen.lib.apex.R.id.mApexWeatherNewsLayout);
        waitFor(() -> news.getView() != null && list(news.getView()).getAdapter().getItemCount() >= 2);
        return news;
    }

    private View newsScreen() throws Exception {
        ActivityController<NewsActivity> screen = Robolectric.buildActivity(NewsActivity.class).setup();
        controller = screen;
        shadowOf(Looper.getMainLooper()).idle();
        return screen.get().findViewById(com.renrafen.lib.basewidget.R.id.news_container);
    }

    @Test
    public void homePageShowsTheFeedsFirstPageFromTheServer() throws Exception {
        ApexNewsFragment news = homeNews();
        RecyclerView list = list(news.getView());
        // Page 0: the first five English sources, four stories each, newest first within a source.
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        assertTrue(title(list, 0), title(list, 0).startsWith("World: "));
        assertTrue(title(list, 4), title(list, 4).startsWith("Business: "));

        // At the page's end the news takes the page's height, so its own list scrolls on.
        ScrollView page = (ScrollView) news.getParentFragment().getView().findViewById(com.renrafen.lib.apex.R.id.mApexWeatherScrollView);
        page.scrollTo(0, 1000000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page.getHeight(), news.getView().findViewById(com.renrafen.lib.apex.R.id.mApexNewsContain).getLayoutParams().height);
        assertEquals(View.VISIBLE, controller.get().findViewById(com.renrafen.lib.apex.R.id.mToolbarNewsLayout).getVisibility());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        final RecyclerView list = list(newsScreen());
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        list.scrollBy(0, 100000);
        // Page 1: the last three English sources.
        waitFor(() -> list.getAdapter().getItemCount() == 32);
        assertTrue(title(list, 20), title(list, 20).startsWith("Travel: "));
        assertTrue(title(list, 31), title(list, 31).startsWith("Weather: "));
    }

    @Test
    public void aPageShortOfTheScreenLoadsTheNextWithoutAScroll() throws Exception {
        final RecyclerView list = list(newsScreen());
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        // Read articles are left out of the feed: 17 of page 0's 20 go into the reading list.
        for (int i = 0; i < 17; i++) {
            title(list, i);
            list.findViewHolderForAdapterPosition(i).itemView.performClick();
        }
        controller.pause().stop().destroy();
        final RecyclerView again = list(newsScreen());
        waitFor(() -> again.getAdapter().getItemCount() == 15);
        assertTrue(title(again, 3), title(again, 3).startsWith("Travel: "));
    }

    @Test
    public void aTapOpensTheArticleAndTheReturnIsHeard() throws Exception {
        RecyclerView list = list(homeNews().getView());
        String title = title(list, 1);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(NewsWebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(title, intent.getStringExtra(NewsWebViewActivity.EXTRA_TITLE));
        assertTrue(intent.getStringExtra(NewsWebViewActivity.EXTRA_URL).contains("/article/en/world/"));

        // Coming back from the article moves the home screen's interstitial pacing on.
        int count = AppUseConfig.getNewsDetailShowCount(app);
        ActivityController<NewsWebViewActivity> article = Robolectric.buildActivity(NewsWebViewActivity.class, intent).setup();
        article.get().finish();
        assertEquals((count + 1) % 3, AppUseConfig.getNewsDetailShowCount(app));
        article.pause().stop().destroy();
        controller.pause().stop().destroy();

        // The article went into the reading list, which the feed leaves out when it loads again.
        final RecyclerView again = list(newsScreen());
        waitFor(() -> again.getAdapter().getItemCount() == 19);
        for (int i = 0; i < 19; i++) {
            assertTrue(title, !title.equals(title(again, i)));
        }
    }

    @Test
    public void withNoServerTheFeedShowsItsCacheOrItsEmptyState() throws Exception {
        String server = System.getProperty("weather.server");
        System.setProperty("weather.server", "http://127.0.0.1:1");
        View screen = newsScreen();
        waitFor(() -> screen.findViewById(R.id.news_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, list(screen).getAdapter().getItemCount());
        controller.pause().stop().destroy();

        // A page from the server is cached; with the server gone again the cache is shown.
        System.setProperty("weather.server", server);
        final RecyclerView loaded = list(newsScreen());
        waitFor(() -> loaded.getAdapter().getItemCount() == 20);
        String first = title(loaded, 0);
        controller.pause().stop().destroy();
        System.setProperty("weather.server", "http://127.0.0.1:1");
        final View offline = newsScreen();
        waitFor(() -> list(offline).getAdapter().getItemCount() == 20);
        assertEquals(first, title(list(offline), 0));
    }

    @Test
    public void thePreviewShowsTheNewsAndTellsTheListenerOnBack() throws Exception {
        News news = new News();
        news.title = "Markets open the week higher";
        news.desc = "Shares rose in early trading.";
        news.important_level = 1;
        news.user_info = new News.UserInfo();
        news.user_info.name = "World News";
        news.behot_time = System.currentTimeMillis() / 1000;
        final int[] back = {-1};
        CallbackHolder.mListener = (activity, type) -> back[0] = type;
        ActivityController<NewsGuideActivity> preview = Robolectric.buildActivity(NewsGuideActivity.class,
                new Intent(app, NewsGuideActivity.class).putExtra("news", news)).setup();
        controller = preview;
        View root = preview.get().getWindow().getDecorView();
        assertEquals(news.title, ((TextView) root.findViewById(R.id.newsTitleView)).getText().toString());
        assertEquals("Breaking news", ((TextView) root.findViewById(R.id.newsLevelView)).getText().toString());
        assertEquals("World News", ((TextView) root.findViewById(R.id.newsAuthorNameView)).getText().toString());
        assertEquals(news.desc, ((TextView) root.findViewById(R.id.newsDescView)).getText().toString());
        // The open screen shows the next news item it is handed.
        News next = new News();
        next.title = "Next story";
        preview.newIntent(new Intent(app, NewsGuideActivity.class).putExtra("news", next));
        assertEquals(next.title, ((TextView) root.findViewById(R.id.newsTitleView)).getText().toString());

        root.findViewById(R.id.rl_back).performClick();
        assertTrue(preview.get().isFinishing());
        assertEquals(1, back[0]);
    }
}
