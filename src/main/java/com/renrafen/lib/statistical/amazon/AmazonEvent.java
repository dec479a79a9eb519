/*
 * Records analytics events through one lazily created Mobile Analytics manager and flushes them
 * with a repeating timer task. getInstance builds the singleton, and init must then create the
 * manager; until it does, onSendEvent records nothing. The first recorded event, or
 * startStatistical, schedules a flush that runs at once and then every 70 seconds, and
 * stopStatistical cancels it. recordEvent and submitEvents run under one shared lock, and a second
 * lock guards the one-time timer start.
 */
package com.renrafen.lib.statistical.amazon;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.InitializationException;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.MobileAnalyticsManager;
import com.renrafen.lib.statistical.AbsEventAble;
import com.renrafen.lib.statistical.privacy.PrivacyManager;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AmazonEvent extends AbsEventAble{


	/**
	 * Set once by getInstance, so the Context passed on the first call decides the initial
	 * refused-collection state.
	 */
	private static AmazonEvent mAmazonEvent;
	/**
	 * Milliseconds between flushes of queued events, 70 seconds.
	 */
	private static final Long EVENT_INTERVAL = 70000L;
	private MobileAnalyticsManager mMobileAnalyticsManager;
	/**
	 * Held around both recordEvent and submitEvents so the timer thread's flush never runs while
	 * an event is being added.
	 */
	private final Object AWS_ADD_UP_LOCK = new Object();
	/**
	 * True once the flush timer has been scheduled; stopStatistical clears it.
	 */
	private boolean isStarted;
	private final Object START_SEND = new Object();
	private Timer mTimer;
	private TimerTask mTimerTask;

	/**
	 * When collection is refused, mTimer stays null, so startStatistical and stopStatistical only
	 * toggle the stopped flag.
	 */
	private AmazonEvent(Context context) {
		if (PrivacyManager.getInstance().isUserRefusedAuthorizeDataCollection(context)) {
			statisticalStopped = true;
		} else {
			mTimer = new Timer();
			mTimerTask = createSubmitTask();
		}
	}

	public static AmazonEvent getInstance(Context context) {
		if (mAmazonEvent == null) {
			synchronized (AmazonEvent.class) {
				if (mAmazonEvent == null) {
					mAmazonEvent = new AmazonEvent(context);
				}
			}
		}
		return mAmazonEvent;
	}

	@Override
	public int getType() {
		return 8;
	}

	/**
	 * Consent is checked again here because it may have changed since construction. If manager
	 * creation fails, the manager stays null and later events are dropped, but the new-user event
	 * is still attempted.
	 */
	public void init(Context context, String amazonPoolId, String amazonAppId) {
		if (PrivacyManager.getInstance().isUserRefusedAuthorizeDataCollection(context)) {
			statisticalStopped = true;
		} else {
			try {
				mMobileAnalyticsManager = MobileAnalyticsManager.getOrCreateInstance(context, amazonPoolId, amazonAppId);
			} catch (InitializationException e) {
				e.printStackTrace();
			}
			NewUserEventUtils.sendNewUserEventToAws(context);
		}
	}

	@Override
	public void logPurchase(Context context, BigDecimal decimal, Currency currency) {
		Map<String, String> params = new HashMap<>();
		// The amount is narrowed to float before formatting, e.g. 4.99 becomes "4.99"; the
		// currency is not recorded.
		params.put("ltv_value", String.valueOf(decimal.floatValue()));
		onSendEvent(context, "ltv_event", null, params);
	}

	@Override
	public void onSendEvent(Context context, @NonNull String eventId, @Nullable String value, @Nullable Map<String, String> vars) {
		if (!statisticalStopped && mMobileAnalyticsManager != null) {
			if (!TextUtils.isEmpty(eventId)) {
				final AnalyticsEvent event = mMobileAnalyticsManager.getEventClient()
						.createEvent(eventId);
				// A null map is replaced so that value can be added; a non-null map from the
				// caller is modified in place when value is non-empty.
				if (vars == null) {
					vars = new HashMap<>();
				}
				if (!TextUtils.isEmpty(value)) {
					// Value is stored as an attribute keyed by the event id itself, e.g. eventId
					// "level" with value "3" adds level=3.
					vars.put(eventId, value);
				}

				for (Map.Entry<String, String> entry : vars.entrySet()) {
					event.addAttribute(entry.getKey(), entry.getValue());
				}
				try {
					synchronized (AWS_ADD_UP_LOCK) {
						mMobileAnalyticsManager.getEventClient().recordEvent(event);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The first recorded event schedules the flush timer with delay 0 and period
				// EVENT_INTERVAL; the inner check keeps concurrent callers from scheduling it
				// twice.
				if (!isStarted) {
					synchronized (START_SEND) {
						if (!isStarted) {
							try {
								mTimer.schedule(mTimerTask, 0, EVENT_INTERVAL);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						isStarted = true;
					}
				}
			}
		}
	}

	@Override
	public void startStatistical(Context context) {
		statisticalStopped = false;
		// Restarts by replacing both the timer and the task, because a cancelled Timer rejects new
		// tasks.
		if (mTimer != null && !isStarted) {
			synchronized (START_SEND) {
				if (!isStarted) {
					mTimer.cancel();
					mTimer = new Timer();
					mTimerTask = createSubmitTask();
					try {
						mTimer.schedule(mTimerTask, 0, EVENT_INTERVAL);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				isStarted = true;
			}
		}
	}

	private TimerTask createSubmitTask() {
		return new TimerTask() {
			@Override
			public void run() {
				// Runs on the timer's thread and does nothing until init has created the manager.
				if (mMobileAnalyticsManager != null) {
					try {
						synchronized (AWS_ADD_UP_LOCK) {
							mMobileAnalyticsManager.getEventClient().submitEvents();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
	}

	@Override
	public void stopStatistical(Context context) {
		statisticalStopped = true;
		// Clearing isStarted lets startStatistical build a fresh timer later.
		if (mTimer != null) {
			mTimer.cancel();
			isStarted = false;
		}
	}
}
