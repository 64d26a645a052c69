/*
 * A sign-up dialog with email, first-name and last-name fields. startDailog builds and shows it. A
 * sign-up tap checks the network, reads the fields, locks the inputs, registers this object as
 * LoginHelper's sign-up listener and starts the request. Results come back through four callbacks.
 * On success an alert appears whose OK closes the dialog. An error, a failure or invalid values
 * unlock the inputs for another try. Cancel dismisses the dialog.
 */
package com.ellenia.medicinexpress.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.ellenia.medicinexpress.helper.LoginHelper;
import com.ellenia.medicinexpress.model.ModelSignup;
import com.ellenia.medicinexpress.utility.Util;
import com.pmhlc.zigy.R;

import retrofit.RetrofitError;

public class SignUpDialog implements LoginHelper.SignupListener,View.OnClickListener{

    private Context mContext;
    private EditText emailEt,firstNameEt,lastNameEt;
    /**
     * The values from the last submit; all are empty until the first tap.
     */
    private String firstNameStr = "", lastNameStr = "", emailStr = "";
    private Button signupBtn;
    private ImageView cancelBtn;
    private Dialog signupdDialog;

    public SignUpDialog(Context context)
    {
        this.mContext = context;
    }

    /**
     * Returns a dialog that is already showing; the public constructor alone builds nothing.
     */
    public static SignUpDialog startDailog(Context context)
    {
        SignUpDialog signupDialog = new SignUpDialog(context);
        signupDialog.creatingDialog();
        return signupDialog;
    }

    private void creatingDialog() {
        signupdDialog = new Dialog(mContext, R.style.DialogStyle);
        // The back key can't close it; only the cancel view or the success alert's OK does.
        signupdDialog.setCancelable(false);
        signupdDialog.setContentView(R.layout.dialog_signup);
        signupdDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));

        emailEt = (EditText)signupdDialog.findViewById(R.id.signup_email_edittext);
        firstNameEt = (EditText) signupdDialog.findViewById(R.id.signup_first_name_edittext);
        lastNameEt = (EditText) signupdDialog.findViewById(R.id.signup_last_name_edittext);
        signupBtn = (Button) signupdDialog.findViewById(R.id.signup_signup_btn);
        cancelBtn = (ImageView) signupdDialog.findViewById(R.id.signup_cancel_btn);

        cancelBtn.setOnClickListener(this);
        signupBtn.setOnClickListener(this);

        signupdDialog.show();

    }

    /**
     * Locks the three text inputs and the sign-up button while a request runs. The cancel view is
     * left as it is.
     */
    private void disableButtons() {
        signupBtn.setEnabled(false);
        emailEt.setEnabled(false);
        firstNameEt.setEnabled(false);
        lastNameEt.setEnabled(false);
    }

    /**
     * Undoes disableButtons so the user can edit the fields and submit again after a failed
     * attempt.
     */
    private void enableButtons() {

        signupBtn.setEnabled(true);
        emailEt.setEnabled(true);
        firstNameEt.setEnabled(true);
        lastNameEt.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        if (v == signupBtn) {

            // With no network a toast is shown, the inputs stay enabled and no request is made.
            boolean ret = Util.isNetworkAvailable(mContext);
            if (ret) {
                // The text is read as typed, without trimming.
                emailStr=emailEt.getText().toString();
                firstNameStr=firstNameEt.getText().toString();
                lastNameStr=lastNameEt.getText().toString();

                // Locking the inputs before the request stops a second submit while the first one
                // is running.
                disableButtons();
                // The listener is registered before the request starts so the callbacks reach this
                // dialog.
                LoginHelper.setSignupDialogListener(this);
                LoginHelper.getSignupData(firstNameStr,lastNameStr,emailStr,mContext);
            } else {
               Toast.makeText(mContext,
                        "Please check your internet connection",
                        Toast.LENGTH_SHORT).show();
            }
        }

        else if (v == cancelBtn) {
            signupdDialog.dismiss();
        }

    }

    @Override
    public void signupSuccessful(ModelSignup.SignupModel signupModel) {
        // The inputs stay locked after success, which leaves the alert's OK as the way forward.
        showSuccessAlert(signupModel.message);
        disableButtons();
    }

    private void showSuccessAlert(String message){

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
        alertDialogBuilder.setTitle("");
        alertDialogBuilder
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton("Ok",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,int id) {
                        // Pressing the alert's button closes the alert, and this call also closes
                        // the sign-up dialog behind it.
                        signupdDialog.dismiss();
                    }
                });

        // create alert dialog
        AlertDialog emailSentDialog = alertDialogBuilder.create();

        // show it
        emailSentDialog.show();

}

    @Override
    public void signupError(ModelSignup.SignupModel signupModel) {
        // Status "400" shows the server's own message and any other status shows a generic one.
        // Both paths re-enable the inputs.
        if (signupModel.status.equalsIgnoreCase("400")) {
            Toast.makeText(mContext,signupModel.message,Toast.LENGTH_SHORT).show();
            enableButtons();
        }
        else {
            Toast.makeText(mContext,
                    "Not able to Sign Up.",Toast.LENGTH_SHORT)
                    .show();
            enableButtons();
        }
    }

    @Override
    public void signupFailed(RetrofitError retrofitError) {
        // A Retrofit error gets a connection message, and the inputs are unlocked so the user can
        // try again.
        Toast
                .makeText(
                        mContext,
                        "Please check your Internet Connection and Try Again",
                        Toast.LENGTH_SHORT).show();
        enableButtons();
    }

    @Override
    public void invalidSignupValues() {
        // Only re-enables the inputs; no message is shown here.
        enableButtons();
    }

}
