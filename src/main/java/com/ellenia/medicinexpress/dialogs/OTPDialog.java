/*
 * Verifies an OTP for a corporate email. The constructor requests an OTP through
 * ModelOTP.generateOTP, and createOTPDialog then shows the entry dialog, starts a 30-second resend
 * countdown and registers on the Otto bus. The OTP can be typed and submitted, or it can arrive as
 * an OTPSmsEvent that fills the field and submits it automatically. A "200" from
 * ModelOTP.validateOTP saves the login details, notifies the OtpDialogListener, unregisters from
 * the bus and closes the dialog. Any other status shows the server message and clears the field.
 */
package com.ellenia.medicinexpress.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ellenia.medicinexpress.event.OTPSmsEvent;
import com.ellenia.medicinexpress.fragment.UserDetailFragment;
import com.ellenia.medicinexpress.helper.LoginHelper;
import com.ellenia.medicinexpress.model.ModelLogin;
import com.ellenia.medicinexpress.model.ModelOTP;
import com.ellenia.medicinexpress.utility.BusProvider;
import com.ellenia.medicinexpress.views.ZigyTextView;
import com.pmhlc.zigy.R;
import com.squareup.otto.Subscribe;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class OTPDialog implements View.OnClickListener {

    private Context mContext;
    private Dialog otpDialog;
    private Button submitBtn, resendBtn, resendTimerBtn;
    private ImageView closeBtn;
    private ZigyTextView message, errorMsg;
    private EditText otpEditText;
    private LinearLayout errorMsgLayout;
    /**
     * Copied from the constructor and reused for every request: corpEmail, customerId and
     * isGenerate feed generation, and the rest feed validation.
     */
    private String corpEmail, firstName, lastName, email, customerId, isGenerate, phone, referralCode;
    private OtpDialogListener mListener;


    public OTPDialog(final Context context, OtpDialogListener listener, String corpEmail, String firstName, String lastName, String email, String customerID,
                     String isGenerate, String phone, String referralCode) {

        mContext = context;
        this.corpEmail = corpEmail;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.customerId = customerID;
        this.isGenerate = isGenerate;
        this.phone = phone;
        this.referralCode = referralCode;
        mListener = listener;


        // The request starts before any view exists, so its callbacks touch no views;
        // createOTPDialog must still be called separately to show the dialog.
        this.generateOTP();
    }

    public void createOTPDialog() {

        otpDialog = new Dialog(mContext, R.style.DialogStyle);
        otpDialog.setCancelable(false);
        otpDialog.setContentView(R.layout.dialog_otp);
        otpDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        message = (ZigyTextView) otpDialog.findViewById(R.id.email_note);
        errorMsg = (ZigyTextView) otpDialog.findViewById(R.id.error_message);
        otpEditText = (EditText) otpDialog.findViewById(R.id.otp_value);
        errorMsgLayout = (LinearLayout) otpDialog.findViewById(R.id.error_message_layout);

        String emailText = "You would have received your OTP in your Corporate Email, if your employer is registered with us. Please enter it below and click Submit.";
        message.setText(emailText);

        closeBtn = (ImageView) otpDialog.findViewById(R.id.close_btn);
        submitBtn = (Button) otpDialog.findViewById(R.id.submit_btn);
        resendBtn  = (Button) otpDialog.findViewById(R.id.resend_btn);
        resendTimerBtn  = (Button) otpDialog.findViewById(R.id.resend_btn_timer);
        closeBtn.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        startCountDownTimer();
        otpDialog.show();
        // Registers after the views are found, so onOTPSmsEvent always has otpEditText. It is
        // unregistered after a "200" validation or when the dialog is closed.
        BusProvider.getInstance().register(this);
    }

    /**
     * Each call starts a new timer that shows only the timer button; with 12,400 ms left it reads
     * "Wait for OTP : 12s" because integer division drops the fraction.
     */
    private void startCountDownTimer() {
        new CountDownTimer(30000,1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                resendTimerBtn.setVisibility(View.VISIBLE);
                resendBtn.setVisibility(View.GONE);
                resendTimerBtn.setText("Wait for OTP : "+(int)(millisUntilFinished/1000)+"s");

            }

            @Override
            public void onFinish() {
                resendTimerBtn.setVisibility(View.GONE);
                resendBtn.setVisibility(View.VISIBLE);
                // The resend listener is attached only here, so resend cannot be tapped until a
                // countdown has finished.
                resendBtn.setOnClickListener(OTPDialog.this);

            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        if (v == closeBtn) {
            BusProvider.getInstance().unregister(this);
            otpDialog.dismiss();
        } else if (v == submitBtn) {
                this.submitOTP();
            } else if (v == resendBtn) {
                // Detaching the listener first stops repeat taps from firing extra OTP requests
                // until the new countdown ends.
                resendBtn.setOnClickListener(null);
                this.generateOTP();
                startCountDownTimer();
        }
    }

    private void submitOTP() {

        final String otpStr = otpEditText.getText().toString().trim();
        // Empty input, including input that was only spaces before trimming, is rejected here
        // without a request.
        if(otpStr.isEmpty()) {
            Toast.makeText(mContext, "Enter OTP", Toast.LENGTH_SHORT).show();
        } else {
            ModelOTP.validateOTP(corpEmail, firstName, lastName, email,otpStr, phone, referralCode, new Callback<ModelLogin.LoginModel>() {
                @Override
                public void success(ModelLogin.LoginModel validateOTPModel, Response response) {
                    String validationMsg = validateOTPModel.message;
                    if (validateOTPModel.status.equalsIgnoreCase("200")) {
                        // Login details are saved only when both token and user came back, but the
                        // listener call and dismissal run either way.
                        if (validateOTPModel.token != null && validateOTPModel.user != null) {
                            LoginHelper.saveUserDetails(validateOTPModel.token, validateOTPModel.user);
                        }

                        if(mListener != null) {
                            mListener.otpEnteringSuccessful(otpStr);
                        }

                        BusProvider.getInstance().unregister(OTPDialog.this);
                        otpDialog.dismiss();
                    } else {
                        errorMsgLayout.setVisibility(View.VISIBLE);
                        errorMsg.setText(validationMsg);
                        // Clearing the field makes the user enter the OTP again; the error layout
                        // stays visible while the dialog is open.
                        otpEditText.setText(null);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // A network failure keeps the dialog open and the entered OTP intact, so the
                    // user can submit again.
                    error.printStackTrace();
                    Toast.makeText(mContext, "Please check your Internet Connection and Try Again", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void generateOTP() {
            ModelOTP.generateOTP(corpEmail, customerId, isGenerate, new Callback<ModelOTP.GenerateOTPModel>() {
                @Override
                public void success(ModelOTP.GenerateOTPModel generateOTPModel, Response response) {
                    // The cashless flag arrives as text and is stored as an int on the shared
                    // checkoutInfo, defaulting to 0 when absent; Integer.parseInt throws
                    // NumberFormatException for text that is not a whole number.
                    UserDetailFragment.checkoutInfo.getUserInfo().setIsCashless(generateOTPModel.cashless!= null ? Integer.parseInt(generateOTPModel.cashless) : 0);

                }

                @Override
                public void failure(RetrofitError error) {
                    Toast.makeText(mContext, "Please check your Internet Connection and Try Again", Toast.LENGTH_SHORT).show();
                }
            });
    }

    /**
     * Otto delivers this only while the dialog is registered; it overwrites whatever was typed and
     * submits at once.
     */
    @Subscribe
    public void onOTPSmsEvent(OTPSmsEvent event) {
        otpEditText.setText(event.otp.trim());
        this.submitOTP();
    }

    /**
     * Called after a successful validation, with the OTP that was accepted.
     */
    public interface OtpDialogListener {
        public void otpEnteringSuccessful(String otp);
    }
}
