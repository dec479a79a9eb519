package mobi.obrodex.ezweather.baselibrary.referrer.mul;

import android.app.Activity;
import android.content.Intent;

import com.renrafen.lib.apex.weather.utils.BillingCompatibleUtil;
import com.renrafen.lib.widget.billing.AmberBillingManager;
import com.dorroto.sdk.amberadsdk.AmberAdSdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open screens that track their referrer, tags the intents that enter the app from
 * outside, and makes sure the ad SDK runs for a user who is not pro when such a screen opens.
 */
public enum ReferrerManager {
    INSTANCE;

    private final List<Activity> mActivities = new ArrayList<>();

    public interface ReferrerListener {
        void getUnKnowReferrer(Class<?> activityClass);
    }

    public synchronized void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    /** Finishes every open screen, as an outside click starts the app's screens anew. */
    public void destroyAll() {
        List<Activity> activities;
        synchronized (this) {
            activities = new ArrayList<>(mActivities);
        }
        for (Activity activity : activities) {
            activity.finish();
        }
    }

    /** The screen this intent opens (from a notification or a widget) reads it as its referrer. */
    public void setOutReferrer(Intent intent) {
        intent.putExtra("key_referrer", "referrer_from_out");
    }

    /** The ad SDK is started at the app's start and stopped for pro users; a screen restarts it if it is down. */
    public void checkAdInitStatus(Activity activity) {
        if (!AmberAdSdk.getInstance().isInit() && !AmberBillingManager.getInstance(activity).isPro()) {
            BillingCompatibleUtil.udpateSwitchByProStatus(activity, false);
        }
    }

    /** No part of the app listens for screens reached from an unknown referrer. */
    public ReferrerListener getReferrerListener() {
        return null;
    }
}
