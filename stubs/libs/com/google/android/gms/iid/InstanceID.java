/*
 * Stand-in for com.google.android.gms.iid.InstanceID (play-services-iid, not served by any
 * registry). Tokens come from a host service: the stand-in hands out one token per app install, a
 * random UUID made on first use and kept in the app's SharedPreferences.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {
	private static final String PREFS = "instance_id_stand_in";
	private static final String KEY_TOKEN = "token";

	private final Context context;

	private InstanceID(Context context) {
		this.context = context;
	}

	public static InstanceID getInstance(Context context) {
		return new InstanceID(context);
	}

	public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
		synchronized (InstanceID.class) {
			SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
			String token = prefs.getString(KEY_TOKEN, null);
			if (token == null) {
				token = UUID.randomUUID().toString();
				prefs.edit().putString(KEY_TOKEN, token).commit();
			}
			return token;
		}
	}
}
