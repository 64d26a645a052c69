/*
 * Stand-in for com.crashlytics.android.Crashlytics (crash reporting, not served by any registry):
 * nothing is sent anywhere; every call only logs locally through android.util.Log.
 */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
	private static final String TAG = "Crashlytics";

	public static void logException(Throwable throwable) {
		Log.e(TAG, "logged exception", throwable);
	}

	public static void log(int priority, String tag, String msg) {
		Log.println(priority, tag, msg);
	}

	public static void setUserIdentifier(String identifier) {
		Log.d(TAG, "user identifier set");
	}

	public static void setUserEmail(String email) {
		Log.d(TAG, "user email set");
	}

	public static void setUserName(String name) {
		Log.d(TAG, "user name set");
	}
}
