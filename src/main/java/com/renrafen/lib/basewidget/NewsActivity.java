package com.renrafen.lib.basewidget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.renrafen.newslib.ui.fragment.NewsFragment;

/**
 * The news feed as a screen of its own.
 */
public class NewsActivity extends AppCompatActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, NewsActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.news_container, new NewsFragment()).commit();
        }
    }
}
