/*
 * Stand-in for io.fabric.sdk.android.Fabric (the crash-reporting kit loader, not served by any
 * registry): starts nothing; it only logs locally which kits it was given.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
	private static final String TAG = "Fabric";

	private Fabric() {
	}

	public static void with(Context context, Object... kits) {
		for (Object kit : kits) {
			Log.i(TAG, "kit " + kit.getClass().getName());
		}
	}
}
