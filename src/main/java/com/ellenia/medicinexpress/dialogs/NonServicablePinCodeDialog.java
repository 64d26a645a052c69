/*
 * Shows a non-cancelable form that collects a name, email, phone and city for a pin code given by
 * the caller. The form checks each field in turn and posts them through ModelNonServicablePinCode
 * with responseCallback. The static startDialog builds the instance and shows the dialog at once.
 * While a request is in flight, the submit button has no click listener and a progress dialog is
 * shown. On success the callback closes the progress dialog and the form and toasts if the status
 * is "200"; on failure it re-arms submit and toasts the error text.
 */
package com.ellenia.medicinexpress.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ellenia.medicinexpress.model.ModelNonServicablePinCode;
import com.ellenia.medicinexpress.model.ModelResponse;
import com.ellenia.medicinexpress.utility.Util;
import com.pmhlc.zigy.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class NonServicablePinCodeDialog implements View.OnClickListener {

    private Context mContext;

    private EditText phoneET,nameEt,emailEt,cityET;
    private Button submitBtn;
    private Dialog mDialog;

    /**
     * Validation messages are read from resources once in the constructor, so the click handler
     * only shows stored strings.
     */
    private String noNameMsg,noPhoneNoMsg,invalidPhoneNoMsg,noEmailMsg,
            invalidEmailMsg,noCityMsg,pinCodeTxt;

    private String successMsg,errorMsg;

    /**
     * Set only when a request is sent; both callback branches check it for null before dismissing
     * it.
     */
    private Dialog zigyProgressDialog;

    /**
     * One instance serves every submission from this dialog; it reads zigyProgressDialog and
     * submitBtn, so it relies on creatingDialog having built the views.
     */
    private Callback<ModelResponse> responseCallback = new Callback<ModelResponse>() {
        @Override
        public void success(ModelResponse modelResponse, Response response) {

            // Skip UI updates once the hosting activity is going away
            if(mContext instanceof Activity && ((Activity) mContext).isFinishing()){

            }else {

                if (zigyProgressDialog != null && zigyProgressDialog.isShowing())
                    zigyProgressDialog.dismiss();

                // The form closes on any successful answer, but the success toast appears only
                // when status equals "200" ignoring case; other statuses close without a message.
                dismissDialog();
                if (modelResponse.status.equalsIgnoreCase("200")) {
                    Toast.makeText(mContext, successMsg, Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void failure(RetrofitError error) {
            if (zigyProgressDialog!=null && zigyProgressDialog.isShowing())
                zigyProgressDialog.dismiss();

            // Restores the submit listener removed in disableLoginButtons so the user can retry;
            // the form itself stays open.
            enableLoginButtons();
            Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
        }
    };


    /**
     * Private, so startDialog is the only way to get an instance; the constructor loads strings
     * but creates no views.
     */
    private NonServicablePinCodeDialog(Context context, String pinCodeTxt) {
        this.mContext = context;

        noNameMsg = mContext.getString(R.string.no_name_msg);
        noEmailMsg = mContext.getString(R.string.no_email_msg);
        invalidEmailMsg = mContext.getString(R.string.invalid_email_message);
        noPhoneNoMsg = mContext.getString(R.string.no_phone_no_msg);
        invalidPhoneNoMsg = mContext.getString(R.string.invalid_phone_no_msg);
        noCityMsg = mContext.getString(R.string.no_city_msg);

        successMsg = mContext.getString(R.string.non_srv_pin_success_msg);
        errorMsg = mContext.getString(R.string.non_srv_pin_error_msg);

        this.pinCodeTxt = pinCodeTxt;
    }


    public static NonServicablePinCodeDialog startDialog(Context context,String pinCodeTxt){
        NonServicablePinCodeDialog loginDialog = new NonServicablePinCodeDialog(context,pinCodeTxt);
        loginDialog.creatingDialog();
        return loginDialog;
    }

    private void creatingDialog(){

        mDialog = new Dialog(mContext, R.style.DialogStyle);
        mDialog.setCancelable(false);
        mDialog.setContentView(R.layout.dialog_non_sevicable_pin_code);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        nameEt = (EditText)mDialog.findViewById(R.id.non_srv_pin_dialog_name_edittext);
        emailEt = (EditText)mDialog.findViewById(R.id.non_srv_pin_dialog_email_edittext);
        phoneET = (EditText) mDialog.findViewById(R.id.non_srv_pin_dialog_phone_edittext);
        cityET = (EditText) mDialog.findViewById(R.id.non_srv_pin_dialog_city_edittext);

        submitBtn = (Button) mDialog.findViewById(R.id.non_srv_pin_dialog_submit_btn);
        mDialog.findViewById(R.id.non_srv_pin_dialog_cancel_btn).setOnClickListener(this);
        submitBtn.setOnClickListener(this);

        mDialog.show();
    }

    private void dismissDialog(){
        mDialog.dismiss();
    }

    /**
     * Removing the listener rather than disabling the view blocks double submission while a
     * request runs.
     */
    private void disableLoginButtons(){
        submitBtn.setOnClickListener(null);
    }

    private void enableLoginButtons(){
        submitBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v==submitBtn){
            String name = nameEt.getText().toString().trim();
            String email = emailEt.getText().toString().trim();
            String phone = phoneET.getText().toString().trim();
            String city = cityET.getText().toString().trim();

            // Checks stop at the first failing field, which gets a toast and focus; for example,
            // an empty name together with an empty email reports only the name.
            if(name.length()<=0) {
                Toast.makeText(mContext, noNameMsg, Toast.LENGTH_SHORT).show();
                nameEt.requestFocus();
            } else if(email.length()<=0) {
                Toast.makeText(mContext, noEmailMsg, Toast.LENGTH_SHORT).show();
                emailEt.requestFocus();
            } else if(!Util.isEmailValid(email)) {
                Toast.makeText(mContext, invalidEmailMsg, Toast.LENGTH_SHORT).show();
                emailEt.requestFocus();
            } else if(phone.length()<=0) {
                Toast.makeText(mContext, noPhoneNoMsg, Toast.LENGTH_SHORT).show();
                phoneET.requestFocus();
            } else if(phone.length()>0 && phone.length()<10) {
                Toast.makeText(mContext, invalidPhoneNoMsg, Toast.LENGTH_SHORT).show();
                phoneET.requestFocus();
            } else if(city.length()<=0) {
                Toast.makeText(mContext, noCityMsg, Toast.LENGTH_SHORT).show();
                cityET.requestFocus();
            }else if(Util.isNetworkAvailable(mContext)){
                disableLoginButtons();
                zigyProgressDialog = Util.showZigyProgressDialog(mContext);
                ModelNonServicablePinCode.postNonServiceablePincode(name,email,phone,city,pinCodeTxt,responseCallback);
            }else {
                Toast.makeText(mContext, "Please check your internet connection", Toast.LENGTH_SHORT).show();
            }

        }else if(v.getId() == R.id.non_srv_pin_dialog_cancel_btn){
            // Cancel only closes the form; a request already sent is not stopped and its callback
            // still runs.
            dismissDialog();
        }
    }
}
