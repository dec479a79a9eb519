/*
 * Simpler battery optimization dialog for the store module. The add button closes it and asks
 * BatteryUtils to request the exemption for the host activity; the cancel button only closes it.
 * Unlike the weather dialog, it records no counts or events and does not look at whether the
 * request opened.
 */
package com.renrafen.lib.store.battery;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renrafen.lib.store.R;
import com.renrafen.lib.store.utils.BatteryUtils;

public class BatteryOptimizationDialog extends Dialog {


	/**
	 * Kept so the click handler can pass the activity to BatteryUtils; only the public constructor
	 * sets it.
	 */
	private Activity activity;

	public BatteryOptimizationDialog(@NonNull Activity activity) {
		super(activity, R.style.dialog_battery_optimization_style);
		this.activity = activity;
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
				// The boolean result is discarded; the dialog is already cancelled whatever
				// happens here.
				BatteryUtils.ignoreBatteryOptimization(activity);

			}
		});
		findViewById(R.id.dialog_ig_battery_cancel).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				cancel();
			}
		});
	}
}
