/*
 * Shows a radar map from a bundled HTML page in a WebView and keeps the page's coordinates in step
 * with the app. loadData picks the thumbnail or the full page by the thumb flag. When a page
 * finishes, the client calls the page's init with the stored coordinates and a key from RadarKey,
 * then calls reloadLatLng. Page start, finish and error events update a load status under a lock
 * and notify an optional RadarCallBack with a running load count. updateLatLng stores the new
 * position and then either pushes it to a loaded page, reloads a page that failed or never loaded,
 * or leaves it for onPageFinished while a page is loading.
 */
package com.renrafen.radar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.webkit.ClientCertRequest;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class RadarWebView extends WebView {

    /**
     * Both pages come from the app's assets; onPageFinished compares the finished URL against
     * these two to decide whether to call init.
     */
    private final String THUMB_URL = "file:///android_asset/radar_thumb_index.html";
    private final String INDEX_URL = "file:///android_asset/radar_index.html";

    /**
     * States held in mLoadStatus: NONE until the first page start, then LOADING, SUCCESS or ERROR
     * as the client callbacks run.
     */
    private final int STATUS_NONE = 0;
    private final int STATUS_LOADING = 1;
    private final int STATUS_SUCCESS = 2;
    private final int STATUS_ERROR = 3;
    /**
     * When false, onTouchEvent returns false without passing the event to WebView.
     */
    private boolean isHandleTouchEvent = true;

    /**
     * Starts at -1 so the first onPageStarted raises it to 0; each later page start adds one, so
     * the second load reports 1.
     */
    private int mLoadCount = -1;

    private int mLoadStatus = STATUS_NONE;

    /**
     * Guards mLoadStatus between the client callbacks and updateLatLng.
     */
    private final Object mStatusLocker = new Object();

    /**
     * Default coordinates used until updateLatLng supplies a position.
     */
    private double mLat = 31.34;
    private double mLng = 121.29;
    private boolean mIsThumb = false;

    private RadarCallBack mRadarCallBack;

    public RadarWebView(Context context) {
        super(context);
        init(context);
    }

    public RadarWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RadarWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(Color.parseColor("#88888888"));
        WebSettings mWebSettings = getSettings();
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        mWebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        mWebSettings.setJavaScriptEnabled(true);
        // The app cache is capped at 8 * 1024 * 1024 = 8,388,608 bytes and kept in the app's
        // private "cache" directory.
        mWebSettings.setAppCacheMaxSize(8 * 1024 * 1024);
        String appCachePath = context.getDir("cache", Context.MODE_PRIVATE).getPath();
        mWebSettings.setAllowFileAccess(true);
        mWebSettings.setAppCacheEnabled(true);
        mWebSettings.setAppCachePath(appCachePath);
        mWebSettings.setDomStorageEnabled(true);
        // LOAD_CACHE_ELSE_NETWORK uses any cached copy, even an expired one, and goes to the
        // network only when there is none.
        mWebSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        mWebSettings.setDefaultTextEncodingName("utf-8");
        // A fixed desktop Chrome user agent replaces the WebView default for the page's requests.
        String userAgentString = "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_13_5) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/73.0.3683.103 Safari/537.36";
        mWebSettings.setUserAgentString(userAgentString);

        this.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // init runs only for the two radar pages and before reloadLatLng, so the page gets
                // its coordinates and key first.
                if (TextUtils.equals(url, THUMB_URL) || TextUtils.equals(url, INDEX_URL)) {
                    loadUrl("javascript: init(" + mLat + "," + mLng + ",'" + RadarKey.getKey(getContext()) + "')");
                }

                // Status becomes SUCCESS for every finished URL, and the callback receives the
                // count of that load.
                synchronized (mStatusLocker) {
                    mLoadStatus = STATUS_SUCCESS;
                }
                loadUrl("javascript: reloadLatLng(" + mLat + "," + mLng + ")");
                if (mRadarCallBack != null) {
                    mRadarCallBack.onLoadSuccess(mLoadCount);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The count rises before the callback, so onLoadStart, onLoadSuccess and
                // onLoadError for one load carry the same number.
                mLoadCount++;
                synchronized (mStatusLocker) {
                    mLoadStatus = STATUS_LOADING;
                }
                if (mRadarCallBack != null) {
                    mRadarCallBack.onLoadStart(mLoadCount);
                }
            }

            @Override
            public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
                super.onReceivedClientCertRequest(view, request);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);

                // Marking ERROR makes a later updateLatLng reload the page instead of calling
                // reloadLatLng.
                synchronized (mStatusLocker) {
                    mLoadStatus = STATUS_ERROR;
                }
                if (mRadarCallBack != null) {
                    mRadarCallBack.onLoadError(mLoadCount);
                }
            }


        });

        this.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Page console output goes to logcat under ALERT_WEB, with its source line and
                // file.
                Log.d("ALERT_WEB", "\n" + consoleMessage.message() + "\n       From line " + consoleMessage.lineNumber()
                        + "\n      of " + consoleMessage.sourceId());
                return super.onConsoleMessage(consoleMessage);
            }
        });

    }

    public void loadData() {
        // The page chosen depends on setThumb, so setThumb must be called before loadData.
        loadUrl(mIsThumb ? THUMB_URL : INDEX_URL);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When handling is off, the && short-circuits, so super is never called and the event is
        // not consumed.
        return isHandleTouchEvent && super.onTouchEvent(event);
    }

    public void setHandleTouchEvent(boolean handleTouchEvent) {
        isHandleTouchEvent = handleTouchEvent;
    }

    public void setStatusChangeListener(RadarCallBack listener) {
        mRadarCallBack = listener;
    }

    /**
     * @param isThumb 是否是缩略雷达图
     */
    public void setThumb(boolean isThumb) {
        mIsThumb = isThumb;
    }

    /**
     * Coordinates are stored first, so a page still loading picks them up in onPageFinished. For
     * example, while LOADING, updateLatLng(30.0, 120.0) only stores them, and the later finish
     * passes 30.0,120.0 to init and reloadLatLng.
     */
    public void updateLatLng(double lat, double lon) {
        mLat = lat;
        mLng = lon;
        // The status is tested under the same lock the callbacks use, so it cannot change between
        // the test and the action chosen.
        synchronized (mStatusLocker) {
            if (mLoadStatus == STATUS_SUCCESS) {
                loadUrl("javascript: reloadLatLng(" + lat + "," + lon + ")");
            } else if (mLoadStatus == STATUS_ERROR || mLoadStatus == STATUS_NONE) {
                loadUrl(mIsThumb ? THUMB_URL : INDEX_URL);
            }
        }
    }

}
