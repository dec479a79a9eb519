/*
 * Shows a dialog about leftover files after an uninstall, then turns it into a small toast with a
 * cleaning animation and maybe a native ad. A start() overload launches the activity and records
 * the show time through UninstallDialogSp. onCreate then reads the extras, binds and sizes the
 * views, formats the size text, wires the clicks and makes the window full-screen. A tap on clean
 * requests the ad and fades the dialog into the toast. It then plays the Lottie animation, swaps
 * the "cleaning" text for "cleaned", and either shows the ad or closes after three seconds.
 * finishRunnable is shared between the delayed close and showAd, which cancels it.
 */
package com.renrafen.lib.widget.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.renrafen.lib.statistical.StatisticalManager;
import com.renrafen.lib.tools.ToolUtils;
import com.renrafen.lib.widget.status.R;
import com.dorroto.sdk.amberadsdk.manager.AmberMultiNativeManager;
import com.dorroto.sdk.amberadsdk.manager.IAmberMultiNativeManager;
import com.dorroto.sdk.amberadsdk.multinative.base.AmberMultiNativeAd;
import com.dorroto.sdk.amberadsdk.multinative.base.AmberMultiNativeAdListener;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder;

import java.text.DecimalFormat;
import java.util.Arrays;

public class UninstalledDialogActivity extends AppCompatActivity {
    private Context mContext;
    /**
     * Size in bytes; initData divides it by 1024 twice to show megabytes.
     */
    private long mCacheSize;
    private String[] mPackages;
    private RelativeLayout mRlContentView;
    private TextView mTvTipsDes;
    private RippleBtn mRippleBtnClean;
    private LottieAnimationView mLottieAnimView;
    private TextView mTvCleaning;
    private TextView mTvCleaned;
    private RelativeLayout mRlDialogContainer;
    private ViewGroup mRlToastContainer;
    private View mViewBg;
    private Window mWindow;
    private WindowManager.LayoutParams mWindowAttributes;
    private ImageView mTvMarkIcon;
    private TextView mTvMarkName;

    /**
     * Runs on the main looper, so the delayed finishRunnable touches the activity on the UI
     * thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };
    private ViewGroup mNativeAdContainer;
    /**
     * The formatted size prefix, such as "5.0 MB ", kept so the "cleaned" text can reuse it.
     */
    private String mSizeStr;


    /**
     * @param size    package size
     */
    public static void start(Context context, long size) {
        // FLAG_ACTIVITY_NEW_TASK lets a non-activity context start this screen; the show time is
        // saved right after the start call.
        Intent intent = new Intent(context, UninstalledDialogActivity.class);
        intent.putExtra(INTENT_KEY_SIZE, size);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        UninstallDialogSp.saveShowUninstallDialogMills(context);
    }

    /**
     * Passes the package array that getIntentData requires; the overload above sends none, so that
     * launch ends in finish().
     */
    public static void start(Context context, long size, String[] packages) {
        Intent intent = new Intent(context, UninstalledDialogActivity.class);
        intent.putExtra(INTENT_KEY_SIZE, size);
        intent.putExtra(INTENT_KEY_PACKAGES, packages);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        UninstallDialogSp.saveShowUninstallDialogMills(context);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finish() inside getIntentData only marks the activity to close; the rest of onCreate
        // still runs, so views and listeners are set up anyway.
        getIntentData();
        mContext = this;
        setContentView(R.layout._activity_dialog_uninstalled);
        findView();
        initViewParams();
        initData();
        initEvent();
        initWindow();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if(intent == null ) {
            finish();
            return ;
        }
        mPackages = intent.getStringArrayExtra(INTENT_KEY_PACKAGES);
        // Needs a non-empty package array; a null or empty array closes the activity, and the size
        // extra defaults to 0 when it is missing.
        if (mPackages != null && mPackages.length > 0) {
            mCacheSize = intent.getLongExtra(INTENT_KEY_SIZE, 0);
        } else {
            finish();
        }
    }

    private void findView() {
        mRlContentView = (RelativeLayout) findViewById(R.id.rl_root);
        mTvTipsDes = (TextView) findViewById(R.id.tv_tips_des);
        mRippleBtnClean = (RippleBtn) findViewById(R.id.btn_clean);
        mLottieAnimView = (LottieAnimationView) findViewById(R.id.lottie_animation_view_uninstalled_dialog);
        mTvCleaning = (TextView) findViewById(R.id.tv_uninstalled_dialog_cleaning);
        mTvCleaned = (TextView) findViewById(R.id.tv_uninstalled_dialog_cleaned);
        mRlDialogContainer = (RelativeLayout) findViewById(R.id.rl_dialog_container);
        mRlToastContainer = (ViewGroup) findViewById(R.id.rl_uninstalled_dialog_toast_container);
        mViewBg = findViewById(R.id.view_black_bg);
        mTvMarkIcon = (ImageView) findViewById(R.id.application_mark_icon);
        mTvMarkName = (TextView) findViewById(R.id.application_mark_name);
        mNativeAdContainer = (ViewGroup) findViewById(R.id.ll_uninstall_clean_native_ad_container);
    }

    private void initViewParams() {
        // Dialog width is the screen width minus 40dp, capped at 371dp. For example, a 1080px
        // screen at density 3 gives 1080 - 120 = 960px, which is under the 1113px cap, so it stays
        // 960.
        int width = ToolUtils.getDisplayWidthPixels(mContext) - ToolUtils.dp2px(mContext, 40);
        int widthMax = ToolUtils.dp2px(mContext, 371);
        if (width > widthMax) {
            width = widthMax;
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mRlDialogContainer.setLayoutParams(layoutParams);
    }

    private void initData() {
        // Reads the size again, so it is set even when getIntentData closed early. A size of
        // 5,242,880 bytes becomes 5.0, giving "5.0 MB ".
        mCacheSize = getIntent().getLongExtra(INTENT_KEY_SIZE, 0);
        DecimalFormat df = new DecimalFormat("0.0");//格式化小数，不足的补0
        String sizeValue = df.format(mCacheSize / 1024.0 / 1024.0);//返回的是String类型的
        mSizeStr = sizeValue + " MB ";
        String textDes = mSizeStr + getString(R.string.remaining_files_detected);
        SpannableString textDesSpannable = new SpannableString(textDes);
        // The int cast applies to the text size before the integer math, so 36.0px becomes 36 * 10
        // / 9 = 40px for the size prefix.
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan((int) mTvTipsDes.getTextSize() * 10 / 9);
        // The size, bold and red spans all cover only the size prefix; the text after it keeps the
        // view's own style.
        textDesSpannable.setSpan(sizeSpan, 0, mSizeStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        textDesSpannable.setSpan(styleSpan, 0, mSizeStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        textDesSpannable.setSpan(new ForegroundColorSpan(Color.RED), 0, mSizeStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        mTvTipsDes.setText(textDesSpannable);
        mTvMarkIcon.setImageResource(R.drawable.icon);
        mTvMarkName.setText(R.string.pluginName);

    }

    private void initEvent() {
        StatisticalManager.getInstance().sendDefaultEvent(mContext, "uninstall_clean_show");
        mRippleBtnClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickCleanBtn();
            }
        });
        // Both close icons, on the dialog and on the toast, simply finish the activity.
        findViewById(R.id.iv_uninstalled_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.iv_uninstalled_dialog_toast_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initWindow() {
        mWindow = getWindow();
        // Fills the screen at first so the dark background can cover it. FLAG_NOT_TOUCH_MODAL lets
        // touches outside the window go to windows behind it.
        mWindow.setGravity(Gravity.TOP);
        mWindowAttributes = mWindow.getAttributes();
        mWindowAttributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        mWindowAttributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        mWindowAttributes.flags = mWindowAttributes.flags | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        mWindow.setAttributes(mWindowAttributes);
    }

    private void onClickCleanBtn() {
        // The ad is requested before the animations start, so it can arrive while they play;
        // showing it waits for the Lottie animation to finish.
        loadAd();
        startCleanTask();
        startDialog2ToastAnim();
        StatisticalManager.getInstance().sendDefaultEvent(mContext, "uninstall_clean_click");
    }

    private void loadAd() {
        AmberViewBinder adViewBinder = AmberViewBinder.getDefaultOne();
        // Only these four bound views respond to clicks on the ad.
        adViewBinder.registerViewForInteraction(Arrays.asList(adViewBinder.callToActionId, adViewBinder.mainImageId
                , adViewBinder.titleId, adViewBinder.iconImageId));
        adViewBinder.setTitleTextColor(R.color.black_80);
        String appId = getResources().getString(R.string.amber_ad_app_id);
        String placementId = getResources().getString(R.string.amber_ad_uninstall_native);
        AmberMultiNativeManager amberMultiNativeManager = new AmberMultiNativeManager(mContext, appId, placementId, adViewBinder, new AmberMultiNativeAdListener() {

            @Override
            public void onAdRequest(AmberMultiNativeAd amberMultiNativeAd) {


            }

            @Override
            public void onAdLoaded(AmberMultiNativeAd amberMultiNativeAd) {
                // The ad view is put into the container even while the container is hidden; a
                // container with children is how the Lottie end listener knows an ad arrived.
                View view = amberMultiNativeAd.getAdView(mNativeAdContainer);
                if (view != null) {
                    mNativeAdContainer.removeAllViews();
                    mNativeAdContainer.addView(view);
                }

                // Lottie progress reaches 1.0 only at the end of the animation, and the int cast
                // turns any earlier value into 0. So an ad that arrives late is shown at once,
                // while an early ad waits for the end listener.
                if ((int) mLottieAnimView.getProgress() == 1) {
                    showAd();
                }
            }

            @Override
            public void onAdFailed(String msg) {
                // Clearing the container leaves it with no children, so the Lottie end listener
                // schedules the three-second close instead of showing an ad.
                if (mNativeAdContainer != null) {
                    mNativeAdContainer.removeAllViews();
                }

            }

            @Override
            public void onAdClick(AmberMultiNativeAd amberMultiNativeAd) {


            }

            @Override
            public void onAdImpression(AmberMultiNativeAd amberMultiNativeAd) {

            }

            @Override
            public void onAdClose(AmberMultiNativeAd amberMultiNativeAd) {

            }

            @Override
            public void onMultiNativeAdChainBeginRun(IAmberMultiNativeManager iAmberMultiNativeAdImpl) {
                iAmberMultiNativeAdImpl.addSpaceViewToAdLayout(mNativeAdContainer);

            }
        },1003);
        amberMultiNativeManager.requestAd();
    }


    //开始弹出提示框动画，并播放loading动画
    private void startDialog2ToastAnim() {
        // Disables the button so a second tap cannot request another ad or restart the animation.
        mRippleBtnClean.setClickable(false);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mRlDialogContainer, "Alpha", 1, 0);
        objectAnimator.setDuration(300);
        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The background fades with the same alpha as the dialog, from 1 to 0.
                mViewBg.setAlpha((Float) animation.getAnimatedValue());
                float scaleMax = 0.15f;
                float fraction = 1 - animation.getAnimatedFraction();
                // Scale shrinks from 1.0 to 0.85 as the animation runs; halfway it is 0.85 + 0.15
                // * 0.5 = 0.925.
                mRlDialogContainer.setScaleX((1 - scaleMax) + scaleMax * fraction);
                mRlDialogContainer.setScaleY((1 - scaleMax) + scaleMax * fraction);
            }
        });
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mRlToastContainer.setVisibility(View.VISIBLE);
                mRlDialogContainer.setVisibility(View.GONE);
                mRippleBtnClean.stop();
                mViewBg.setVisibility(View.GONE);
                // Shrinks the content and the window to wrap the toast. With FLAG_NOT_TOUCH_MODAL,
                // the rest of the screen then takes touches again.
                mRlContentView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                mWindowAttributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                mWindow.setAttributes(mWindowAttributes);
                startCleanAnim();
            }
        });
        objectAnimator.start();
    }

    //  开始清理动画
    @SuppressLint("SetTextI18n")
    private void startCleanAnim() {
        // Uses the animator's default duration, which is 300ms in Android's ValueAnimator. The
        // toast fades in from 0 to 1 while scaling from 0.9 to 1.0.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mRlToastContainer, "Alpha", 0, 1);
        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scaleMax = 0.1f;
                float fraction = animation.getAnimatedFraction();
                mRlToastContainer.setScaleX((1 - scaleMax) + scaleMax * fraction);
                mRlToastContainer.setScaleY((1 - scaleMax) + scaleMax * fraction);
                // Starts the Lottie animation near the end of the fade-in. The isAnimating check
                // stops later frames from restarting it.
                if (animation.getAnimatedFraction() > 0.9 && !mLottieAnimView.isAnimating()) {
                    mLottieAnimView.playAnimation();
                }
            }
        });
        objectAnimator.start();
        // Plays the Lottie animation once, so its end listener fires a single time.
        mLottieAnimView.setRepeatCount(0);

        mLottieAnimView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            boolean isSetText = false;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                // Resets the flag whenever the animation is back at its start, so the text swap
                // can happen again on a new play.
                if (fraction == 0) {
                    isSetText = false;
                }
                // Past three quarters of the animation, swaps "cleaning" for "cleaned" once; the
                // flag stops this from repeating on every later frame.
                if (fraction > 0.75 && !isSetText) {
                    startCleanStateChangeAnim();
                    mTvCleaned.setText(mSizeStr + " " + getString(R.string.install_and_uninstall_cleaned));
                    isSetText = true;
                }
            }
        });
        mLottieAnimView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Shows the ad if one has already been added, else closes the activity after
                // 3000ms.
                if (mNativeAdContainer.getChildCount() > 0) {
                    //如果广告已经返回则显示广告
                    showAd();
                } else {
                    mHandler.postDelayed(finishRunnable, 3 * 1000);
                }
            }
        });
    }

    private void showAd() {
        // Cancels any pending close, so a shown ad stays on screen until the user closes it.
        mHandler.removeCallbacks(finishRunnable);
        mNativeAdContainer.setVisibility(View.VISIBLE);
    }

    //  切换清理中和清理完状态 动画
    private void startCleanStateChangeAnim() {
        // getHeight() / 2 is integer division before the value becomes a float, so a 41px height
        // gives 20.
        final float transY = mTvCleaned.getHeight() / 2;
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                float floatVal = (Float) animation.getAnimatedValue();
                mTvCleaned.setAlpha(floatVal);
                // The "cleaned" text slides from +transY down to 0 and fades in, while the
                // "cleaning" text moves from 0 up to -transY and fades out.
                mTvCleaned.setTranslationY(transY * (1 - fraction));
                mTvCleaning.setAlpha(1 - floatVal);
                mTvCleaning.setTranslationY(-transY * fraction);
            }
        });
        valueAnimator.start();
    }

    private void startCleanTask() {

    }

    @Override
    public void finish() {
        super.finish();
        // Zero animation resources turn off the close transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        // Back works only while the dialog is visible; during the toast stage it is ignored, and
        // the close icon or the timer ends the activity.
        if (mRlDialogContainer.getVisibility() == View.VISIBLE) {
            super.onBackPressed();
        }
    }

    private static String INTENT_KEY_SIZE = "intent_key_size";
    private static String INTENT_KEY_APP_CACHES = "intent_key_app_caches";
    private static String INTENT_KEY_PACKAGES = "intent_key_packages";

    /**
     * Saves the time of the last uninstall dialog in private SharedPreferences.
     */
    public static class UninstallDialogSp {
        private static String SP_NAME = "sp_uninstall_dialog";
        private static String KEY_LAST_SHOW_TIME = "last_show_time";

        /**
         * One minute in milliseconds.
         */
        public static long MINUTE = 60 * 1000;

        private static SharedPreferences getSp(Context context) {
            return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }

        public static long getLastShowUninstallDialogMills(Context context) {
            // Returns 0 when the dialog has never been shown.
            return getSp(context).getLong(KEY_LAST_SHOW_TIME, 0);
        }

        static void saveShowUninstallDialogMills(Context context) {
            // apply() writes to disk in the background and does not return a success value.
            getSp(context).edit().putLong(KEY_LAST_SHOW_TIME, System.currentTimeMillis()).apply();
        }
    }
}
