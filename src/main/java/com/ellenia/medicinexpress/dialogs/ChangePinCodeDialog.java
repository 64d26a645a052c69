/*
 * Asks for a six-digit pincode, checks it with the server through PincodeHelper, then sends the
 * user onward. It either starts a given intent or posts a PincodeEvent on the bus whose flags name
 * the destination and whether the stored fe_id changed. The two factories differ only in the
 * target they set: three nullable Boolean flags or an Intent. Re-entering the stored pincode while
 * an fe_id is stored skips the network. During a request the input is locked, and the listener
 * callbacks close the progress dialog and then route, report an error or open ComingSoonDialog.
 */
package com.ellenia.medicinexpress.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.ellenia.medicinexpress.activity.FindPinCodeActivity;
import com.ellenia.medicinexpress.event.PincodeEvent;
import com.ellenia.medicinexpress.helper.PincodeHelper;
import com.ellenia.medicinexpress.model.ModelPincode;
import com.ellenia.medicinexpress.utility.BusProvider;
import com.ellenia.medicinexpress.utility.L;
import com.ellenia.medicinexpress.utility.Pref;
import com.ellenia.medicinexpress.utility.Util;
import com.ellenia.medicinexpress.views.ZigyEditText;
import com.ellenia.medicinexpress.views.ZigyTextView;
import com.pmhlc.zigy.R;

import retrofit.RetrofitError;

public class ChangePinCodeDialog implements View.OnClickListener, PincodeHelper.PincodeValidationListener {
    private Dialog mDialog;
    private ImageView closeBtn;
    private Button proceedBtn;
	private ZigyEditText pinCodeTxtVw;
	private View helpMefindPinCode;
	private Context mContext;
    private Dialog zigyProgressDialog;
    /**
     * Null means the destination was not given. The routing checks for null rather than false, so
     * a false flag still selects its branch.
     */
    private Boolean proceedToCure, proceedToProductDetail, proceedToCart;
    private Intent goToIntent;
    private ZigyTextView tvHeader;
	private View viewWarningMsg;

	private ChangePinCodeDialog(Context context){
		mContext = context;
	}

	/**
	 * The dialog is shown before the flags are set. This works because the flags are read only in
	 * later clicks and callbacks.
	 */
	public static ChangePinCodeDialog createDialog(Context context, Boolean proceedToCure,
                                                   Boolean proceedToProductDetail, Boolean proccedToCart) {
		ChangePinCodeDialog changePinCodeDialog = new ChangePinCodeDialog(context);
		changePinCodeDialog.creatingDialog();
		changePinCodeDialog.proceedToCure = proceedToCure;
		changePinCodeDialog.proceedToProductDetail = proceedToProductDetail;
        changePinCodeDialog.proceedToCart = proccedToCart;
		return changePinCodeDialog;
	}

	public static ChangePinCodeDialog createDialog(Context context, Intent goToIntent) {
		ChangePinCodeDialog changePinCodeDialog = new ChangePinCodeDialog(context);
		changePinCodeDialog.creatingDialog();
		changePinCodeDialog.goToIntent = goToIntent;
		return changePinCodeDialog;
	}

    private void creatingDialog() {
		String pincode = Pref.getStr("pref_pincode",null);
        mDialog = new Dialog(mContext, R.style.DialogStyle);
        mDialog.setCancelable(false);
        mDialog.setContentView(R.layout.dialog_change_pincode);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        pinCodeTxtVw = (ZigyEditText)mDialog.findViewById(R.id.etPincode);
        proceedBtn = (Button)mDialog.findViewById(R.id.proceed_btn);
        closeBtn = (ImageView) mDialog.findViewById(R.id.close_button);
        tvHeader = (ZigyTextView) mDialog.findViewById(R.id.tvHeader);
		helpMefindPinCode = mDialog.findViewById(R.id.help_me_find_pincode);
		viewWarningMsg = mDialog.findViewById(R.id.warning_message);
		// With no stored pincode the header asks to set one and the warning stays hidden; with one
		// stored it asks to change it and shows the warning.
		if(pincode == null) {
			tvHeader.setText(mContext.getString(R.string.set_pincode_header));
			viewWarningMsg.setVisibility(View.GONE);
		} else {
			tvHeader.setText(mContext.getString(R.string.change_pincode_header));
			viewWarningMsg.setVisibility(View.VISIBLE);
		}
		closeBtn.setOnClickListener(this);
		proceedBtn.setOnClickListener(this);
		helpMefindPinCode.setOnClickListener(this);
        mDialog.show();
    }
    /** Function to dismiss Dialog*/
    private void dismissDialog(){
        mDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        if(v == closeBtn) {
            dismissDialog();
        }

		else if(v == proceedBtn){
            // The length check counts raw characters, while the request below sends the trimmed
            // text.
            if(pinCodeTxtVw.getText().length() == 6){
                String existingPinCode = Pref.getStr("pref_pincode","");
				String existingFeId = Pref.getStr("fe_id","").trim();
                // If the same pincode is re-entered and an fe_id is already stored, the network is
                // skipped. The given target is routed with hasFeIdChanged false.
                if(existingPinCode.equalsIgnoreCase(pinCodeTxtVw.getText().toString()) && !existingFeId.equals("")) {
					if(goToIntent != null) {
						mContext.startActivity(goToIntent);
					} else if(proceedToCure == null && proceedToProductDetail != null) {
						BusProvider.getInstance().post(new PincodeEvent(false, proceedToProductDetail, false, false));
					} else if(proceedToCure == null && proceedToCart != null) {
						BusProvider.getInstance().post(new PincodeEvent(null, null, false, proceedToCart));
					} else {
						BusProvider.getInstance().post(new PincodeEvent(proceedToCure, false, false, false));
					}
					dismissDialog();
                }
                else {
                    if (Util.isNetworkAvailable(mContext)) {
                        zigyProgressDialog = Util.showZigyProgressDialog(mContext);
                        disableButtons();
                        // The dialog stays open until one of the three listener callbacks below
                        // answers.
                        PincodeHelper.getPincodeValidationData(mContext, pinCodeTxtVw.getText().toString().trim(), this);
                    } else {
                        Toast.makeText(mContext, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            else if(pinCodeTxtVw.getText().length() == 0){
                Toast.makeText(mContext, mContext.getString(R.string.pincode_empty), Toast.LENGTH_SHORT).show();
            }
            else {
                Toast.makeText(mContext, mContext.getString(R.string.pincode_invalid), Toast.LENGTH_SHORT).show();
            }
        } else if ( v == helpMefindPinCode ){
			dismissDialog();
			Intent i = new Intent(mContext, FindPinCodeActivity.class);
			// Only one flag is passed on: cure wins over cart, and product detail is not passed at
			// all.
			if(proceedToCure != null)
				i.putExtra("proceedToCure", proceedToCure);
			else if(proceedToCart != null)
				i.putExtra("proceedToCart", proceedToCart);
			mContext.startActivity(i);
			dismissDialog();
        }
    }

    @Override
    public void pincodeValidationSuccessful(ModelPincode.PincodeValidationModel pincodeValidationModel) {
        if(zigyProgressDialog != null && zigyProgressDialog.isShowing()){
            zigyProgressDialog.dismiss();
        }
        enableButtons();
        // Only branch_id is null-checked, and fe_id is then trimmed and compared. For example,
        // stored "" against a returned "7" sets hasFeIdChanged to true.
        if(pincodeValidationModel.data != null && pincodeValidationModel.data.branch_id != null) {
			String currentFeId = Pref.getStr("fe_id", "");
			boolean hasFeIdChanged = false;
			if (!currentFeId.equals(pincodeValidationModel.data.fe_id.trim())) {
				hasFeIdChanged = true;
			}
			// Both ids are saved before routing, so receivers of the event or intent read the new
			// values.
			Pref.setStr("fe_id", pincodeValidationModel.data.fe_id.trim());
			Pref.setStr("branch_id", pincodeValidationModel.data.branch_id.trim());

            if(goToIntent != null) {
                mContext.startActivity(goToIntent);
            }else if(proceedToCure != null) {
                BusProvider.getInstance().post(new PincodeEvent(proceedToCure, false,
						hasFeIdChanged, false));
            }else if(proceedToProductDetail != null) {
                BusProvider.getInstance().post(new PincodeEvent(false, proceedToProductDetail,
                        hasFeIdChanged, false));
            }else if(proceedToCart != null) {
                L.e("ChangePinCodeDialog, hasFeIdChanged="+hasFeIdChanged+" proceedToCart-->"+proceedToCart);
                BusProvider.getInstance().post(new PincodeEvent(null, null,
                        hasFeIdChanged, proceedToCart));
            }
            else {
                // With no target given at all, the user goes to the home screen.
                Util.launchHome(mContext);
            }
        }
        else {
            // Missing data or branch_id is reported like a network error, and the dialog still
            // closes below.
            Toast.makeText(mContext,"Please check your Internet Connection and Try Again",Toast.LENGTH_SHORT).show();
        }
        dismissDialog();

    }

    @Override
    public void pincodeValidationFailed(RetrofitError retrofitError) {
        if(zigyProgressDialog != null && zigyProgressDialog.isShowing()){
            zigyProgressDialog.dismiss();
        }
        enableButtons();
        Toast.makeText(mContext,"Please check your Internet Connection and Try Again",Toast.LENGTH_SHORT).show();

    }

    @Override
    public void pincodeInvalid() {
        if(zigyProgressDialog != null && zigyProgressDialog.isShowing()){
            zigyProgressDialog.dismiss();
        }
        // Only proceedToCure is passed on; the input is not unlocked because this dialog closes.
        ComingSoonDialog.startDialog(mContext, false, proceedToCure);
        dismissDialog();
    }

    /**
     * The field is disabled and the proceed listener removed, so taps on proceed do nothing until
     * enableButtons attaches this listener again.
     */
    private void disableButtons() {
        pinCodeTxtVw.setEnabled(false);
        proceedBtn.setOnClickListener(null);
    }

    private void enableButtons() {
        pinCodeTxtVw.setEnabled(true);
        proceedBtn.setOnClickListener(this);
    }
}
