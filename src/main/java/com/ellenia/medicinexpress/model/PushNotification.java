package com.ellenia.medicinexpress.model;

import com.ellenia.medicinexpress.utility.ApiManager;
import com.ellenia.medicinexpress.utility.Pref;
import com.google.gson.annotations.SerializedName;

import retrofit.Callback;

/** This class has APIs related to push notification registration */

public class PushNotification {

	/** Push notification registration api response */
	public static class RegisterPushNotificationResponse {
		public String status;
		public String code;
	}

	/** Push notification registration api request */
	public static class RegisterPushNotificationRequest {
		public String device;
		/**
		 * The wire names differ from the field names: regid, oldregId and userid.
		 */
		@SerializedName("regid")
		public String newRegId;
		@SerializedName("oldregId")
		public String oldRegId;
		@SerializedName("userid")
		public String userId;
		public String source;
		public String phoneNo;
		public String imeiNumber;

		/**
		 * Device is always "android". Source, phone and IMEI come from Pref. Source falls back to
		 * a fixed default, and phone and IMEI fall back to "".
		 */
		public RegisterPushNotificationRequest(String userId, String newRegId, String oldRegId) {
			this.userId = userId;
			this.newRegId = newRegId;
			this.oldRegId = oldRegId;
			device = "android";
			source = Pref.getStr("install_source", "ExamplePartner");
			phoneNo = Pref.getStr("phone_number", "");
			imeiNumber = Pref.getStr("imei_number", "");
		}
	}


	/**
	 * Post to server
	 *
	 * @param data
	 *            Request
	 * @param cb
	 *            Callback
	 */
	public static void authenticatePushNotification(RegisterPushNotificationRequest data, Callback<RegisterPushNotificationResponse> cb) {
		// Asynchronous through Retrofit: this returns at once, and the result or error arrives in
		// cb.
		ApiManager.getApiInterface().regForPushNotification(data, cb);
	}

}
