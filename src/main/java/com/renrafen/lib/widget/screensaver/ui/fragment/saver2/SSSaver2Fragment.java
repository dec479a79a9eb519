/*
 * Runs a horizontally paging screensaver. It looks up its widgets in the host activity, gives the
 * presenter's item list to an adapter, and on each page change moves one shared video view onto
 * the current item and plays that item's voice track unless sound is muted. User input goes to the
 * presenter, which calls back through the SSSaver2Contract.View methods to update the clock,
 * battery, indicator, toolbar and content. The mute flag, the countdown minutes and the picker
 * fragment now shown are shared across these callbacks. onStart sets a flag that the next onResume
 * reads to decide whether to reload, and onStop undoes the receiver registration made in onStart.
 */
package com.renrafen.lib.widget.screensaver.ui.fragment.saver2;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrafen.lib.screen.OnScreenStatusListener;
import com.renrafen.lib.screen.ScreenStatusManager;
import com.renrafen.lib.widget.screensaver.R;
import com.renrafen.lib.widget.screensaver.ScreenSaverManager;
import com.renrafen.lib.widget.screensaver.base.SSBaseActivity;
import com.renrafen.lib.widget.screensaver.base.SSBaseFragment;
import com.renrafen.lib.widget.screensaver.data.bean.SSBean;
import com.renrafen.lib.widget.screensaver.ui.SSVideoView;
import com.renrafen.lib.widget.screensaver.ui.fragment.customize.SSCustomizePickerFragment;
import com.renrafen.lib.widget.screensaver.ui.fragment.picker.SSTimerPickerFragment;
import com.renrafen.lib.widget.screensaver.ui.numberpicker.ScreenSaverBottomSheetDialogFragment;
import com.renrafen.lib.widget.screensaver.ui.view.SaverItemView;
import com.renrafen.lib.widget.screensaver.utils.AdLoadingView;
import com.renrafen.lib.widget.screensaver.utils.AudioPlayer;
import com.renrafen.lib.widget.screensaver.utils.OnViewPagerListener;
import com.renrafen.lib.widget.screensaver.utils.ViewPagerLayoutManager;

import java.util.Calendar;
import java.util.List;

/**
 * Acts as the presenter's view, the pager listener, the click handler and the timer-picker
 * callback, so most public methods are entry points driven by other objects.
 */
public class SSSaver2Fragment extends SSBaseFragment implements OnViewPagerListener, View.OnClickListener, SSSaver2Contract.View, ScreenSaverBottomSheetDialogFragment.TimerCallBack {

    /**
     * True after the voice switch is closed. While true, playVideo pauses audio instead of
     * playing, and the toolbar shows the off icon with an empty clock.
     */
    private boolean isSlience = false;
    /**
     * Set when a new intent carries a theme position, so that the next onResume skips onLoadData.
     * onResume clears it again.
     */
    private boolean isNewIntentFromTheme = false;
    private SSVideoView mVideoView;
    private List<SSBean> data;
    private TextView mDate;
    private ViewPagerLayoutManager mLayoutManager;
    private SSSaver2Adapter mAdapter;
    private SSSaver2Contract.Presenter mPresenter;
    private ImageView mBatteryStatusIcon;
    private TextView mBatteryStatusTitle;
    // 屏幕保护view
    private RecyclerView mRecyclerView;
    private View mConstraint;
    private ImageView mVoiceControl;
    private ImageView mCancel;
    private TextView mVoiceTitle;
    private TextView mCancelTitle;
    private TextView mFlow;
    private FrameLayout mFrameLayout;
    private View mInidcateView;
    private TextView mIndicateTime;
    private View mContainer;
    private TextView mClock;
    private TextView mSetTime;
    private TextView mClockIndicate;
    /**
     * Minutes left on the sleep timer. getTimer sets it, and each onUpdateClock call lowers it by
     * one.
     */
    private int sumMinute;
    private View mLottieContainer;
    /**
     * The picker fragment last placed in the picker container. The back key and message 101 remove
     * whatever this holds.
     */
    private SSBaseFragment mFragment;
    private View loadingView;
    private AdLoadingView mLoading;
    /**
     * True only between onStart and the following onResume, so data reloads when the screen comes
     * back from stopped, not on every resume.
     */
    private boolean isFromStart = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ss_saver2_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter must exist before initView and bindData run, because initFlow and bindData
        // call it.
        mPresenter = new SSSaver2Presenter(mActivity, this);
        initView();
        bindData();
        initListener();
    }

    private void initView() {
        // Every lookup goes through mActivity, so these ids are searched in the whole activity
        // hierarchy, not only in the inflated fragment layout.
        mConstraint = mActivity.findViewById(R.id.constraint);
        mRecyclerView = mActivity.findViewById(R.id.ss_saver2_recycler_view);
        mLayoutManager = new ViewPagerLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL);
        mDate = mActivity.findViewById(R.id.tc_screen_saver_time);
        mBatteryStatusIcon = mActivity.findViewById(R.id.iv_screen_saver_battery_status);
        mBatteryStatusTitle = mActivity.findViewById(R.id.tv_screen_saver_battery_status);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mCancel = mActivity.findViewById(R.id.vv_screen_saver_cancel);
        mFrameLayout = mActivity.findViewById(R.id.vv_screen_saver_advertise_container);
        mInidcateView = mActivity.findViewById(R.id.fl_screen_saver_indicate);
        mIndicateTime = mActivity.findViewById(R.id.tv_screen_saver_indicate_time);
        mVoiceControl = mActivity.findViewById(R.id.iv_screen_saver_voice_switcher);
        mVoiceTitle = mActivity.findViewById(R.id.tv_screen_saver_voice_switcher_title);
        mContainer = mActivity.findViewById(R.id.tv_ss_saver_clock_action_layout);
        mClock = mActivity.findViewById(R.id.tv_ss_saver_clock_time);
        // The clock text stays hidden and the indicate label stays shown until a timer is chosen
        // in getTimer.
        mClock.setVisibility(View.INVISIBLE);
        mSetTime = mActivity.findViewById(R.id.tv_ss_saver_clock_set_time);
        mClockIndicate = mActivity.findViewById(R.id.tv_ss_saver_clock_indicate);
        mClockIndicate.setVisibility(View.VISIBLE);
        mLottieContainer = mActivity.findViewById(R.id.rl_saver_lottie_container);
        mCancelTitle = mActivity.findViewById(R.id.tv_screen_saver_cancel_title);
        loadingView = mActivity.findViewById(R.id.fl_ss_saver_loading_view);
        // The loading overlay stays hidden until onShowLoadingView.
        loadingView.setVisibility(View.GONE);
        mLoading = mActivity.findViewById(R.id.adlv_ss_saver_loading_view);
        // One video view is created here and handed to the adapter. playVideo moves this same
        // instance from item to item.
        mVideoView = new SSVideoView(mActivity);
        mFlow = mActivity.findViewById(R.id.live_paper_icon);
        initFlow();
    }

    private void initFlow() {
        // The flow icon may be missing from the layout. In that case flow status and its click
        // handler are skipped.
        if (mFlow != null) {
            mPresenter.initFlowStatus();
            mFlow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.onClickFlow();
                }
            });
        }
    }

    private void bindData() {
        mConstraint.setVisibility(View.VISIBLE);
        // Reports the screen show and the statistics with the activity's mFrom value before any
        // content is bound.
        mPresenter.onRealScreenShowShowEvent(mActivity.mFrom);
        if (mPresenter != null) {
            mPresenter.onShowMainScreenSaverStatistics(mActivity.mFrom);
        }
        onUpdateTime();
        // Called only for its side effect; the returned player is discarded here.
        AudioPlayer.getInstance(mActivity);
        // The same list goes to the adapter, and playVideo and onUpdateVoiceSwitchOpen index it by
        // position, so positions must match the adapter's order.
        data = mPresenter.fillData();
        mAdapter = new SSSaver2Adapter(mActivity, this, mVideoView, data);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initListener() {
        mLayoutManager.setOnViewPagerListener(this);
        mCancel.setOnClickListener(this);
        mVoiceControl.setOnClickListener(this);
        mRecyclerView.setOnClickListener(this);
        mInidcateView.setOnClickListener(this);
        mContainer.setOnClickListener(this);
        // When the screen turns off, the hosting activity is finished. Screen-on does nothing.
        ScreenStatusManager.getInstance().addScreenStatusListener(new OnScreenStatusListener() {
            @Override
            public void onScreenOn(Context pContext) {
            }

            @Override
            public void onScreenOff(Context pContext) {
                mActivity.finish();
            }
        });
    }

    @Override
    public void playVideo(int pType, View pView) {
        // Detaches the shared video view from whichever item held it, so it can be attached to the
        // new current item.
        if (mVideoView != null) {
            mVideoView.removeSelf();
        }
        // Both parameters are ignored. The item comes from the layout manager's current view, and
        // its adapter position selects the voice path from data.
        View viewIdle = mLayoutManager.getCurrentItemView();
        int position = mLayoutManager.getPosition(viewIdle);
        // Only SaverItemView items get the player and playing state. Audio below is handled for
        // any item.
        if (viewIdle instanceof SaverItemView) {
            SaverItemView themeItemView = (SaverItemView) viewIdle;
            mVideoView.initializePlayer();
            themeItemView.showPlayerView();
            themeItemView.setPlaying(true);
        }
        // Example: sound on at position 2 plays data[2]'s voice path; sound muted only pauses the
        // player.
        if (!isSlience) {
            String path = data.get(position).getVoicePath();
            AudioPlayer.getInstance(mActivity).play(path);
        } else {
            AudioPlayer.getInstance(mActivity).pause();
        }
    }

    @Override
    public void onItemClick() {
        if (mPresenter != null) {
            mPresenter.onVideoViewClick();
        }
    }

    @Override
    public void onShowIndicate() {
        mInidcateView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onUpdateIndicateTime(int pTime) {
        // Concatenating with an empty string turns the number into text, for example 5 becomes
        // "5".
        mIndicateTime.setText(pTime + "");
    }

    @Override
    public void onHiddenIndicate() {
        mInidcateView.setVisibility(View.GONE);
        mConstraint.setVisibility(View.VISIBLE);
        // Re-reports the screen show only while the fragment is attached and the activity is
        // alive. isDestroyed exists only from API 17, so on API 16 and below that check is
        // skipped.
        if (isAdded() && !getActivity().isFinishing()) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN || !getActivity().isDestroyed()) {
                mPresenter.onRealScreenShowShowEvent(mActivity.mFrom);
            }
        }
    }

    @Override
    public void onUpdateItemContent(int pCurrentPos) {
        if (mAdapter != null) {
            mAdapter.notifyItemChanged(pCurrentPos);
        }
    }

    @Override
    public void onUpdateClock(int second) {
        // Counts down only when the clock holds a real "HH:MM" value. " " and "" mean no timer.
        // Each call takes one minute off whatever second is. Example: at 1 minute, the next tick
        // gives 0, parseClockTime cancels the timer, and sound is switched off.
        String s = mClock.getText().toString();
        if (s.length() > 1) {
            sumMinute--;
            parseClockTime(sumMinute);
            if (sumMinute <= 0) {
                mPresenter.setVoice(false);
                onUpdateVoiceSwitchClose(R.drawable.ss_ic_voice_off);
            }
        }
    }

    @Override
    public void onHiddenAdvertiseContainer() {

    }

    @Override
    public void onShowLoadingView() {
        loadingView.setVisibility(View.VISIBLE);
        mLoading.startAnimation();
    }

    @Override
    public FrameLayout onProviderAdvertiseContainer() {
        return mFrameLayout;
    }

    @Override
    public void onActivityFinish() {
        mLoading.stopAnimation();
    }

    @Override
    public void showFlow() {
        // The flow icon can be absent from the layout, so both show and hide check it for null.
        if (mFlow != null){
            mFlow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideFlow() {
        if (mFlow != null){
            mFlow.setVisibility(View.GONE);
        }
    }

    @Override
    public void releaseVideo(int index, boolean isNext, View itemView) {
        // Casts without checking, so the pager must pass a SaverItemView. The cover is set back to
        // full opacity.
        SaverItemView view = (SaverItemView) itemView;
        view.getCover().setAlpha(1f);
    }

    @Override
    public void onInitComplete(View itemView, int position) {
        playVideo(position, itemView);
    }

    @Override
    public void onPageRelease(boolean isNext, int position, View view) {
        // Maps the direction to a code for the presenter: next page gives 0, previous page gives
        // 1.
        int index = 0;
        if (isNext) {
            index = 0;
        } else {
            index = 1;
        }
        mPresenter.releaseVideo(position, index, view);
    }

    @Override
    public void onPageSelected(int pType, boolean isBottom, View viewIdle) {
        mPresenter.onPageSelected(pType, viewIdle);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. The cancel button and the indicate overlay both close the
        // screensaver.
        if (v.getId() == R.id.iv_screen_saver_voice_switcher) {
            mPresenter.onVoiceSwitchTransfer();
        } else if (v.getId() == R.id.vv_screen_saver_cancel) {
            onClose();
        } else if (v.getId() == R.id.ss_saver2_recycler_view) {
            mPresenter.onVideoViewClick();
        } else if (v.getId() == R.id.fl_screen_saver_indicate) {
            onClose();
        } else if (v.getId() == R.id.tv_ss_saver_clock_action_layout) {
            // Builds a fresh timer picker each time and replaces whatever is in the picker
            // container.
            mFragment = null;
            mFragment = new SSTimerPickerFragment();
            ((SSTimerPickerFragment) mFragment).setTimerCallBack(this);
            mActivity.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_out_bottom).replace(R.id.fl_ss_saver_timer_picker_container, mFragment).commitAllowingStateLoss();
            ((SSTimerPickerFragment) mFragment).setCancelStatus(mClockIndicate.getVisibility() == View.GONE ? true : false);
        }
    }

    @Override
    public void onUpdateTime() {
        // Picks the pattern from the system setting. "hh" gives 01 to 12 with no AM/PM, so 13:05
        // shows as "01:05".
        Calendar c = Calendar.getInstance();
        try {
            if (DateFormat.is24HourFormat(mActivity)) {
                mDate.setText(DateFormat.format("HH:mm", c.getTimeInMillis()));
            } else {
                mDate.setText(DateFormat.format("hh:mm", c.getTimeInMillis()));
            }
        } catch (Exception pE) {
            // Formatting errors are swallowed, and the previous time text stays.
            pE.getMessage();
        }
    }

    @Override
    public void onUpdateAdvertise(View pView) {

    }

    @Override
    public void onUpdateVoiceSwitchClose(int pRes) {
        // Turning sound off also stops any running timer, and setClock with "" clears the clock
        // text.
        cancelTimer();
        isSlience = true;
        mVoiceControl.setImageResource(pRes);
        mVoiceTitle.setText("SOUND OFF");
        AudioPlayer.getInstance(mActivity).pause();
        setClock(R.mipmap.ic_ss_clock_not, "");
    }

    @Override
    public void onUpdateVoiceSwitchOpen(int pRes) {
        isSlience = false;
        mVoiceControl.setImageResource(pRes);
        mVoiceTitle.setText("SOUND ON");
        if (data != null) {
            // Resumes the voice of the item the ScreenSaverManager reports as current, not the
            // layout manager's current view.
            String path = data.get(ScreenSaverManager.get().onReadCurrentContentChoice()).getVoicePath();
            AudioPlayer.getInstance(mActivity).play(path);
        }
        String s = mClock.getText().toString();
        // With no timer text, a single space is written; its length still marks "no timer" for
        // onUpdateClock.
        if (s.length() <= 1){
            setClock(R.mipmap.ss_ic_clock_normal, " ");
        }
    }

    /**
     * pRes is not used. Only the text is applied, and only while the fragment is added.
     */
    private void setClock(int pRes, String s) {
        if (isAdded() && mClock != null && s != null){
            mClock.setText(s);
        }
    }

    @Override
    public String getClock() {
        // Returns "" when the clock view or its text is null.
        return mClock != null && mClock.getText() != null ? mClock.getText().toString() : "";
    }

    @Override
    public void onUpdateContent(final int pRes) {
        mAdapter.notifyDataSetChanged();
        // The scroll is posted 20 ms later on the calling thread's Looper instead of running right
        // after notifyDataSetChanged.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mRecyclerView.scrollToPosition(pRes);
            }
        }, 20);
    }

    @Override
    public void onUpdateBatteryIcon(int pRes) {
        mBatteryStatusIcon.setImageResource(pRes);
    }

    @Override
    public void onUpdateBatteryTitle(String pTitle) {
        mBatteryStatusTitle.setText(pTitle);
    }

    @Override
    public void onShowControlToolBar(boolean existLocal) {
        // Repaints the voice icon from isSlience. A running timer keeps its "HH:MM" text;
        // otherwise the clock gets a single space.
        if (isSlience) {
            mVoiceControl.setImageResource(R.drawable.ss_ic_voice_off);
            setClock(R.mipmap.ic_ss_clock_not, "");
        } else {
            mVoiceControl.setImageResource(R.drawable.ss_ic_voice_on);
            String s = mClock.getText().toString();
            if (s.length() <= 1){
                setClock(R.mipmap.ss_ic_clock_normal, " ");
            } else {
                setClock(R.mipmap.ss_clock_setting, s);
            }
        }
        mCancel.setVisibility(View.VISIBLE);
        mVoiceControl.setVisibility(View.VISIBLE);
        mLottieContainer.setVisibility(View.VISIBLE);
        mBatteryStatusTitle.setVisibility(View.VISIBLE);
        mBatteryStatusIcon.setVisibility(View.VISIBLE);
        mDate.setVisibility(View.VISIBLE);
        mVoiceTitle.setVisibility(View.VISIBLE);
        mCancelTitle.setVisibility(View.VISIBLE);
        // Flow visibility is left for the presenter to decide again, while hiding the toolbar
        // always hides it.
        mPresenter.initFlowStatus();
    }

    @Override
    public void onHiddenControlToolBar() {
        if (isSlience) {
            mVoiceControl.setImageResource(R.drawable.ss_ic_voice_off);
            setClock(R.mipmap.ic_ss_clock_not, "");
        } else {
            mVoiceControl.setImageResource(R.drawable.ss_ic_voice_on);
        }
        mCancel.setVisibility(View.GONE);
        mVoiceControl.setVisibility(View.GONE);
        mLottieContainer.setVisibility(View.GONE);
        mBatteryStatusTitle.setVisibility(View.GONE);
        mBatteryStatusIcon.setVisibility(View.GONE);
        mDate.setVisibility(View.GONE);
        mVoiceTitle.setVisibility(View.GONE);
        mCancelTitle.setVisibility(View.GONE);
        hideFlow();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Read and cleared by the next onResume.
        isFromStart = true;
        if (mPresenter != null) {
            mPresenter.onStart();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        // Battery changes are a sticky broadcast, so registering delivers the current battery
        // state right away.
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        if (mActivity != null) {
            mActivity.registerReceiver(mBroadcastReceiver, filter);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Example: a normal return from stopped loads data. A theme intent with a position skips
        // the load, because onLoadDataFromThemeClick already started one. A resume without onStart
        // does not load.
        if (mPresenter != null && !isNewIntentFromTheme && isFromStart) {
            mPresenter.onLoadData(mActivity.mFrom);
        }
        isNewIntentFromTheme = false;
        isFromStart = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mPresenter != null) {
            mPresenter.onStop();
        }
        // Unregistering a receiver that was never registered throws IllegalArgumentException, for
        // example when mActivity was null in onStart, so the exception is caught.
        try {
            if (mBroadcastReceiver != null && mActivity != null) {
                mActivity.unregisterReceiver(mBroadcastReceiver);
            }
        } catch (Exception pE) {
            pE.printStackTrace();
        }
        if (mActivity != null) {
            AudioPlayer.getInstance(mActivity).pause();
        }
    }

    @Override
    public void onClose() {
        super.onClose();
        AudioPlayer.getInstance(mActivity).pause();
        // Audio always pauses, but the presenter's close runs only if the activity is not already
        // finishing.
        if (mPresenter != null && !mActivity.isFinishing()) {
            mPresenter.onClose(mActivity.mFrom);
        }
    }

    @Override
    public void onActivityNewIntent(Intent pIntent) {
        super.onActivityNewIntent(pIntent);
        // Statistics are reported for every new intent except when the activity's mStatus is 3 or
        // 4.
        if (mPresenter != null && ((SSBaseActivity) mActivity).mStatus != 3 && ((SSBaseActivity) mActivity).mStatus != 4) {
            mPresenter.onShowMainScreenSaverStatistics(mActivity.mFrom);
        }
        // -1 is the default when the intent has no position extra, and then no theme reload
        // happens.
        int position = pIntent.getIntExtra("position", -1);
        if (position != -1) {
            if (mPresenter != null) {
                isNewIntentFromTheme = true;
                mPresenter.onLoadDataFromThemeClick(position);
            }
        }
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void getTimer(int minutes) {
        // Sound is reopened first. Then the indicate label is swapped for the clock, the minutes
        // are stored and shown, and the presenter starts ticking.
        mPresenter.onVoiceOpenFromTimer();
        mClockIndicate.setVisibility(View.GONE);
        mClock.setVisibility(View.VISIBLE);
        mSetTime.setVisibility(View.VISIBLE);
        sumMinute = minutes;
        parseClockTime(minutes);
        mPresenter.initTimerTicker();
    }

    /**
     * Formats minutes as two-digit "HH:MM". Example: 125 gives hour 2 and minute 5, so "02:05".
     * Negative parts are clamped to 0, and 0 total cancels the timer instead of showing "00:00".
     */
    private void parseClockTime(int minutes) {
        String hourString;
        int anHour = minutes / 60;
        if (anHour < 0) {
            anHour = 0;
        }
        if (anHour < 10) {
            hourString = "0" + anHour;
        } else {
            hourString = anHour + "";
        }
        String minuteString;
        int minute = minutes % 60;
        if (minute < 0) {
            minute = 0;
        }
        if (minute < 10) {
            minuteString = "0" + minute;
        } else {
            minuteString = minute + "";
        }
        if (anHour == 0 && minute == 0) {
            cancelTimer();
        } else {
            setClock(R.mipmap.ss_clock_setting, hourString + ":" + minuteString);
        }
    }

    @Override
    public void cancelTimer() {
        // Restores the indicate label and hides the clock without clearing its text. The presenter
        // then stops the ticker.
        mClockIndicate.setVisibility(View.VISIBLE);
        mClock.setVisibility(View.INVISIBLE);
        mPresenter.cancelClock();
    }

    @Override
    public void onDestroy() {
        // The presenter is torn down before the base class destroy runs.
        mPresenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onHandlerFragmentMessage(int pWhat, String pMsg) {
        // Message 100 from the customize picker opens that picker in the container. Message 101
        // from either picker removes the fragment held in mFragment, whichever picker that is.
        if (pWhat == 100 && !TextUtils.isEmpty(pMsg) && pMsg.equals("SSCustomizePickerFragment")) {
            mFragment = null;
            mFragment = new SSCustomizePickerFragment();
            ((SSCustomizePickerFragment) mFragment).setTimerCallBack(this);
            mActivity.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_out_bottom).replace(R.id.fl_ss_saver_timer_picker_container, mFragment).commitAllowingStateLoss();
        } else if (pWhat == 101 && !TextUtils.isEmpty(pMsg) && pMsg.equals("SSCustomizePickerFragment")) {
            mActivity.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_out_bottom).remove(mFragment).commitAllowingStateLoss();
        } else if (pWhat == 101 && !TextUtils.isEmpty(pMsg) && pMsg.equals("SSTimerPickerFragment")) {
            mActivity.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_out_bottom).remove(mFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onBackPressed() {
        if (mActivity != null) {
            // The back key first closes a visible picker. Only when none is showing does it close
            // the screensaver.
            if (mFragment != null && mFragment.isVisible()) {
                mActivity.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_out_bottom).remove(mFragment).commitAllowingStateLoss();
            } else {
                onClose();
            }
        }
    }


    /**
     * Battery intents go to the presenter. Time and time zone changes refresh the clock text.
     * Intents with a null or empty action are ignored.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (!TextUtils.isEmpty(action)) {
                    if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                        if (mPresenter != null) {
                            mPresenter.onUpdateBatteryStatus(intent);
                        }
                    } else {
                        onUpdateTime();
                    }
                }
            }
        }
    };
}
