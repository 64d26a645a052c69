/*
 * Verifies a health wallet number and PIN with the server and records the result for the rest of
 * the app. createDialog registers this instance with the shared bus and fills in the number from
 * "pref_health_wallet_number". onClick sends either a forgot-PIN request or a verification
 * request, and each has its own callback field. A successful verification sets
 * UserDetailFragment.isHealthWalletVerified, saves it under "pref_health_wallet_verify",
 * optionally opens the transactions screen, then unregisters and dismisses. Closing posts a
 * VerifyHealthWalletEvent and then unregisters and dismisses in the same way.
 */
package com.ellenia.medicinexpress.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellenia.medicinexpress.activity.HealthWalletTransactionsActivity;
import com.ellenia.medicinexpress.event.VerifyHealthWalletEvent;
import com.ellenia.medicinexpress.fragment.UserDetailFragment;
import com.ellenia.medicinexpress.model.ModelForgotHelathWalletPin;
import com.ellenia.medicinexpress.model.ModelHealthWalletVerification;
import com.ellenia.medicinexpress.utility.BusProvider;
import com.ellenia.medicinexpress.utility.Pref;
import com.ellenia.medicinexpress.utility.Util;
import com.pmhlc.zigy.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class HealthWalletVeificationDialog implements View.OnClickListener {
    private Context context;
    private Dialog walletDialog;
    private EditText healthWalletNo, healthWalletPin;
    private TextView forgotPin;
    private Button verify;
    private ImageView ivClose;
    private Boolean transactionHistory;

    /**
     * transactionHistory decides whether a successful verification also starts
     * HealthWalletTransactionsActivity; it is unboxed when the success callback reads it.
     */
    public HealthWalletVeificationDialog(Context ctx, Boolean transactionHistory) {
        this.context = ctx;
        this.transactionHistory = transactionHistory;
    }

    /**
     * This method is to create dialog
     */
    public void createDialog() {
        // This registration is undone by unRegisterEvent only on close or on a successful
        // verification.
        BusProvider.getInstance().register(this);
        walletDialog = new Dialog(context, R.style.DialogStyle);
        // The dialog is non-cancelable, so it closes only through the close image or a successful
        // verification, and both of those unregister from the bus.
        walletDialog.setCancelable(false);
        walletDialog.setContentView(R.layout.dialog_health_wallet_verification);
        healthWalletNo = (EditText) walletDialog.findViewById(R.id.health_wallet_no);
        String healthWalletNoStr = String.valueOf(Pref.getStr("pref_health_wallet_number", ""));
        Log.e(getClass().getSimpleName(), "healthWalletNoStr= " + healthWalletNoStr);
        // A stored number is written into the field only when it is non-empty; otherwise the field
        // keeps the content the layout gives it.
        if (healthWalletNoStr != null && !healthWalletNoStr.isEmpty()) {
            healthWalletNo.setText(healthWalletNoStr);
        }
        healthWalletPin = (EditText) walletDialog.findViewById(R.id.health_wallet_pin);
        forgotPin = (TextView) walletDialog.findViewById(R.id.health_wallet_forgot_pin);
        verify = (Button) walletDialog.findViewById(R.id.health_wallet_verify);
        ivClose = (ImageView) walletDialog.findViewById(R.id.health_wallet_close_btn);
        forgotPin.setOnClickListener(this);
        verify.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        walletDialog.show();
    }


    @Override
    public void onClick(View v) {
        // Both values are read on every click. The PIN passes through Util.MD5Password here, while
        // validateWalletPin checks the plain field text.
        String number = healthWalletNo.getText().toString().trim();
        String pin =Util.MD5Password(String.valueOf(healthWalletPin.getText().toString().trim()));
        if (v == forgotPin) {
            if (validateWalletNumber(number)) {
                // A forgot-PIN request needs only the number; callback shows the server's reply
                // message.
                ModelForgotHelathWalletPin.forgotHealthWalletPin(number, callback);
            }
        } else if (v == verify) {
            if (validateWalletNumber(number) && validateWalletPin(healthWalletPin.getText().toString().trim())) {
                // validateWalletNumber has already required exactly 12 characters; for example,
                // "123456789012" parses to 123456789012L.
                ModelHealthWalletVerification.verifyHealthWallet(Long.parseLong(number), pin, 0, vCallback);
            }
        } else if (v == ivClose) {
            // bus post
            BusProvider.getInstance().post(new VerifyHealthWalletEvent());
            // The event is posted while this instance is still registered, and only then is it
            // unregistered.
            unRegisterEvent();
            walletDialog.dismiss();

        }
    }

    private void unRegisterEvent() {
        BusProvider.getInstance().unregister(this);
    }

    /**
     * Validating Wallet Number
     */
    private boolean validateWalletNumber(String numberStr) {
        boolean flag = false;
        if (healthWalletNo.getText().toString().trim().isEmpty()) {
            Toast.makeText(context, "Please Enter HealthWallet Number", Toast.LENGTH_SHORT).show();
        } else if (healthWalletNo.getText().toString().trim().length() != 12) {
            Toast.makeText(context, "Please Enter valid HealthWallet Number", Toast.LENGTH_SHORT).show();
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * Validating Wallet pin
     */
    private boolean validateWalletPin(String pinStr) {
        boolean flag = false;
        if (healthWalletPin.getText().toString().trim().isEmpty()) {
            Toast.makeText(context, "Please Enter HealthWallet Pin", Toast.LENGTH_SHORT).show();
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * Creating Call back to retrieve the data from Health Wallet Forgot Pin API
     */
    Callback<ModelForgotHelathWalletPin.HealthWalletForgotPinResponse> callback = new Callback<ModelForgotHelathWalletPin.HealthWalletForgotPinResponse>() {
        @Override
        public void success(ModelForgotHelathWalletPin.HealthWalletForgotPinResponse healthWalletForgotPinResponse, Response response) {
            Toast.makeText(context, healthWalletForgotPinResponse.message, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void failure(RetrofitError error) {
            Toast.makeText(context, "Please Try Again", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Creating Call back to retrieve data from Health wallet verification API
     */
    Callback<ModelHealthWalletVerification.VerifyHealthWalletResponse> vCallback = new Callback<ModelHealthWalletVerification.VerifyHealthWalletResponse>() {
        @Override
        public void success(ModelHealthWalletVerification.VerifyHealthWalletResponse verifyHealthWalletResponse, Response response) {
            Toast.makeText(context, verifyHealthWalletResponse.message, Toast.LENGTH_SHORT).show();
            // The server message is shown for every reply, before the status is looked at.
            if (verifyHealthWalletResponse.status.equalsIgnoreCase("200")) {
                UserDetailFragment.isHealthWalletVerified = true;
                Pref.setBool("pref_health_wallet_verify", UserDetailFragment.isHealthWalletVerified);
                Log.e(getClass().getSimpleName(), "isHealthWalletVerified= " + UserDetailFragment.isHealthWalletVerified);

                if (transactionHistory) {
                    Intent intent = new Intent(context, HealthWalletTransactionsActivity.class);
                    context.startActivity(intent);
                }
                unRegisterEvent();
                walletDialog.dismiss();

            } else if (verifyHealthWalletResponse.status.equalsIgnoreCase("401")) {
                UserDetailFragment.isHealthWalletVerified = false;
                Pref.setBool("pref_health_wallet_verify", UserDetailFragment.isHealthWalletVerified);
                Util.launchLoginDialog(context, null);
            }
        }

        @Override
        public void failure(RetrofitError error) {
            // A failed request shows a toast only; the dialog stays open and stays registered.
            Toast.makeText(context, "Please Try Again", Toast.LENGTH_SHORT).show();
        }
    };
}
