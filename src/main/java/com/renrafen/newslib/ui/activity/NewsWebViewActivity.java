package com.renrafen.newslib.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renrafen.newslib.CallbackHolder;

/**
 * Shows one news article; leaving it tells the news list's listener (CallbackHolder).
 */
public class NewsWebViewActivity extends AppCompatActivity {

    public static final String EXTRA_URL = "extra_news_url";
    public static final String EXTRA_TITLE = "extra_news_title";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void finish() {
        // isFinishing() is true after the first call, so the listener is told only once.
        if (!isFinishing() && CallbackHolder.mListener != null) {
            CallbackHolder.mListener.onNewsDetailBack(this, 0);
        }
        super.finish();
    }
}
