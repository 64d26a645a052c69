/*
 * Collects the old password, the new one and a confirmation in a cancelable dialog and sends a
 * change request. The object is its own click listener for the close and save views. On save,
 * validate returns the first problem as a message, or null, and only null leads to a request built
 * from the stored user id and token plus the trimmed passwords. The callback toasts the server's
 * message and closes the dialog only on status "200". A network failure only toasts, leaving the
 * dialog open for another try.
 */
package com.ellenia.medicinexpress.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.ellenia.medicinexpress.model.ModelChangePassword;
import com.ellenia.medicinexpress.utility.Pref;
import com.pmhlc.zigy.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ChangePasswordDialog implements View.OnClickListener{

    private Dialog passwordDialog;
    private EditText oldPasswordEditText;
    private EditText newPasswordEditText;
    private EditText confirmPassworkEditText;
    private ImageView closeImage;
    private Button saveButton;
    private Context context;

	public ChangePasswordDialog(Context context) {
        this.context = context;
    }

    /**
     * Must be called before any click arrives, because onClick compares the clicked view with the
     * views found here; each call builds a new dialog.
     */
    public void createDialog(){
        passwordDialog = new Dialog(context, R.style.DialogStyle);
        passwordDialog.setCancelable(true);
        passwordDialog.setContentView(R.layout.dialog_change_password);

        oldPasswordEditText = (EditText) passwordDialog.findViewById(R.id.change_password_old_password);
        newPasswordEditText = (EditText) passwordDialog.findViewById(R.id.change_password_new_password);
        confirmPassworkEditText = (EditText) passwordDialog.findViewById(R.id.change_password_confirm_password);
        closeImage = (ImageView) passwordDialog.findViewById(R.id.change_password_close_image);
        saveButton = (Button) passwordDialog.findViewById(R.id.change_password_save_button);

        closeImage.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        passwordDialog.show();
    }

    @Override
    public void onClick(View view) {
        if(view == closeImage){
            passwordDialog.dismiss();
        }
        else if (view  == saveButton) {
            String err = validate();
            if (err == null) {

                ModelChangePassword.ChangePasswordRequest request = new ModelChangePassword.ChangePasswordRequest();
                // A missing stored id or token becomes an empty string, so the request is still
                // sent and the server decides.
                request.customer_id = Pref.getStr("pref_user_id", "");
                request.token = Pref.getStr("pref_token", "");
                // Trimmed as in validate, so the values sent match those checked. The confirmation
                // is only compared and never sent.
                request.old_password = oldPasswordEditText.getText().toString().trim();
                request.new_password = newPasswordEditText.getText().toString().trim();

                ModelChangePassword.setChangePassword(request, changePasswordCallback);
            }
            else {
                Toast.makeText(context, err, Toast.LENGTH_SHORT).show();

            }
        }
    }

    /**
     * Checks run in order and stop at the first hit. Old "a" with an empty new password gives
     * "Please Enter New Password" even if the confirmation is also empty. "abc" against "abd"
     * gives the mismatch message, and the comparison is case-sensitive.
     */
    private String validate() {
        String oldPassword = oldPasswordEditText.getText().toString().trim();
        String newPassword = newPasswordEditText.getText().toString().trim();
        String confirmPassword = confirmPassworkEditText.getText().toString().trim();

        String err = null;
        if (oldPassword.equals("")) {
            err = "Please Enter Old Password";
        }
        else if (newPassword.equals("")) {
            err = "Please Enter New Password";
        }
        else if (confirmPassword.equals("")) {
            err = "Please Enter Confirm Password";
        }
        else if (!newPassword.equals(confirmPassword)) {
            err = "New Password and Confirm Password do not match.";
        }

        return err;
    }


    private Callback<ModelChangePassword.ChangePasswordModel> changePasswordCallback = new Callback<ModelChangePassword.ChangePasswordModel>() {
        @Override
        public void success(ModelChangePassword.ChangePasswordModel shopModel, Response response) {
            // A reply that arrives while the hosting activity is finishing is dropped, so no toast
            // or dismiss is run on a closing screen.
            if(context instanceof Activity){
                if(((Activity) context).isFinishing()){
                    return;
                }
            }

            // Any status other than the string "200" keeps the dialog open and shows the server's
            // message.
            if (shopModel.status.equals("200")){
                Toast.makeText(context, shopModel.message,Toast.LENGTH_SHORT).show();
                passwordDialog.dismiss();
            }
            else {
                Toast.makeText(context, shopModel.message,Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void failure(RetrofitError error) {
            Toast.makeText(context, "Please check your Internet Connection and Try Again",Toast.LENGTH_SHORT).show();

        }
    };
}
