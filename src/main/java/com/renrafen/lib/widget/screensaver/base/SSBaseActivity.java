/*
 * Base activity for screen-saver screens that runs full screen with the navigation bar hidden and
 * the display kept on, and records in mStatus which lifecycle step it last reached. onCreate reads
 * the launch source from the intent's from_type extra into mFrom, falling back to the charge
 * source. onResume and onStop flip the foreground flag on the ScreenSaverManager singleton's
 * preference object, so that flag tracks whether such a screen is visible. Subclasses implement
 * onHandlerFragmentMessage to receive a message code together with the source type.
 */
package com.renrafen.lib.widget.screensaver.base;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.renrafen.lib.widget.screensaver.ScreenSaverManager;

public abstract class SSBaseActivity extends AppCompatActivity {
    public static final String FROM_TYPE = "from_type";
    public static final String FROM_TYPE_CHARGE = "charge";
    public static final String FROM_TYPE_ACTIVE = "active";
    public static final String FROM_TYPE_RELAX = "screen_time";
    public static final String FROM_TYPE_TAB_NEWS = "tab_news";
    /**
     * Two overlapping code sets: the lifecycle methods below mix them to assign 1, 2, 3, 4, 5 for
     * create, start, resume, pause, stop, and because STATUS_ON_RESUME and STATUS_START both equal
     * 2, checks on mStatus must use STATUS_START and STATUS_RESUME for those two steps.
     */
    public static final int STATUS_ON_CREATE = 1;
    public static final int STATUS_ON_RESUME = 2;
    public static final int STATUS_ON_START = 3;
    public static final int STATUS_ON_PAUSE = 4;
    public static final int STATUS_ON_STOP = 5;
    public static final int STATUS_ON_DESTROY = 6;
    public static final int STATUS_CREATE = 1;
    public static final int STATUS_START = 2;
    public static final int STATUS_RESUME = 3;
    public static final int STATUS_PAUSE = 4;
    public static final int STATUS_STOP = 5;
    public static final int MSG_WHAT_TRANSFER_FRAGMENT = 100;
    public static final int MSG_WHAT_REMOVE_FRAGMENT = 101;

    /**
     * Kept as the source when the launching intent carries no from_type extra.
     */
    public String mFrom = FROM_TYPE_CHARGE;
    public int mStatus = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        window.setAttributes(attributes);
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mStatus = STATUS_ON_CREATE;
        Intent intent = getIntent();
        if (intent.hasExtra(FROM_TYPE)) {
            mFrom = intent.getStringExtra(FROM_TYPE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mStatus = STATUS_START;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mStatus = STATUS_RESUME;
        if (ScreenSaverManager.get().mPerference != null) {
            ScreenSaverManager.get().mPerference.setSSIsForground(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mStatus = STATUS_ON_PAUSE;
    }

    @Override
    protected void onStop() {
        super.onStop();
        mStatus = STATUS_ON_STOP;
        if (ScreenSaverManager.get().mPerference != null) {
            ScreenSaverManager.get().mPerference.setSSIsForground(false);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The immersive flags are reapplied every time the window regains focus so the bars are
        // hidden again; on API 19 and above the sticky immersive mode lets a swipe reveal them
        // only briefly, while older versions get plain full screen.
        if (hasFocus) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                View decorView = getWindow().getDecorView();
                int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                decorView.setSystemUiVisibility(flags);
            } else {
                View decorView = getWindow().getDecorView();
                int flags = View.SYSTEM_UI_FLAG_FULLSCREEN;
                decorView.setSystemUiVisibility(flags);
            }
        }
    }

    /**
     * 处理消息
     * @param pWhat 消息
     * @param pFrom 屏保来源类型（见 FROM_TYPE_*）
     */
    public abstract void onHandlerFragmentMessage(int pWhat, String pFrom);
}
