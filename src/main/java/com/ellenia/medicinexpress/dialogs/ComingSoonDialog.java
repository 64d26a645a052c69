/*
 * Shows a non-cancelable message dialog that lets the user either close it or move on to a
 * pin-code change dialog. startDialog builds and shows the dialog before it stores proceedToCure.
 * That value is read only when the change button is clicked, and it is then handed on to
 * ChangePinCodeDialog.
 */
package com.ellenia.medicinexpress.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ellenia.medicinexpress.views.ZigyTextView;
import com.pmhlc.zigy.R;

public class ComingSoonDialog implements View.OnClickListener {
    private Dialog mDialog;
    private Context mContext;

    @Bind(R.id.ivCancel)
    ImageView ivCancel;

    @Bind(R.id.tvMessage)
    ZigyTextView tvMessage;

    @Bind(R.id.btnChangePincode)
    Button btnChangePincode;

    private Boolean proceedToCure;

    private ComingSoonDialog(Context context) {
        mContext = context;
    }

    /**
     * talkToPharmacists picks which of two string resources becomes the message; proceedToCure is
     * a boxed Boolean and is passed on unchanged.
     */
    public static ComingSoonDialog startDialog(Context context, boolean talkToPharmacists, Boolean proceedToCure) {
        ComingSoonDialog dialog =  new ComingSoonDialog(context);
        dialog.setup(talkToPharmacists);
        dialog.proceedToCure = proceedToCure;
        return dialog;
    }

    private void setup(boolean talkToPharmacists) {
        mDialog = new Dialog(mContext, R.style.DialogStyle);
        mDialog.setCancelable(false);
        mDialog.setContentView(R.layout.dialog_coming_soon);
        // Binding has to follow setContentView so the ids resolve in the dialog's layout. It also
        // has to come before the listener calls below, which use the bound fields.
        ButterKnife.bind(this, mDialog);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ivCancel.setOnClickListener(this);
        btnChangePincode.setOnClickListener(this);
        tvMessage.setText(talkToPharmacists ?
                mContext.getString(R.string.pincode_try_other_options) :
                mContext.getString(R.string.non_srv_pin_dialog_message2));
        mDialog.show();
    }

    private void dismissDialog() {
        mDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        if(v == btnChangePincode) {
            // The pin-code dialog is opened first, and only then is this one dismissed.
            ChangePinCodeDialog.createDialog(mContext, proceedToCure,null, null);
            dismissDialog();
        } else if (v == ivCancel) {
            dismissDialog();
        }
    }
}
