package com.renrafen.lib.basewidget;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's own screens that send analytics events from their lifecycle.
 */
public abstract class AbsStatisticalBaseActivity extends AppCompatActivity {
}
