/*
 * Offers ways to pick a prescription image: gallery, camera, stored vault, previous prescriptions
 * and help. The constructor picks the full or basic layout, binds the buttons through ButterKnife
 * and shows the dialog at once. frontImage decides which request codes are passed on. The vault
 * and previous options act only for the front image; logged-out users are sent to the login dialog
 * with a marker for the chosen option.
 */
package com.ellenia.medicinexpress.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ellenia.medicinexpress.activity.PrescriptionHelpActivity;
import com.ellenia.medicinexpress.activity.PrescriptionListSelectionActivity;
import com.ellenia.medicinexpress.helper.LoginHelper;
import com.ellenia.medicinexpress.utility.Pref;
import com.ellenia.medicinexpress.utility.Util;
import com.ellenia.medicinexpress.views.ColoredSnackbar;
import com.pmhlc.zigy.R;

public class PrescriptionSelectionDialog {

	private Dialog dialog;
	private Activity activity;
	
	@Bind(R.id.layoutRoot)
	View layoutRoot;
	
	/**
	 * Chooses the request codes: 0 for the front image, otherwise 102 for gallery and 202 for
	 * camera.
	 */
	private boolean frontImage;
	
	private Snackbar snackbar;
	
	public PrescriptionSelectionDialog(Activity activity,Snackbar snackbar,boolean frontImage,boolean basicOptionsOnly){
		this.frontImage = frontImage;
		this.activity = activity;
		this.snackbar = snackbar;
		dialog = new Dialog(activity, R.style.DialogStyle);
		dialog.setCancelable(true);
		dialog.setContentView(basicOptionsOnly?R.layout.dialog_prescription_selection_basic:R.layout.dialog_prescription_selection);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		ButterKnife.bind(this, dialog);
		dialog.show();
	}
	
	@OnClick(R.id.btnGallery)
	public void openGallery(){
		Util.openImageFile(activity,frontImage?0:102);
		dialog.dismiss();
	}
	
	@OnClick(R.id.btnCamera)
	public void openCamera(){
		if(Util.isCameraSupported()){
			Util.launchCustomCamera(activity,frontImage?0:202);
		}else{
			// Replaces the snackbar given to the constructor and shows the new one on the dialog's
			// root view.
			snackbar = Snackbar.make(layoutRoot, activity.getString(R.string.error_camera_unsupported), Snackbar.LENGTH_SHORT);
			ColoredSnackbar.alert(snackbar, activity).show();
		}
		dialog.dismiss();
	}
	
	@Nullable
	@OnClick(R.id.btnVault)
	public void openVault(){
		if(frontImage){
			if(LoginHelper.isUserLoggedIn()){
				Intent i = new Intent(activity, PrescriptionListSelectionActivity.class);
				// src 0 with request code 2 selects the vault, while openPreviousPrescriptions
				// uses src 1 with code 3.
				i.putExtra("src", 0);
				activity.startActivityForResult(i, 2);
			}else{
				// Before login, the choice is saved as pref_carousel_selection 0 and handed to the
				// login dialog as FwdOnLogin 1; the previous-prescription path uses 1 and 2.
				Pref.setInt("pref_carousel_selection", 0);
				Bundle extra = new Bundle();
				extra.putInt("FwdOnLogin", 1);
				Util.launchLoginDialog(activity,extra);
			}
			dialog.dismiss();
		}else{
			// For the back image the dialog stays open after this toast, so another option can
			// still be picked.
			Toast.makeText(activity, activity.getString(R.string.msg_no_vault_prescription_for_back_img), Toast.LENGTH_SHORT).show();
		}
	}
	
	@Nullable
	@OnClick(R.id.btnSelectPrevPrescription)
	public void openPreviousPrescriptions(){
		if(frontImage){
			if(LoginHelper.isUserLoggedIn()){
				Intent i = new Intent(activity, PrescriptionListSelectionActivity.class);
				i.putExtra("src", 1);
				activity.startActivityForResult(i, 3);
			}else{
				Pref.setInt("pref_carousel_selection", 1);
				Bundle extra = new Bundle();
				extra.putInt("FwdOnLogin", 2);
				Util.launchLoginDialog(activity,extra);
			}
			dialog.dismiss();
		}else{
			Toast.makeText(activity, activity.getString(R.string.msg_no_prev_prescription_for_back_img), Toast.LENGTH_SHORT).show();
		}
	}
	
	@Nullable
	@OnClick(R.id.btnHelp)
	public void openHelp(){
		// Unlike the other options, help leaves the dialog open behind the started activity.
		activity.startActivity(new Intent(activity, PrescriptionHelpActivity.class));
	}
	
	/**
	 * Nulls the references after closing, so any later call to another method on this instance
	 * would throw a NullPointerException.
	 */
	public void dismiss(){
		dialog.dismiss();
		dialog = null;
		activity = null;
		snackbar = null;
	}
}
