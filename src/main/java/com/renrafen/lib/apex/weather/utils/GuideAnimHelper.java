/*
 * Shows one-time onboarding hints on an overlay view: a swipe hint, a tap-city hint, a delete-city
 * hint, a search hint and a reminder bubble. Each public start method checks its ApexPreferences
 * first-show flag, sets it, shows the overlay and starts ObjectAnimator sequences; if the flag is
 * already set it hides the overlay. The slide and click flags are static so the static Handler
 * subclass can read them, reaching the helper through a static field that each constructor
 * overwrites. Touching the overlay hides it unless the search hint is up.
 */
package com.renrafen.lib.apex.weather.utils;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.renrafen.lib.apex.R;
import com.renrafen.lib.apex.weather.data.local.ApexPreferences;
import com.renrafen.lib.tools.ToolUtils;

public class GuideAnimHelper {
    private static GuideAnimHelper mGuideAnimHelper;

    private static final int SLIDE_ANIM = 1;
    private static final int CLICK_ANIM = 2;
    private static boolean slideAnimIsOpen;
    private static boolean clickAnimIsOpen;

    private ImageView mSlidePagerHandImageView;
    private ImageView mSlideImageView;
    private ImageView mHandTwoImageView;
    private ImageView mHandBlackImageView;
    private View mReminderGuideView;
    private Context mContext;
    private static View mRootView;
    /**
     * Only set by setAdBannerShow and read when the tap-city animation is built, so it must be set
     * before startClickCityAnim to change the end position.
     */
    private boolean adBannerShow;

    private ObjectAnimator searchAnimation;

    /**
     * While true, touches on the overlay no longer hide it; only onHiddenSearchGuideAnimation
     * clears it.
     */
    private boolean isSearchGuideShow = false;

    private ObjectAnimator handTwoAlphaAnim;

    private ObjectAnimator handBlackAlphaAnim;

    private final MyHandle mHandler;

    public GuideAnimHelper(Context context, View view) {
        mContext = context;
        mRootView = view;
        mRootView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!isSearchGuideShow) {
                    hideAnim();
                }

                // Returning false leaves the touch unconsumed, so the overlay's own touch handling
                // still runs.
                return false;
            }
        });

        mSlidePagerHandImageView = (ImageView)view.findViewById(R.id.iv_slide_pager_hand);
        mSlideImageView = (ImageView)view.findViewById(R.id.iv_slide);
        mHandTwoImageView = (ImageView)view.findViewById(R.id.iv_hand_two);
        mHandBlackImageView = (ImageView)view.findViewById(R.id.iv_hand_black);
        mReminderGuideView = view.findViewById(R.id.iv_reminder_guide_view);

        // The no-argument Handler binds to the constructing thread's Looper, so the helper must be
        // built on a thread that has one.
        mHandler = new MyHandle();
        mGuideAnimHelper = this;
    }

    public void startSlideGuideAnim() {
        // Check-then-set shows the hint only while the stored flag is unset; later calls hide the
        // overlay and clear slideAnimIsOpen, which stops the loop.
        if (ApexPreferences.isFirstShowSlide(mContext)) {
            ApexPreferences.setFirstShowSlide(mContext);
            mRootView.setVisibility(View.VISIBLE);
            slideAnimIsOpen = true;
            slideGuideAnim();
        } else {
            slideAnimIsOpen = false;
            mRootView.setVisibility(View.GONE);
        }
    }

    private void slideGuideAnim() {
        mSlidePagerHandImageView.setAlpha(1f);
        // One cycle: the hand slides from +0.3389 of its width to minus the slide image's width
        // plus 0.661 of its own over 0–500 ms, the slide image fades in at 480–560 ms, and both
        // fade out at 700–1100 ms. Widths read 0 before layout, leaving the hand in place.
        ObjectAnimator handtranslationAnimX = ObjectAnimator.ofFloat(mSlidePagerHandImageView, "translationX",
                0.3389f * mSlidePagerHandImageView.getWidth(),
                -mSlideImageView.getWidth() + (mSlidePagerHandImageView.getWidth() * 0.661f));
        handtranslationAnimX.setDuration(500);
        handtranslationAnimX.start();

        ObjectAnimator slidealphaAnim = ObjectAnimator.ofFloat(mSlideImageView, "alpha", 0, 1);
        slidealphaAnim.setDuration(80);
        slidealphaAnim.setStartDelay(480);
        slidealphaAnim.start();

        ObjectAnimator handalphaAnim = ObjectAnimator.ofFloat(mSlidePagerHandImageView, "alpha", 1, 0);
        handalphaAnim.setDuration(400);
        handalphaAnim.setStartDelay(700);
        handalphaAnim.start();

        ObjectAnimator slidealphaAnim2 = ObjectAnimator.ofFloat(mSlideImageView, "alpha", 1, 0);
        slidealphaAnim2.setDuration(400);
        slidealphaAnim2.setStartDelay(700);
        slidealphaAnim2.start();
        // After 2100 ms the handler reruns this method while slideAnimIsOpen is true, so the cycle
        // repeats until a hide method clears the flag.
        mHandler.sendEmptyMessageDelayed(SLIDE_ANIM, 300 * 7);
    }

    public void startClickCityAnim(int currentCity) {
        // Only the value 1 is handled; any other value leaves the overlay and flags unchanged.
        if (currentCity == 1) {
            if (ApexPreferences.isFirstShowClickCity(mContext)) {
                ApexPreferences.setFirstShowClickCity(mContext);
                mRootView.setVisibility(View.VISIBLE);
                mSlidePagerHandImageView.setVisibility(View.GONE);
                mSlideImageView.setVisibility(View.GONE);
                clickAnimIsOpen = true;
                clickCityAnim();
            } else {
                clickAnimIsOpen = false;
                mRootView.setVisibility(View.GONE);
            }
        }
    }

    private void clickCityAnim() {

        // At 1700 ms the handler resets the hand's alpha to 1 just as the move starts.
        mHandler.sendEmptyMessageDelayed(CLICK_ANIM, 1700);

        // Animates translationX from 20 dp to 0 over 1700–3500 ms, in step with the vertical move
        // below.
        ObjectAnimator handTwoAlphaAnimX = ObjectAnimator.ofFloat(mHandTwoImageView, "translationX",
                ToolUtils.dp2px(mContext, 20), 0);
        handTwoAlphaAnimX.setStartDelay(1700);
        handTwoAlphaAnimX.setDuration(1800);
        handTwoAlphaAnimX.start();

        int bottomMargin = 0;
        // With a banner the hand stops 50 dp below its laid-out position instead of at it,
        // starting in both cases 100 dp below.
        if (adBannerShow) {
            bottomMargin = 50;
        } else {
            bottomMargin = 0;
        }

        ObjectAnimator handTwoAlphaAnimY = ObjectAnimator.ofFloat(mHandTwoImageView, "translationY",
                ToolUtils.dp2px(mContext, 100), ToolUtils.dp2px(mContext, bottomMargin));
        handTwoAlphaAnimY.setStartDelay(1700);
        handTwoAlphaAnimY.setDuration(1800);
        handTwoAlphaAnimY.start();

        // From 4000 ms, after the move ends, the hand blinks 800 ms each way until a hide method
        // cancels it.
        handTwoAlphaAnim = ObjectAnimator.ofFloat(mHandTwoImageView, "alpha", 1, 0);
        handTwoAlphaAnim.setRepeatMode(ObjectAnimator.REVERSE);
        handTwoAlphaAnim.setRepeatCount(ObjectAnimator.INFINITE);
        handTwoAlphaAnim.setDuration(800);
        handTwoAlphaAnim.setStartDelay(4000);
        handTwoAlphaAnim.start();
    }

    public void startDeleteCityAnim(int[] location, int[] deleteArr) {
        if (ApexPreferences.isFirstShowDeleteCity(mContext)) {
            ApexPreferences.setFirstShowDeleteCity(mContext);
            mRootView.setVisibility(View.VISIBLE);
            mHandTwoImageView.setVisibility(View.GONE);
            // Centres the hand on the target horizontally and puts its top at the target's
            // vertical middle, with integer halves: location (100, 400), size (80, 60), hand width
            // 40 give x 120 and y 430. Both arrays need at least two entries.
            mHandBlackImageView.setX(location[0] + (deleteArr[0] / 2 - (mHandBlackImageView.getWidth() / 2)));
            mHandBlackImageView.setY(location[1] + deleteArr[1] / 2);
            deleteCityAnim();
        } else {
            mRootView.setVisibility(View.GONE);
        }
    }

    public void startSearchGuideAnimation(int[] location, int[] deleteArr) {
        if (ApexPreferences.isFirstShowSearchGuide(mContext)) {
            ApexPreferences.setFirstShowSearchGuide(mContext);
            isSearchGuideShow = true;
            mRootView.setVisibility(View.VISIBLE);
            mHandTwoImageView.setVisibility(View.GONE);
            mReminderGuideView.setVisibility(View.INVISIBLE);
            mHandBlackImageView.setVisibility(View.VISIBLE);
            mHandBlackImageView.setImageResource(R.drawable.apex_ic_city_guide_input_hand);
            mHandBlackImageView.setX(location[0] + (deleteArr[0] / 2 - (mHandBlackImageView.getWidth() / 2)));
            mHandBlackImageView.setY(location[1] + deleteArr[1] / 2);
            onShowSearchGuideAnimation();
        } else {
            mRootView.setVisibility(View.GONE);
        }
    }

    private void onShowSearchGuideAnimation() {
        // Pulses the hand from invisible to visible and back, 800 ms each way after an 800 ms
        // delay.
        searchAnimation = ObjectAnimator.ofFloat(mHandBlackImageView, "alpha", 0, 1);
        searchAnimation.setRepeatMode(ObjectAnimator.REVERSE);
        searchAnimation.setRepeatCount(ObjectAnimator.INFINITE);
        searchAnimation.setDuration(800);
        searchAnimation.setStartDelay(800);
        searchAnimation.start();
    }

    /**
     * Unlike hideAnim, this also cancels searchAnimation.
     */
    public void onHiddenSearchGuideAnimation() {
        // Clearing the flag restores touch-to-hide on the overlay.
        isSearchGuideShow = false;
        mRootView.setVisibility(View.GONE);
        slideAnimIsOpen = false;
        clickAnimIsOpen = false;
        if (null != handTwoAlphaAnim) {
            handTwoAlphaAnim.cancel();
        }
        if (null != handBlackAlphaAnim) {
            handBlackAlphaAnim.cancel();
        }
        if (null != searchAnimation) {
            searchAnimation.cancel();
        }
    }

    /**
     * Shows a bubble with no animation, placed so 9/11 of its width sits left of the target's
     * centre: location (200, 500), size (40, 40), bubble width 110 give x 130 and y 500 - 40 + 13
     * dp.
     */
    public void onShowFirstSearchReminderGuider(int[] location, int[] deleteArr) {
        if (ApexPreferences.isFirstShowReminderGuide(mContext)) {
            ApexPreferences.setFirstShowReminderGuide(mContext);
            mRootView.setVisibility(View.VISIBLE);
            mHandTwoImageView.setVisibility(View.GONE);
            mHandBlackImageView.setVisibility(View.GONE);
            mReminderGuideView.setVisibility(View.VISIBLE);
            mReminderGuideView
                    .setX(location[0] + (deleteArr[0] / 2 - (mReminderGuideView.getWidth() * 9 / 11)));
            mReminderGuideView
                    .setY(location[1] - deleteArr[1] + ToolUtils.dp2px(mContext, 13));
        } else {
            mRootView.setVisibility(View.GONE);
        }

    }

    private void deleteCityAnim() {
        handBlackAlphaAnim = ObjectAnimator.ofFloat(mHandBlackImageView, "alpha", 0, 1);
        handBlackAlphaAnim.setRepeatMode(ObjectAnimator.REVERSE);
        handBlackAlphaAnim.setRepeatCount(ObjectAnimator.INFINITE);
        handBlackAlphaAnim.setDuration(800);
        handBlackAlphaAnim.setStartDelay(800);
        handBlackAlphaAnim.start();
    }

    private void hideAnim() {
        mRootView.setVisibility(View.GONE);
        // Clearing the flags turns any pending handler message into a no-op, ending the slide loop
        // and skipping the click alpha reset.
        slideAnimIsOpen = false;
        clickAnimIsOpen = false;
        if (null != handTwoAlphaAnim) {
            handTwoAlphaAnim.cancel();
        }
        if (null != handBlackAlphaAnim) {
            handBlackAlphaAnim.cancel();
        }

    }

    /**
     * Static, so it holds no implicit reference to a helper and reaches one only through
     * mGuideAnimHelper.
     */
    static class MyHandle extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case SLIDE_ANIM:
                if (slideAnimIsOpen) {
                    mGuideAnimHelper.slideGuideAnim();
                }
                break;
            case CLICK_ANIM:
                if (clickAnimIsOpen) {
                    mGuideAnimHelper.mHandTwoImageView.setAlpha(1f);
                }
                break;
            }
        }

    }

    /**
     * One-way: nothing sets the flag back to false.
     */
    public void setAdBannerShow() {
        this.adBannerShow = true;
    }

}
