/*
 * Hosts the camera preview fragment declared in its layout and a shutter button that starts a
 * capture. Single-shot mode is always reported as off, and setting it has no effect.
 */
package com.ellenia.medicinexpress.camera;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.pmhlc.zigy.R;

public class CameraActivity extends Activity implements CustomCameraFragment.Contract {
	private CustomCameraFragment frag=null;
	private Button capture;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_camera);
		// The fragment comes from the layout, so it already exists after setContentView and can be
		// focused right away.
		frag=(CustomCameraFragment)getFragmentManager().findFragmentById(R.id.camera_preview);
		frag.autoFocus();
		capture=(Button)findViewById(R.id.shutter_button);

		capture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The shutter is disabled before capturing so a second tap cannot start another
				// capture; onResume turns it back on.
				capture.setEnabled(false);
				frag.takeSimplePicture();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		capture.setEnabled(true);
	}
		@Override
	public boolean isSingleShotMode() {
		return false;
	}

	@Override
	public void setSingleShotMode(boolean mode) {
	}
}
