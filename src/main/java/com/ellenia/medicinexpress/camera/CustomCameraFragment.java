/*
 * Wraps a camera library fragment in the app's layout, which adds a preview that refocuses on tap,
 * a flash toggle and a loader shown during capture. onCreate installs a full-bleed host whose
 * camera choice comes from the fragment arguments. Once a picture is saved, that host returns the
 * photo file URI to the calling activity as its result and finishes it. A capture starts either
 * from the hosting activity through takeSimplePicture or from the options item whose id equals the
 * preview container's id.
 */
package com.ellenia.medicinexpress.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.commonsware.cwac.camera.CameraFragment;
import com.commonsware.cwac.camera.CameraHost;
import com.commonsware.cwac.camera.PictureTransaction;
import com.commonsware.cwac.camera.SimpleCameraHost;
import com.ellenia.medicinexpress.views.ZigyIndeterminateProgressBar;
import com.pmhlc.zigy.R;

public class CustomCameraFragment extends CameraFragment {
	/**
	 * Argument key under which newInstance stores the front-camera choice; CustomCameraHost reads
	 * it back through getArguments.
	 */
	private static final String KEY_USE_FFC =
			"com.ellenia.medicineexpress.camera.USE_FFC";
	private boolean singleShotProcessing = false;
	private ZigyIndeterminateProgressBar pbLoader;
	/**
	 * Static, so the flash choice is shared by every instance. It is reset when a view is created.
	 * The icon is only set on tap, so a fresh view shows the layout's icon.
	 */
	private static boolean flashFlag = false;
	private FrameLayout cameraLayout;
	private ImageView cameraFlash;

	/**
	 * Passes the camera choice through the arguments bundle, not a field, so the host can read it
	 * from getArguments.
	 */
	static CustomCameraFragment newInstance(boolean useFFC) {
		CustomCameraFragment f = new CustomCameraFragment();
		Bundle args = new Bundle();
		args.putBoolean(KEY_USE_FFC, useFFC);
		f.setArguments(args);
		return (f);
	}

	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);

		setHasOptionsMenu(true);
		SimpleCameraHost.Builder builder = new SimpleCameraHost.Builder(
				new CustomCameraHost(getActivity()));
		setHost(builder.useFullBleedPreview(true).build());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The library's own preview is nested inside the app layout's camera container, with the
		// overlay views next to it; previewStack and cameraLayout are the same view found twice.
		View cameraView = super.onCreateView(inflater, container,
				savedInstanceState);
		View results = inflater.inflate(R.layout.fragment_camera, container,
				false);
		cameraLayout = (FrameLayout) results.findViewById(R.id.camera);
		pbLoader = (ZigyIndeterminateProgressBar) results.findViewById(R.id.pbLoader);

		ViewGroup previewStack = (ViewGroup) results
				.findViewById(R.id.camera);

		previewStack.addView(cameraView);
		cameraLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				autoFocus();
			}
		});

		cameraFlash = (ImageView) results.findViewById(R.id.camera_flash);
		flashFlag = false;
		cameraFlash.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap reads the flag, flips it, sends "on" or "off" to setFlashMode and swaps
				// the icon to match.
				if(!flashFlag){
					flashFlag = true;
					setFlashMode("on");
					cameraFlash.setImageResource(R.drawable.flash_on);
				}else{
					flashFlag = false;
					setFlashMode("off");
					cameraFlash.setImageResource(R.drawable.flash_off);
				}

			}
		});
		return results;
	}

	@Override
	public void onPause() {
		super.onPause();

		getActivity().invalidateOptionsMenu();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		switch (item.getItemId()) {
			// Selecting the item with the preview container's id takes a picture; any other item
			// goes to the superclass, and its result is returned.
			case R.id.camera:
				takeSimplePicture();
				break;

			default:
				result = super.onOptionsItemSelected(item);
				break;
		}

		return (result);
	}
		boolean isSingleShotProcessing() {
		return (singleShotProcessing);
	}

	/**
	 * Casts the hosting activity, so it throws ClassCastException if that activity does not
	 * implement Contract.
	 */
	Contract getContract() {
		return ((Contract) getActivity());
	}

	void takeSimplePicture() {
		// The loader appears at once and the picture is taken 100 ms later on the calling thread's
		// looper. Nothing here hides the loader again; saving finishes the activity.
		pbLoader.setVisibility(View.VISIBLE);

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Each capture uses a new transaction bound to this fragment's host, so saveImage
				// below receives the result.
				PictureTransaction xact = new PictureTransaction(getHost());
				takePicture(xact);

			}
		}, 100);
	}

	interface Contract {
		boolean isSingleShotMode();

		void setSingleShotMode(boolean mode);
	}

	class CustomCameraHost extends SimpleCameraHost implements CameraHost {
		boolean supportsFaces = false;

		public CustomCameraHost(Context ctxt) {
			super(ctxt);
		}

		@Override
		public boolean useFrontFacingCamera() {
			// Null arguments mean the fragment was not built through newInstance, and the rear
			// camera is used.
			if (getArguments() == null) {
				return (false);
			}

			return (getArguments().getBoolean(KEY_USE_FFC));
		}

		@Override
		public void onCameraFail(FailureReason reason) {
			super.onCameraFail(reason);

			Toast.makeText(getActivity(),
					"Sorry, but you cannot use the camera now!",
					Toast.LENGTH_LONG).show();
		}

		@Override
		public Camera.Parameters adjustPreviewParameters(Camera.Parameters parameters) {
			return super.adjustPreviewParameters(parameters);

		}

		// The saved picture goes back to the caller under "output", where the callers read it.
		@Override
		public void saveImage(PictureTransaction xact, byte[] image) {
			// The library's own save runs first. The photo path's URI is then set as the result
			// and the activity finishes, so every saved capture closes the camera screen.
			super.saveImage(xact, image);
			getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("output", Uri.fromFile(getPhotoPath())));
			getActivity().finish();
		}


	}
}
