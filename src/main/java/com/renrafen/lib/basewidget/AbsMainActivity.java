package com.renrafen.lib.basewidget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.renrafen.lib.appuser.AppUseInfo;
import com.renrafen.lib.tools.ToolUtils;

/**
 * Base of the app's main screen. On create it shows the main status (the first open, before any
 * is counted, without the start ad), then counts the open, so isFirstOpenApp sees a count of 1;
 * back runs the screen's own back action once when it has one.
 */
public abstract class AbsMainActivity extends AppCompatActivity {

    protected Activity mContext;
    protected final WidgetProcess mWidgetProcess = new WidgetProcess();
    private boolean mBackDiyActionDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        onShowMainAppStatus(AppUseInfo.getInstance(this).getOpenCount() == 0);
        if (savedInstanceState == null) {
            AppUseInfo.getInstance(this).addOpenCount();
        }
        mWidgetProcess.complete();
        if (isFirstOpenApp()) {
            onMainStatusFirstShowed();
        }
    }

    /** Sets the screen's layout. */
    public void addContentView(int layoutResId) {
        setContentView(layoutResId);
    }

    public void finishReal() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        if (!mBackDiyActionDone && hasBackDiyAction()) {
            onExecuteBackDiyAction();
            return;
        }
        super.onBackPressed();
    }

    public void onExecuteBackDiyAction() {
        mBackDiyActionDone = true;
    }

    /** Opens the paid app if it is installed, else its store page. */
    public void showGetProVersion() {
        String proPackage = getString(R.string.pro_version_package_name);
        Intent intent = ToolUtils.checkAppInstalled(this, proPackage)
                ? getPackageManager().getLaunchIntentForPackage(proPackage)
                : new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + proPackage));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException | NullPointerException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + proPackage)));
        }
    }

    public abstract boolean isFirstOpenApp();

    public abstract void onShowMainAppStatus(boolean shouldHideAd);

    public abstract void onShowSkinAppStatus(boolean isNeedInitAd);

    public abstract void onMainStatusFirstShowed();

    public abstract boolean hasBackDiyAction();

    protected abstract String getAppId();

    protected abstract String getMainInitAdId();

    protected abstract String getSkinInitAdId();

    /** The start-up of the main screen; back is held until it is complete. */
    public static class WidgetProcess {
        private boolean mComplete;

        void complete() {
            mComplete = true;
        }

        public boolean isComplete() {
            return mComplete;
        }
    }
}
