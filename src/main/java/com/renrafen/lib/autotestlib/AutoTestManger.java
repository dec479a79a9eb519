package com.renrafen.lib.autotestlib;

import android.content.Context;

import java.util.Map;

/**
 * Logging of test events for automated tests: "TestLogOnly" events go to the test log alone,
 * "AutoTestLog" events are shown as well.
 */
public abstract class AutoTestManger {

    public abstract void onSaveTestLogOnly(Context context, String event);

    public abstract void onSaveTestLogOnly(Context context, String event, Map<String, String> properties);

    public abstract void onSetAutoTestLog(Context context, String event);

    protected abstract void onSetAutoTestLog(Context context, String event, Map<String, String> properties);
}
