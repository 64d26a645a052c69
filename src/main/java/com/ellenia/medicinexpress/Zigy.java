/*
 * Sets up process-wide state when the application starts. It stores itself in a static field,
 * initialises the Facebook SDK and Crashlytics, and sets a default install source. It then copies
 * the line number and device id from TelephonyManager into preferences if none is stored yet and
 * the value is non-empty. It also builds one analytics tracker on first request, and installs
 * MultiDex when the base context is attached.
 */
package com.ellenia.medicinexpress;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.support.multidex.MultiDex;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.ellenia.medicinexpress.utility.Pref;
import com.facebook.FacebookSdk;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.orm.SugarApp;

import io.fabric.sdk.android.Fabric;

public class Zigy extends SugarApp  {
	/**
	 * This stays null until onCreate runs, so getContext returns null before then.
	 */
	public static Application cntxt = null;

	public static Application getContext() {
		return cntxt;
	}

	private Tracker mTracker;

	public Zigy() {
	}

	@Override
	public void onCreate() {
		super.onCreate();
		cntxt = this;


		FacebookSdk.sdkInitialize(getApplicationContext());

		try {
			// A failure to start crash reporting is only printed, and startup continues.
			Fabric.with(this, new Crashlytics());
		} catch (Exception e) {
			e.printStackTrace();
		}

		String str = null;

		// The default is written only when no value exists, so a stored source is never
		// overwritten.
		str = Pref.getStr("install_source", null);
		if (str == null)
			Pref.setStr("install_source", "Reliance");

		// If the phone-state permission is missing, a SecurityException skips both the phone
		// number and the device id steps.
		try {
		TelephonyManager tMgr =(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		String mPhoneNumber = tMgr.getLine1Number();
		// Only whether the value is present is logged, never the identifier itself
		Log.e(getClass().getSimpleName(), "phoneNumber present= " + (mPhoneNumber != null && !mPhoneNumber.isEmpty()));

		str = Pref.getStr("phone_number", null);
		if (str == null && mPhoneNumber != null && !mPhoneNumber.isEmpty())
			Pref.setStr("phone_number", mPhoneNumber);

		str = Pref.getStr("imei_number", null);
		// The stored id is read before mPhoneNumber is reused to hold the device id.
		mPhoneNumber = tMgr.getDeviceId();
		Log.e(getClass().getSimpleName(), "imeiNumber present= " + (mPhoneNumber != null && !mPhoneNumber.isEmpty()));
		if (str == null && mPhoneNumber != null && !mPhoneNumber.isEmpty())
			Pref.setStr("imei_number", mPhoneNumber);
		} catch (SecurityException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex must be installed here, before classes from secondary dex files are loaded.
		MultiDex.install(this);
	}

	/**
	 * Synchronisation makes concurrent first callers share the single tracker instead of each
	 * creating one.
	 */
	synchronized public Tracker getTracker() {
		if (mTracker == null) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			analytics.getLogger().setLogLevel(0);
			mTracker = analytics.newTracker("UA-00000000-0");
		}
		return mTracker;
	}

	private boolean isUIThread(){
		return Looper.getMainLooper().getThread() == Thread.currentThread();
	}

	/**
	 * The throwable is printed and reported to Crashlytics, but not rethrown.
	 */
	public void handleUncaughtException (Thread thread, Throwable e) {
		e.printStackTrace();
		Crashlytics.logException(e);
	}

}
