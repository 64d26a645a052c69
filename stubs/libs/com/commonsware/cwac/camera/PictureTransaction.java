/*
 * Stand-in for com.commonsware.cwac.camera.PictureTransaction (CWAC camera library, not served by
 * any registry): one picture request. The callers build it from getHost() inside the fragment,
 * which on this platform is android.app.Fragment's own final getHost() (the hosting activity), so
 * the transaction takes any object and the picture goes to the CameraHost set on the fragment.
 */
package com.commonsware.cwac.camera;

public class PictureTransaction {

	public PictureTransaction(Object host) {
	}
}
