/*
 * Sends a one-time "new_user" event for fresh installs and keeps the sent flag and the install
 * referrer in a private SharedPreferences file. An install counts as new only when its first
 * install time equals its last update time, so an app that has been updated never qualifies. Only
 * the process named after the package sends the event, and the flag is saved afterwards so later
 * calls skip it.
 */
package com.renrafen.lib.statistical.amazon;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import java.util.List;

public class NewUserEventUtils {

	private static String SP_NAME = "__lib_aws_new_user_event";
	private static String HAS_SEND_AWS_NEW_USER = "has_send_aws_new_user_c";
	private static final String INSTALL_REFERRER = "install_referrer";

	/**
	 * Returns "" when setInstallReferrer has stored nothing.
	 */
	public static String getInstallReferrer(Context context) {
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
				.getString(INSTALL_REFERRER, "");
	}

	/**
	 * Scans the running processes for the given pid and returns null when none matches, the list
	 * is null, or the lookup throws.
	 */
	private static String getProcessName(Context context, int pid) {
		try {
			ActivityManager manager
					= (ActivityManager)
					context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = manager.getRunningAppProcesses();
			if (runningAppProcesses != null) {
				for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcesses) {
					if (processInfo.pid == pid) {
						return processInfo.processName;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * True when the event was already sent or the install is not new; either condition suppresses
	 * sending.
	 */
	private static boolean hasSendAWSNewUser(Context context) {
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
				.getBoolean(HAS_SEND_AWS_NEW_USER, false) || !isNewUser(context);
	}

	public static boolean isNewUser(Context context) {
		boolean isNewUser = false;
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// The two times are equal on a fresh install, and any update changes lastUpdateTime.
			// If the package info can't be read, the install counts as not new.
			isNewUser = packageInfo.firstInstallTime == packageInfo.lastUpdateTime;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isNewUser;
	}

	/**
	 * Synchronized on the class so that concurrent calls in one process can't both send before the
	 * flag is written.
	 */
	protected static synchronized  void sendNewUserEventToAws(Context context) {
		if (!hasSendAWSNewUser(context)) {
			String currentProcess = getProcessName(context, android.os.Process.myPid());
			// Other processes of the app have different names and are skipped, so only the main
			// process sends.
			if (currentProcess != null && context.getPackageName().equals(currentProcess)) {
				AmazonEvent.getInstance(context).sendEvent(context, "new_user");
				Log.d(NewUserEventUtils.class.getSimpleName(), "send new user to aws");
				setHasSendAwsNewUser(context);
			}
		}
	}

	private static void setHasSendAwsNewUser(Context context) {
		context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
				.edit().putBoolean(HAS_SEND_AWS_NEW_USER, true).apply();
	}

	static void setInstallReferrer(Context context, String referrer) {
		context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
				.edit().putString(INSTALL_REFERRER, referrer).apply();
	}
}
