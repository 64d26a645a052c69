/*
 * Lets the user change the health wallet PIN. Three trimmed entries are checked locally and then
 * passed through Util.MD5Password. They are sent with changeHealthWalletPin only when a wallet
 * number is stored under "pref_health_wallet_number". The shared callback field reports the server
 * status and closes the dialog on success. createDialog must be called after construction, since
 * the view fields and listeners are set there.
 */
package com.ellenia.medicinexpress.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.ellenia.medicinexpress.model.ModelChangeHealthWalletPin;
import com.ellenia.medicinexpress.utility.Pref;
import com.ellenia.medicinexpress.utility.Util;
import com.pmhlc.zigy.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class HealthWalletChangePinDialog implements View.OnClickListener {
    private Context context;
    private Dialog walletDialog;
    private EditText walletOldPin, walletNewPin, walletConfirmedPin;
    private Button saveButton;
    private ImageView closeImage;
    private String oldPin, newPin, confirmedPin;

    public HealthWalletChangePinDialog(Context ctx) {
        context = ctx;
    }

    /**
     * This method is to create dialog
     */
    public void createDialog() {
        walletDialog = new Dialog(context, R.style.DialogStyle);
        walletDialog.setCancelable(true);
        walletDialog.setContentView(R.layout.dialog_health_wallet_change_pin);
        walletOldPin = (EditText) walletDialog.findViewById(R.id.health_wallet_old_pin);
        walletNewPin = (EditText) walletDialog.findViewById(R.id.health_wallet_new_pin);
        walletConfirmedPin = (EditText) walletDialog.findViewById(R.id.health_wallet_confirm_new_pin);
        saveButton = (Button) walletDialog.findViewById(R.id.health_wallet_pin_save_button);
        saveButton.setOnClickListener(this);
        closeImage = (ImageView) walletDialog.findViewById(R.id.health_wallet_close_image);
        closeImage.setOnClickListener(this);
        walletDialog.show();
    }

    /**
     * Validating Pin data
     */
    private boolean validatePin() {
        boolean flag = false;
        if (oldPin.isEmpty()) {
            Toast.makeText(context, "Enter Old Pin", Toast.LENGTH_SHORT).show();
        } else if (newPin.isEmpty()) {
            Toast.makeText(context, "Enter New Pin", Toast.LENGTH_SHORT).show();
        } else if (newPin.equals(oldPin)) {
            Toast.makeText(context, "New Pin cannot be same as old pin", Toast.LENGTH_SHORT).show();
        } else if (confirmedPin.isEmpty()) {
            Toast.makeText(context, "Confirm New Pin", Toast.LENGTH_SHORT).show();
        } else if (!confirmedPin.equals(newPin)) {
            Toast.makeText(context, "Pin mismatch", Toast.LENGTH_SHORT).show();
        } else {
            flag = true;
        }
        return flag;
    }

    @Override
    public void onClick(View v) {
        if (v == saveButton) {
            // Trimming means an entry made only of spaces counts as empty in validatePin.
            oldPin = walletOldPin.getText().toString().trim();
            newPin = walletNewPin.getText().toString().trim();
            confirmedPin = walletConfirmedPin.getText().toString().trim();
            if (validatePin()) {
                // Hashing happens only after validation, so the checks above compare the plain
                // entries. confirmedPin is hashed as well, but only oldPin and newPin are sent.
                oldPin = Util.MD5Password(oldPin);
                newPin = Util.MD5Password(newPin);
                confirmedPin = Util.MD5Password(confirmedPin);

                // The preference is read twice: the null check guards the isEmpty call, and an
                // empty number also blocks the request with a toast.
                if (Pref.getStr("pref_health_wallet_number", null) != null && !Pref.getStr("pref_health_wallet_number", null).isEmpty())
                    ModelChangeHealthWalletPin.changeHealthWalletPin(oldPin, newPin, callback);
                else
                    Toast.makeText(context, "Health Wallet Number cannot be empty", Toast.LENGTH_SHORT).show();
            }
        } else if (v == closeImage) {
            walletDialog.dismiss();
        }
    }

    /**
     * Creating Callback to retrieve the Change Pin API response
     */
    private Callback<ModelChangeHealthWalletPin.ChangePinResponse> callback = new Callback<ModelChangeHealthWalletPin.ChangePinResponse>() {
        @Override
        public void success(ModelChangeHealthWalletPin.ChangePinResponse changePinResponse, Response response) {
            // A status of "200" closes the dialog. "400" and any other status leave it open so the
            // entries can be corrected, and any other status shows the server's message.
            if (changePinResponse.status.equals("200")) {
                Toast.makeText(context, "Pin Changed Successfully", Toast.LENGTH_SHORT).show();
                walletDialog.dismiss();
            } else if (changePinResponse.status.equalsIgnoreCase("400")) {
                Toast.makeText(context, "Invalid current PIN", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, changePinResponse.message, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void failure(RetrofitError error) {
            // After a failed request the dialog stays open for another try.
            Toast.makeText(context, "Unable to change Pin. Please try again", Toast.LENGTH_SHORT).show();
        }
    };
}
