/*
 * Obtains a GCM registration token on the service's worker thread, reports it to the server with
 * the user id and the previously stored token, and subscribes it to the "global" topic. The server
 * request is asynchronous: its inner callback copies that request's token into the shared token
 * field before handing the reply to pushCallback. pushCallback stores the token under "gcm_token"
 * on a 200 code and then clears the field. is_gcm_registered records whether token retrieval and
 * subscription finished without an exception.
 */
package com.ellenia.medicinexpress.pushnotification;

import android.app.Activity;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ellenia.medicinexpress.model.PushNotification;
import com.ellenia.medicinexpress.utility.Pref;
import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class GcmRegistrationIntentService extends IntentService {

	/**
	 * Set only by the reply callback just before pushCallback reads it; the local token in
	 * onHandleIntent shadows it.
	 */
	private String token;
	private Context context;
	private static final String TAG = "RegIntentService";
	private static final String[] TOPICS = {"global"};
	Callback<PushNotification.RegisterPushNotificationResponse> pushCallback = new Callback<PushNotification.RegisterPushNotificationResponse>() {
		@Override
		public void success(PushNotification.RegisterPushNotificationResponse apiResponse, Response response) {
			if (context instanceof Activity) {
				if (((Activity) context).isFinishing()) {
					return;
				}
			}
			Log.i("api response", apiResponse.code);
			// Only a code of "200", in any case, updates the stored token; any other reply or a
			// failure keeps the previous one, which the next registration sends as oldRegId.
			if (apiResponse.code.equalsIgnoreCase("200"))
				Pref.setStr("gcm_token", token);
			token = null;
		}

		@Override
		public void failure(RetrofitError error) {
		}
	};

	public GcmRegistrationIntentService() {
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			InstanceID instanceID = InstanceID.getInstance(this);
			String token = instanceID.getToken("YOUR_GCM_SENDER_ID", "GCM", null);
			Log.i(TAG, "GCM Registration Token received");
			// The reply's callback saves the token once the server accepts it.
			this.sendRegistrationToServer(token);
			subscribeTopics(token);
			// Set once the request is queued and the topic subscribed, before the server has
			// replied.
			Pref.setBool("is_gcm_registered", true);
		} catch (Exception e) {
			Log.d(TAG, "Failed to complete token refresh", e);
			Pref.setBool("is_gcm_registered", false);
		}
	}

	private void sendRegistrationToServer(final String token) {
		// method call for reg gcm token
		PushNotification.authenticatePushNotification(new PushNotification.RegisterPushNotificationRequest(
				Pref.getStr("pref_user_id", ""), token, Pref.getStr("gcm_token", "")),
				new Callback<PushNotification.RegisterPushNotificationResponse>() {
					@Override
					public void success(PushNotification.RegisterPushNotificationResponse apiResponse, Response response) {
						// Each reply saves the token its own request sent.
						GcmRegistrationIntentService.this.token = token;
						pushCallback.success(apiResponse, response);
					}

					@Override
					public void failure(RetrofitError error) {
						pushCallback.failure(error);
					}
				});
	}

	private void subscribeTopics(String token) throws IOException {
		GcmPubSub pubSub = GcmPubSub.getInstance(this);
		for (String topic : TOPICS) {
			// Topics are subscribed under the "/topics/" prefix; an IOException here ends in the
			// catch block of onHandleIntent.
			pubSub.subscribe(token, "/topics/" + topic, null);
		}
	}
}
