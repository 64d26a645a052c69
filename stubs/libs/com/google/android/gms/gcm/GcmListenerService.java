/*
 * Stand-in for com.google.android.gms.gcm.GcmListenerService (play-services-gcm, not served by any
 * registry). Push delivery is a host service: the host starts this service with an Intent whose
 * extras are the message data (action com.google.android.c2dm.intent.RECEIVE, the sender under
 * "from"), and each start hands the data to onMessageReceived(from, data).
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class GcmListenerService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			Bundle data = intent.getExtras() == null ? new Bundle() : new Bundle(intent.getExtras());
			String from = data.getString("from");
			data.remove("from");
			onMessageReceived(from, data);
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/** Called once for each message delivered to this service. */
	public void onMessageReceived(String from, Bundle data) {
	}
}
