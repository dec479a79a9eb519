/*
 * Shows a preview screen for one news item passed in the intent's "news" parcelable, with a "push"
 * flag telling whether it was opened from a push or from the news list. initView binds the views
 * and sets their fonts. initData fills the views, logs the open and page-view events, and runs
 * again from onNewIntent so that a reused activity shows the new item. The back control closes the
 * screen, while the continue text or the icon opens a dialog that offers an app download. finish
 * notifies the shared CallbackHolder listener before closing.
 */
package com.renrafen.newslib.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrafen.newslib.CallbackHolder;
import com.renrafen.newslib.R;
import com.renrafen.newslib.entity.News;
import com.renrafen.newslib.ui.base.BaseActivity;
import com.renrafen.newslib.ui.base.BasePresenter;
import com.renrafen.newslib.utils.GlideUtils;
import com.renrafen.newslib.utils.NewsLibStatisticalManager;
import com.renrafen.newslib.utils.TextRenderUtil;
import com.renrafen.newslib.utils.TimeUtils;
import com.renrafen.newslib.utils.UIUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 新闻引导界面
 */
public class NewsGuideActivity extends BaseActivity implements View.OnClickListener {

    private TextView mNewsLevelView; //紧急或重大新闻
    private TextView mNewsTitleView; //新闻标题
    private TextView mNewsAuthorNameView; //作者名
    private ImageView mNewsAuthorAvatarView; //作者头像
    private TextView mNewsTimeView; //新闻时间
    private ImageView mNewsCoverView; //新闻封面图
    private TextView mNewsDescView; //新闻简介
    private TextView mNewsContinueView; //继续按钮，弹出下载DailyNews的弹窗
    private ImageView mNewsDailyNewsIc; //进入到DailyNews

    /**
     * Read from the intent in initData; a missing item closes the screen.
     */
    private News mNews;
    @Override
    protected int provideContentViewId() {
        return R.layout._lib_news_guide_activity;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that getIntent in initData reads the new extras, not those
        // of the launch that first created the activity.
        setIntent(intent);
        initData();
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is used; everything shown comes from the intent.
        return null;
    }

    @Override
    public void initView() {
        findViewById(R.id.rl_back).setOnClickListener(this);
        findViewById(R.id.iv_detail).setVisibility(View.GONE);
        mNewsLevelView = (TextView) findViewById(R.id.newsLevelView);
        mNewsTitleView = (TextView) findViewById(R.id.newsTitleView);
        mNewsAuthorAvatarView = (ImageView) findViewById(R.id.newsAuthorAvatarView);
        mNewsAuthorNameView = (TextView) findViewById(R.id.newsAuthorNameView);
        // Author, time, description and continue text share one font file, while the title and
        // level label keep the layout's font.
        mNewsAuthorNameView.setTypeface(TextRenderUtil.getTypeface(mContext, "roboto_regular.ttf"));
        mNewsTimeView = (TextView) findViewById(R.id.newsTimeView);
        mNewsTimeView.setTypeface(TextRenderUtil.getTypeface(mContext, "roboto_regular.ttf"));
        mNewsCoverView = (ImageView) findViewById(R.id.newsCoverView);
        mNewsDescView = (TextView) findViewById(R.id.newsDescView);
        mNewsDescView.setTypeface(TextRenderUtil.getTypeface(mContext, "roboto_regular.ttf"));
        mNewsContinueView = (TextView) findViewById(R.id.newsContinueView);
        mNewsContinueView.setTypeface(TextRenderUtil.getTypeface(mContext, "roboto_regular.ttf"));
        mNewsContinueView.setOnClickListener(this);

        mNewsDailyNewsIc = (ImageView) findViewById(R.id.iv_to_daily_news);
        mNewsDailyNewsIc.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Both the open event and the page-view event below are sent before the null check, so
        // they are logged even when no item was passed.
        NewsLibStatisticalManager.getInstance().sendNewsGuideOpen(NewsGuideActivity.this);
        mNews = getIntent().getParcelableExtra("news");
        boolean isPushFrom = getIntent().getBooleanExtra("push",false);
        Map<String,String> params = new HashMap<>();
        String from;
        // A missing "push" extra defaults to false, which logs the source as "newslist".
        if(!isPushFrom){
            from = "newslist";
        }else{
            from = "push";
        }
        params.put("from",from);
        StatisticalCompatApi.sendEvent(this, false,  "news_preview_pv", params);
        if(mNews == null) {
            finish();
            return;
        }
        // Level 1 shows the breaking-news label, level 2 shows the big-news label, and any other
        // value hides the label.
        if(mNews.important_level == 1) {
            mNewsLevelView.setVisibility(View.VISIBLE);
            mNewsLevelView.setText(getString(R.string._news_lib_breaking_news));
        } else if(mNews.important_level == 2) {
            mNewsLevelView.setVisibility(View.VISIBLE);
            mNewsLevelView.setText(getString(R.string._news_lib_big_news));
        } else {
            mNewsLevelView.setVisibility(View.GONE);
        }

        mNewsTitleView.setText(mNews.title);
        if(mNews.user_info != null && !TextUtils.isEmpty(mNews.user_info.avatar_url)) {
            // Values starting with "http" are loaded remotely with 4dp rounded corners. Any other
            // value is treated as a drawable resource name and looked up at runtime. getIdentifier
            // returns 0 when no resource matches, which falls back to the default icon.
            if(mNews.user_info.avatar_url.startsWith("http"))
                GlideUtils.loadRound(this, mNews.user_info.avatar_url, UIUtils.dip2Px(this, 4), 0
                        ,mNewsAuthorAvatarView);
            else {
                int resID = getResources().getIdentifier(mNews.user_info.avatar_url, "drawable", getPackageName());
                if (resID != 0) {
                    mNewsAuthorAvatarView.setImageResource(resID);
                } else {
                    mNewsAuthorAvatarView.setImageResource(R.mipmap.ic_circle_default);
                }
            }
        } else {
            mNewsAuthorAvatarView.setImageResource(R.mipmap.ic_circle_default);
        }

        // When there is no user info the name is cleared to an empty string.
        mNewsAuthorNameView.setText(mNews.user_info == null ? "" : mNews.user_info.name);
        // behot_time is in seconds. The 1000L literal makes the multiplication long, so a value
        // such as 1,500,000,000 seconds becomes 1,500,000,000,000 ms instead of overflowing an
        // int.
        mNewsTimeView.setText(TimeUtils.getShortTime(mContext, mNews.behot_time * 1000L));
        // A cover is shown only when the image list is non-empty and cover_mode is 1, 2 or 3, and
        // only the first image is used.
        boolean hasCover = mNews.cover_image_list != null && mNews.cover_image_list.size() > 0 && (mNews.cover_mode == 1 || mNews.cover_mode == 2 || mNews.cover_mode == 3);
        if(hasCover) {
            mNewsCoverView.setVisibility(View.VISIBLE);
            GlideUtils.load(this, mNews.cover_image_list.get(0).url, mNewsCoverView);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mNewsDescView.getLayoutParams();
            // Both branches set the margin (4dp below a cover, 24dp without one) because initData
            // can run again on the same views.
            layoutParams.topMargin = UIUtils.dip2Px(this, 4);
            mNewsDescView.setLayoutParams(layoutParams);
        } else {
            mNewsCoverView.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mNewsDescView.getLayoutParams();
            layoutParams.topMargin = UIUtils.dip2Px(this, 24);
            mNewsDescView.setLayoutParams(layoutParams);
        }

        if (!TextUtils.isEmpty(mNews.desc)) {
            mNewsDescView.setText(mNews.desc);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.rl_back) {
            // Sends the back event after finish; finish only marks the activity for closing, so
            // the event is still sent.
            finish();
            StatisticalCompatApi.sendEvent(this, false,  "news_preview_back", null);
        } else if(v.getId() == R.id.newsContinueView || v.getId() == R.id.iv_to_daily_news) {
            StatisticalCompatApi.sendEvent(this, false,  "news_dlDialog_pv", null);
            NewsGuideDialog newsGuideDialog = new NewsGuideDialog(this);
            newsGuideDialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        StatisticalCompatApi.sendEvent(this, false,  "news_preview_back", null);
    }

    @Override
    public void finish() {
        // The isFinishing guard makes repeated finish calls notify the listener only once.
        if (!isFinishing()) {
            if (CallbackHolder.mListener != null) {
                CallbackHolder.mListener.onNewsDetailBack(this,1);
            }
        }
        super.finish();
    }


}
