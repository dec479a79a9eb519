/*
 * Dialog that asks the user to exempt the app from battery optimization. Tapping the add button
 * closes it and asks BatteryUtils to open the system request. If the request opens, a stored count
 * of system dialogs goes up; if it fails, the allow flag is stored so the presenter's check stops
 * offering the prompt. Each creation also raises a separate count of guide dialogs.
 */
package com.renrafen.lib.apex.weather.battery.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.renrafen.lib.apex.R;
import com.renrafen.lib.apex.weather.data.local.BatteryOptimizationPreference;
import com.renrafen.lib.apex.weather.utils.BatteryUtils;
import com.renrafen.lib.statistical.StatisticalManager;

public class BatteryOptimizationDialog extends Dialog {

	private static final String TAG = BatteryOptimizationDialog.class.getName();


	private Activity activity;
	/**
	 * Source screen name, used only to tag the click event; null skips that event, as the
	 * one-argument constructor does.
	 */
	private String fromName = null;

	public BatteryOptimizationDialog(@NonNull Activity activity) {
		this(activity, null);
	}

	public BatteryOptimizationDialog(@NonNull Activity activity, String fromName) {
		super(activity, R.style.dialog_battery_optimization_style);
		this.activity = activity;
		this.fromName = fromName;
	}

	private BatteryOptimizationDialog(@NonNull Context context) {
		super(context);
	}

	private BatteryOptimizationDialog(@NonNull Context context, int themeResId) {
		super(context, themeResId);
	}

	private BatteryOptimizationDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_battery_optimization);
		findViewById(R.id.dialog_ig_battery_add).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				cancel();
				if (fromName != null) {
					StatisticalManager.getInstance().sendEvent(activity, 4, "test_white_guide_click", fromName);
				}
				// A false result means the system request could not be opened; saving allow here
				// keeps the requirement check from offering the prompt again.
				if (BatteryUtils.ignoreBatteryOptimization(activity)) {
					BatteryOptimizationPreference.addSystemBatteryOptimizationDialogCount(getContext());
					StatisticalManager.getInstance().sendEvent(activity, 4, "test_white_system_show");
				} else {
					Log.d(TAG, "ignoreBatteryOptimization(): 未满足电池优化条件,引导打开失败");
					BatteryOptimizationPreference.saveAllowIgnoreBatteryOptimization(getContext(), true);
				}

			}
		});
		findViewById(R.id.dialog_ig_battery_cancel).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				cancel();
			}
		});
		// Runs on each onCreate, so every build of the guide dialog is counted, whichever button
		// is pressed afterwards.
		BatteryOptimizationPreference.addYindaoBatteryOptimizationDialogCount(getContext());
	}
}
