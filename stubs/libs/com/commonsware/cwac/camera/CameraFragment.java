/*
 * Stand-in for com.commonsware.cwac.camera.CameraFragment (CWAC camera library, not served by any
 * registry). A device library: there is no camera here, so the preview is a plain black view and
 * takePicture(xact) makes a small real JPEG (a plain bitmap) and hands it, as a camera's picture
 * callback would, to the CameraHost given to setHost, through saveImage on the main thread.
 * getHost() is android.app.Fragment's own (final) method here, not the CameraHost.
 */
package com.commonsware.cwac.camera;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.ByteArrayOutputStream;

public class CameraFragment extends Fragment {
	private static final String TAG = "CameraFragment";
	private static final int PICTURE_WIDTH = 640;
	private static final int PICTURE_HEIGHT = 480;

	private CameraHost host;
	private String flashMode;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View preview = new View(getActivity());
		preview.setBackgroundColor(Color.BLACK);
		preview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return preview;
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG, "preview of the " + (host.useFrontFacingCamera() ? "front" : "back") + " camera");
	}

	public void setHost(CameraHost host) {
		this.host = host;
	}

	public void autoFocus() {
		Log.i(TAG, "auto focus");
	}

	public void setFlashMode(String mode) {
		flashMode = mode;
	}

	public void takePicture(final PictureTransaction xact) {
		Bitmap picture = Bitmap.createBitmap(PICTURE_WIDTH, PICTURE_HEIGHT, Bitmap.Config.ARGB_8888);
		picture.eraseColor("on".equals(flashMode) ? Color.LTGRAY : Color.GRAY);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		picture.recycle();
		final byte[] image = jpeg.toByteArray();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				host.saveImage(xact, image);
			}
		});
	}
}
