/*
 * Shows a modal dialog that offers to download another app. Back presses and touches outside are
 * ignored, so the user closes it with the cancel text. The continue text logs a click event and
 * starts the download through DownloadAppManager, and the dialog stays open afterwards.
 */
package com.renrafen.newslib.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.renrafen.lib.gpmanager.DownloadAppManager;
import com.renrafen.newslib.R;

/**
 * 引导下载DailyNews的弹窗
 *
 */
public class NewsGuideDialog extends Dialog implements View.OnClickListener{

    private TextView mTvContinue,mTvCancel;

    public NewsGuideDialog(Context context) {
        super(context, R.style.DailyNewsDialog);

        setContentView(R.layout._lib_news_daily_news);
        mTvContinue = (TextView) findViewById(R.id.dialog_continue);
        mTvCancel = (TextView) findViewById(R.id.dialog_cancel);

        mTvContinue.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);

        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {

        // Compares view references rather than ids, which works because both views are bound once
        // in the constructor.
        if (v == mTvCancel) {
            dismiss();
        } else if (v == mTvContinue) {
            StatisticalCompatApi.sendEvent(getContext(), false,  "news_dlDialog_dlBTNClick", null);
            DownloadAppManager.getInstance().downloadApp(getContext(), "com.breaking.feed.republic.dailynews", "news_to_daily_news");
        }
    }
}
