/*
 * Stand-in for com.commonsware.cwac.camera.CameraHost (CWAC camera library, not served by any
 * registry): the callbacks through which CameraFragment asks its host about the camera and hands
 * it each picture.
 */
package com.commonsware.cwac.camera;

import android.hardware.Camera;

public interface CameraHost {
	enum FailureReason {
		UNKNOWN
	}

	boolean useFrontFacingCamera();

	void onCameraFail(FailureReason reason);

	Camera.Parameters adjustPreviewParameters(Camera.Parameters parameters);

	/** Receives each picture taken, as JPEG bytes. */
	void saveImage(PictureTransaction xact, byte[] image);
}
