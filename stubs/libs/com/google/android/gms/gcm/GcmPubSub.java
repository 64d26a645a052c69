/*
 * Stand-in for com.google.android.gms.gcm.GcmPubSub (play-services-gcm, not served by any
 * registry). Topic subscription is a host service: the stand-in accepts every subscription and
 * logs it.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;

public class GcmPubSub {
	private static final String TAG = "GcmPubSub";

	private GcmPubSub() {
	}

	public static GcmPubSub getInstance(Context context) {
		return new GcmPubSub();
	}

	public void subscribe(String registrationToken, String topic, Bundle extras) throws IOException {
		Log.i(TAG, "subscribed to " + topic);
	}
}
