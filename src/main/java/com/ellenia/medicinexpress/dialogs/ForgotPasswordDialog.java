/*
 * Collects a username and asks LoginHelper to start a password reset, then reports the outcome
 * through the three listener callbacks. Submitting registers this instance as LoginHelper's
 * forgot-password listener and then starts the request, with the inputs disabled while it runs.
 * Success shows the server message and closes the dialog. Failure or invalid values re-enable the
 * inputs for another try.
 */
package com.ellenia.medicinexpress.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.ellenia.medicinexpress.helper.LoginHelper;
import com.ellenia.medicinexpress.model.ModelForgotPassword;
import com.ellenia.medicinexpress.utility.Util;
import com.pmhlc.zigy.R;

import retrofit.RetrofitError;

/**
 * Forgot Password Dialog Class
 */
public class ForgotPasswordDialog implements LoginHelper.ForgotPasswordListener, View.OnClickListener {

    private Context mContext;
    private Dialog forgotPasswordDialog;
    private EditText usernameEt;
    private Button submitBtn;
    private ImageView cancelBtn;
    private String usernameStr;

    private ForgotPasswordDialog(Context context) {
        mContext = context;
    }

    public static ForgotPasswordDialog startDialog(Context context) {
        ForgotPasswordDialog loginDialog = new ForgotPasswordDialog(context);
        loginDialog.creatingDialog();
        return loginDialog;
    }

    /**
     * The dialog is non-cancelable, so the back key does not close it; it is dismissed only by the
     * cancel image or by a successful reset.
     */
    private void creatingDialog() {

        forgotPasswordDialog = new Dialog(mContext, R.style.DialogStyle);
        forgotPasswordDialog.setCancelable(false);
        forgotPasswordDialog.setContentView(R.layout.dialog_forgot_password);
        forgotPasswordDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        usernameEt = (EditText) forgotPasswordDialog.findViewById(R.id.forgot_password_dialog_username_edittext);
        submitBtn = (Button) forgotPasswordDialog.findViewById(R.id.forgot_password_dialog_submit_btn);
        cancelBtn = (ImageView) forgotPasswordDialog.findViewById(R.id.forgot_password_dialog_cancel_btn);
        cancelBtn.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        forgotPasswordDialog.show();
    }

    /**
     * Taking the click listeners off stops a second submit or a cancel while a request is pending;
     * enableButtons puts the same listeners back.
     */
    private void disableButtons() {
        cancelBtn.setOnClickListener(null);
        submitBtn.setOnClickListener(null);
        usernameEt.setEnabled(false);
    }

    private void enableButtons() {
        cancelBtn.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        usernameEt.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        if (v == submitBtn) {
            // When no network is available, no request is made and the inputs stay enabled.
            if (Util.isNetworkAvailable(mContext)) {
                usernameStr = usernameEt.getText().toString();
                disableButtons();
                // The listener is set before the request is started, so the request's result
                // callbacks reach this dialog.
                LoginHelper.setForgotPasswordDialogListener(ForgotPasswordDialog.this);
                LoginHelper.getForgotPasswordData(usernameStr, mContext);
            } else {
                Toast.makeText(mContext, "Please check your internet connection", Toast.LENGTH_SHORT).show();
            }
        } else if (v == cancelBtn) {
            forgotPasswordDialog.dismiss();
        }
    }

    @Override
    public void forgotPasswordSuccessful(ModelForgotPassword.ForgotPasswordModel forgotPasswordModel) {
        Toast.makeText(mContext, forgotPasswordModel.message, Toast.LENGTH_LONG).show();
        disableButtons();
        forgotPasswordDialog.dismiss();
    }

    @Override
    public void forgotPasswordFailed(RetrofitError error) {
        Toast.makeText(mContext, "Please check your Internet Connection and Try Again", Toast.LENGTH_SHORT).show();
        // Re-enabling the inputs lets the user retry in the same dialog without reopening it.
        enableButtons();
    }

    @Override
    public void invalidForgotPasswordValues() {
        enableButtons();
    }
}
