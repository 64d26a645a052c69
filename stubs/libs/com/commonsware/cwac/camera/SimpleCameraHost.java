/*
 * Stand-in for com.commonsware.cwac.camera.SimpleCameraHost (CWAC camera library, not served by any
 * registry): a CameraHost that saves each picture as a JPEG file under the app's pictures
 * directory (external files dir, else the internal files dir); getPhotoPath() names the file the
 * last picture went to.
 */
package com.commonsware.cwac.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SimpleCameraHost implements CameraHost {
	private static final String TAG = "SimpleCameraHost";

	private final Context context;
	private File photoPath;

	public SimpleCameraHost(Context context) {
		this.context = context;
	}

	@Override
	public boolean useFrontFacingCamera() {
		return false;
	}

	@Override
	public void onCameraFail(FailureReason reason) {
		Log.e(TAG, "camera failed: " + reason);
	}

	@Override
	public Camera.Parameters adjustPreviewParameters(Camera.Parameters parameters) {
		return parameters;
	}

	@Override
	public void saveImage(PictureTransaction xact, byte[] image) {
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		dir.mkdirs();
		photoPath = new File(dir, "Photo_" + System.currentTimeMillis() + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(photoPath);
			out.write(image);
		} catch (IOException e) {
			Log.e(TAG, "could not save " + photoPath, e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	/** The file the last picture was saved to, or null before the first one. */
	protected File getPhotoPath() {
		return photoPath;
	}

	public static class Builder {
		private final SimpleCameraHost host;

		public Builder(SimpleCameraHost host) {
			this.host = host;
		}

		/** The preview stand-in always fills its view, so the choice changes nothing. */
		public Builder useFullBleedPreview(boolean fullBleed) {
			return this;
		}

		public SimpleCameraHost build() {
			return host;
		}
	}
}
