/*
 * Collects the checkout details for an order (buyer, patient and prescription, delivery address
 * and billing address), copies them into a shared CheckoutInfo and tells the hosting activity when
 * the user may move on to the summary. onCreateView wires up the views, asynchronously loads
 * lookup data for delivery times, states and relations, and then either restores previously saved
 * details or fills fields from preferences and the cart. Tapping next runs a chain: an optional
 * email-existence check, a server check of the corporate email, the local field validators, then
 * either an OTP dialog or a referral-code check, and finally goToSummaryPage. The flags
 * isNextClicked and summaryLaunched let the asynchronous callbacks resume or skip that chain. Bus
 * events, registered in onCreateView and unregistered in onDestroyView, react to login, pincode
 * changes, cart refreshes and dialog dismissals.
 */
package com.ellenia.medicinexpress.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellenia.medicinexpress.activity.CartActivity;
import com.ellenia.medicinexpress.dialogs.ChangePinCodeDialog;
import com.ellenia.medicinexpress.dialogs.HealthWalletVeificationDialog;
import com.ellenia.medicinexpress.dialogs.OTPDialog;
import com.ellenia.medicinexpress.event.CartRefreshEvent;
import com.ellenia.medicinexpress.event.LoginDialogDismissEvent;
import com.ellenia.medicinexpress.event.LoginEvent;
import com.ellenia.medicinexpress.event.PincodeEvent;
import com.ellenia.medicinexpress.event.VerifyHealthWalletEvent;
import com.ellenia.medicinexpress.helper.LoginHelper;
import com.ellenia.medicinexpress.helper.PrefHelper;
import com.ellenia.medicinexpress.model.Cart;
import com.ellenia.medicinexpress.model.CheckoutInfo;
import com.ellenia.medicinexpress.model.ModelDeliveryAddress;
import com.ellenia.medicinexpress.model.ModelLogin;
import com.ellenia.medicinexpress.model.ModelOTP;
import com.ellenia.medicinexpress.model.ModelResponse;
import com.ellenia.medicinexpress.utility.BusProvider;
import com.ellenia.medicinexpress.utility.L;
import com.ellenia.medicinexpress.utility.Pref;
import com.ellenia.medicinexpress.utility.Util;
import com.ellenia.medicinexpress.views.ZigyEditText;
import com.ellenia.medicinexpress.views.ZigyIndeterminateProgressBar;
import com.ellenia.medicinexpress.views.ZigySpinner;
import com.ellenia.medicinexpress.views.ZigyTextView;
import com.pmhlc.zigy.R;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Calendar;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The hosting activity must implement UserDetailFragmentListener, because onAttach casts it and
 * throws otherwise. This class is also the OTP dialog's listener, so a successful OTP entry
 * returns through otpEnteringSuccessful.
 */
public class UserDetailFragment extends Fragment implements View.OnClickListener, OTPDialog.OtpDialogListener {

    /**
     * Argument key read in onCreateView; the only value it acts on is "launch_summary", compared
     * ignoring case.
     */
    private static final String ARG_PARAM1 = "param1";
    /**
     * Static, so it outlives any single fragment instance. It stays null until a delivery-address
     * lookup succeeds. The spinner click branches, getStateCode and saveUserDetails all read it.
     */
    private static ModelDeliveryAddress.DeliveryAddressModel deliveryAddressResponse = null;
    /**
     * Holds the last corporate-email response whose status was "200" or "204".
     */
    ModelOTP.ValidateCorporateEmailModel validateCorporateEmailModel = null;
    private ZigyIndeterminateProgressBar pbLoader;
    private View layoutFail;
    private Dialog zigyProgressDialog;
    /**
     * Reset to false in every onCreateView. While it is false, checking the health wallet box
     * opens the verification dialog.
     */
    public static boolean isHealthWalletVerified;
    CheckBox healthWalletCheckbox;
    ZigyEditText userFirstNameEt, userLastNameEt, userContactNumberEt, userEmailEt, userEmailReenterEt, patientNameEt,
            relationTv, doctorNameEt, prescriptionDateTv, prescriptionContactNumberEt, patientEmailIdEt,
            deliveryAddressFirstNameEt, deliveryAddressLastNameEt, deliveryAddress1Et, deliveryAddress2Et,
            billingAddressFirstNameEt, billingAddressLastNameEt, billingAddress1Et, billingAddress2Et, billingCityEt, billingPincodeEt,
            corporateEmailEt, userReferalEt;
    ZigyTextView deliveryCityTv,  deliveryPincodeTv, deliveryStateTv;
    Button nextButton;
    CheckBox corporateCheckbox, billingAdressCheckbox;
    LinearLayout billingAddressLayout, referal_layout;
    private ZigySpinner spinnerDeliveryTime, spinnerBillingState, spinnerRelation;
    RelativeLayout relationLayout;
    /**
     * Static and recreated in each onCreateView. It is replaced by the persisted copy when
     * PrefHelper reports that details were already entered.
     */
    public static CheckoutInfo checkoutInfo;
    ZigyTextView tvAdfsHealthWalletApplied;
    Cart cart;
    View mainView;
    ScrollView scrollView;
    private Button btnRetry;
    UserDetailFragmentListener mListener;
    Toast toast;

    /**
     * isUserLoggedIn chooses which branch validateUserInfo checks. referralApplied lets a cleared
     * referral field still reach the server, so that an applied code can be removed.
     */
    boolean isUserLoggedIn = false, referralApplied = false;
    ArrayList<String> deliveryTimeList = new ArrayList<>();
    ArrayList<String> relationList = new ArrayList<String>();
    ArrayList<String> stateList = new ArrayList<>();
    /**
     * "-1" is the same value getStateCode returns when no state name matches.
     */
    String deliveryStateKey = "-1", billingStateKey = "-1", relationKey = "-1";

    /**
     * summaryLaunched makes the next validateCorporateId or validateReferralCode call skip its
     * request and clear the flag. isNextClicked marks that the user asked to proceed, so the
     * asynchronous callbacks continue the flow; goToSummaryPage clears it.
     */
    boolean summaryLaunched = false, isNextClicked = false;
    /**
     * Built by the date picker callback or restored from saved data. validateDate compares it with
     * the current time divided by 1000, that is, in seconds.
     */
    long prescriptionDateTimestamp;
    /**
     * removeReferral is sent with the referral request: 1 when the field is empty, 0 otherwise.
     * referralEnable mirrors the "pref_referral_enable" preference; 1 shows the referral section,
     * and any non-zero value lets executeNextAction send a referral check.
     */
    int removeReferral = 0, referralEnable;


    public UserDetailFragment() {
        // Required empty public constructor
    }


    /**
     * The actions the shown code sends are "launch_summary" and "user_detail_next_clicked".
     */
    public interface UserDetailFragmentListener {
        void onUserDetailFragmentInteraction(String whichAction);
    }


    /**
     * Builds the timestamp for hour 0, minute 0 of the picked day, shows it formatted, and moves
     * focus to the doctor name. Moving focus off the date field matters because that field opens
     * the picker whenever it gains focus.
     */
    DatePickerDialog.OnDateSetListener prescriptionDateCallback = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            prescriptionDateTimestamp = Util.componentTimeToTimestamp(year, monthOfYear, dayOfMonth, 0, 0);
            prescriptionDateTv.setText(Util.getDateStr(prescriptionDateTimestamp));
            doctorNameEt.requestFocus();
        }
    };

    /**
     * Stores param1 under ARG_PARAM1; onCreateView reads it back with the literal key "param1",
     * which is the same string.
     */
    public static UserDetailFragment newInstance(String param1) {
        UserDetailFragment fragment = new UserDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Asks the server whether the trimmed corporate email is valid for the stored user id. A "200"
     * or "204" status records the text as validatedCorporateEmailId, which lets validateData pass.
     * Any other status records nothing, so the next tap on next asks again. When summaryLaunched
     * is set, the request is skipped once and the flag is cleared.
     */
    private void validateCorporateId() {
        if (summaryLaunched != true) {
            // A progress dialog is shown only when the initial loader is hidden, so that the two
            // are never shown together.
            if (pbLoader.getVisibility() == View.GONE) {
                zigyProgressDialog = Util.showZigyProgressDialog(getActivity());
            }
            ModelOTP.validateCorporateEmail(corporateEmailEt.getText().toString().trim(), Pref.getStr("pref_user_id", ""), "0",
                    new Callback<ModelOTP.ValidateCorporateEmailModel>() {
                        @Override
                        public void success(ModelOTP.ValidateCorporateEmailModel validateCorporateEmailModelObj,
                                            Response response) {
                            if (isAdded()) {
                                if (validateCorporateEmailModelObj.status.equals("200") ||
                                        validateCorporateEmailModelObj.status.equals("204")) {
                                    validatedCorporateEmailId = corporateEmailEt.getText().toString().trim();
                                    validateCorporateEmailModel = validateCorporateEmailModelObj;
                                    // When the check was started from the next button, success
                                    // re-enters validateData, which now passes the corporate
                                    // comparison and goes on to field validation.
                                    if (isNextClicked) {
                                        validateData();
                                    }
                                }
                                // The progress dialog is dismissed for every status, not just
                                // success; onPause may already have nulled it.
                                if (zigyProgressDialog != null && zigyProgressDialog.isShowing()) {
                                    zigyProgressDialog.dismiss();
                                }

                            }

                        }

                        @Override
                        public void failure(RetrofitError retrofitError) {
                            if (isAdded()) {
                                if (zigyProgressDialog != null && zigyProgressDialog.isShowing()) {
                                    zigyProgressDialog.dismiss();
                                }
                                showToast("Please check your Internet Connection and Try Again", Toast.LENGTH_SHORT);
                            }
                        }
                    });
        } else {
            summaryLaunched = false;
        }
    }

    /**
     * Checks or removes a referral code on the server. It requires a contact number of at least 10
     * trimmed characters and rejects a code equal to that number. A request is sent only when the
     * field has text or a code was applied before. For example, an empty field with
     * referralApplied false sends nothing, while an empty field with referralApplied true sends
     * removeReferral 1 and "" to remove the code.
     */
    private void validateReferralCode() {
        if (summaryLaunched != true) {

            if (!userContactNumberEt.getText().toString().trim().isEmpty() && userContactNumberEt.getText().toString().trim().length() >= 10) {
                if (userReferalEt.getText().toString().trim().equals(userContactNumberEt.getText().toString().trim())) {

                    showToast("You cannot refer your own number", Toast.LENGTH_SHORT);
                } else {
                    if (!userReferalEt.getText().toString().isEmpty() || referralApplied == true) {

                        if (pbLoader.getVisibility() == View.GONE) {
                            zigyProgressDialog = Util.showZigyProgressDialog(getActivity());
                        }

                        // The code is stored before the reply arrives. A non-200 status clears it
                        // again, but a network failure leaves it stored.
                        Pref.setStr("pref_referral_code", userReferalEt.getText().toString().trim());
                        if (userReferalEt.getText().toString().trim().isEmpty())
                            removeReferral = 1;
                        else
                            removeReferral = 0;
                        ModelOTP.validateReferralCode(removeReferral, userReferalEt.getText().toString().trim(),
                                new Callback<ModelResponse>() {
                                    @Override
                                    public void success(ModelResponse modelResponse,
                                                        Response response) {
                                        if (isAdded()) {
                                            if (modelResponse != null) {

                                                showToast(modelResponse.message, Toast.LENGTH_SHORT);
                                                if (modelResponse.status.equalsIgnoreCase("200")) {

                                                    // Success records the code in checkoutInfo and
                                                    // enables the referral preference. When next started
                                                    // this check, it also moves straight on to the
                                                    // summary.
                                                    referralApplied = true;
                                                    checkoutInfo.getUserInfo().setReferralCode(userReferalEt.getText().toString().trim());
                                                    Pref.setInt("pref_referral_enable", 1);
                                                    if (isNextClicked) {

                                                        goToSummaryPage();
                                                    }

                                                } else {
                                                    // A rejected code is wiped from the preference and
                                                    // the field, and focus returns to the field for
                                                    // another entry.
                                                    Pref.setStr("pref_referral_code", "");
                                                    userReferalEt.setText("");
                                                    userReferalEt.requestFocus();
                                                }

                                            } else {
                                                showToast("Please Try Again", Toast.LENGTH_SHORT);
                                            }

                                            if (zigyProgressDialog != null && zigyProgressDialog.isShowing()) {
                                                zigyProgressDialog.dismiss();
                                            }
                                        }
                                    }

                                    @Override
                                    public void failure(RetrofitError retrofitError) {
                                        if (isAdded()) {
                                            if (zigyProgressDialog != null && zigyProgressDialog.isShowing()) {
                                                zigyProgressDialog.dismiss();
                                            }
                                            showToast("Please check your Internet Connection and Try Again", Toast.LENGTH_SHORT);
                                        }
                                    }
                                });
                    }
                }
            } else {

                showToast("User Info : Enter a valid Mobile Number", Toast.LENGTH_SHORT);
            }
        } else {

            summaryLaunched = false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen first appears.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Compared ignoring case in validateData. It starts empty, so only a matching empty corporate
     * field passes before any server check.
     */
    private String validatedCorporateEmailId = "";
    /**
     * Set together by callbackCheckMail. The next button skips the email check only while the
     * current email still equals lastValidatedEmail.
     */
    private boolean isEmailValidated = false;
    private String lastValidatedEmail = null;

    /**
     * Does nothing unless the corporate box is checked. A well-formed address goes to the server
     * check. Otherwise a toast is shown, and focus moves to the field only when changeFocus is
     * true. The focus-loss listener passes false so it does not pull focus back.
     */
    private void checkCorporateEmail(boolean changeFocus) {

        if (corporateCheckbox.isChecked()) {

            if (Util.isEmailValid(corporateEmailEt.getText().toString().trim())) {
                validateCorporateId();
            } else {
                if (changeFocus) {
                    requestFocus(corporateEmailEt);
                }
                Toast.makeText(getActivity(), "Please enter a valid Email ID", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Called when the referral field loses focus; all the checking happens in
     * validateReferralCode.
     */
    private void verifyReferalCode(boolean changeFocus) {
        validateReferralCode();
    }

    /**
     * Registers on the bus first, so events that arrive while the view exists reach this instance.
     * A "launch_summary" argument tells the host right away and sets summaryLaunched, so the first
     * server validation triggered by autofill is skipped. mListener is already set because
     * onAttach runs before this method.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // register for bus
        BusProvider.getInstance().register(this);
        Bundle args = getArguments();
        if (args != null) {

            String args1 = args.getString("param1");
            if (args1 != null && args1.equalsIgnoreCase("launch_summary")) {

                summaryLaunched = true;
                mListener.onUserDetailFragmentInteraction("launch_summary");
            }
        }

        // Each new view starts unverified, with a fresh CheckoutInfo and an empty OTP, and with
        // the cart reloaded from PrefHelper.
        isHealthWalletVerified = false;
        checkoutInfo = new CheckoutInfo();
        checkoutInfo.setOtp("");
        cart = PrefHelper.getCart();

        mainView = inflater.inflate(R.layout.fragment_user_detail, container, false);
        pbLoader = (ZigyIndeterminateProgressBar) mainView.findViewById(R.id.pbLoader);
        layoutFail = mainView.findViewById(R.id.layout_fail);
        btnRetry = (Button) mainView.findViewById(R.id.btnRetry);
        scrollView = (ScrollView) mainView.findViewById(R.id.user_details_scroll_view);
        userFirstNameEt = (ZigyEditText) mainView.findViewById(R.id.user_detail_user_first_name);
        userLastNameEt = (ZigyEditText) mainView.findViewById(R.id.user_detail_user_last_name);
        userContactNumberEt = (ZigyEditText) mainView.findViewById(R.id.user_detail_user_contact_number);
        corporateEmailEt = (ZigyEditText) mainView.findViewById(R.id.user_detail_corporate_email_id);
        // Leaving the corporate email field starts the format and server check without forcing
        // focus back.
        corporateEmailEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    checkCorporateEmail(false);
                }
            }
        });
        corporateCheckbox = (CheckBox) mainView.findViewById(R.id.user_detail_corporate_checkbox);
        healthWalletCheckbox = (CheckBox) mainView.findViewById(R.id.user_detail_health_wallet_checkbox);
        tvAdfsHealthWalletApplied = (ZigyTextView) mainView.findViewById(R.id.tvAdfsHealthWalletApplied);

        // The corporate and health wallet boxes exclude each other: checking one unchecks the
        // other, and that fires the other box's listener. The relation row stays visible while
        // either box is checked. For example, checking corporate while health wallet is checked
        // shows the row; health wallet's listener then sees corporate checked and leaves the row
        // visible.
        corporateCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {

                    relationLayout.setVisibility(View.VISIBLE);
                    patientNameEt.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    corporateEmailEt.setVisibility(View.VISIBLE);
                    healthWalletCheckbox.setChecked(false);
                } else {

                    if (!healthWalletCheckbox.isChecked()) {

                        relationLayout.setVisibility(View.GONE);
                    }
                    patientEmailIdEt.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                    corporateEmailEt.setVisibility(View.GONE);
                }
            }
        });


        healthWalletCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    corporateCheckbox.setChecked(false);
                    relationLayout.setVisibility(View.VISIBLE);
                    patientEmailIdEt.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                    corporateEmailEt.setVisibility(View.GONE);
                    // The verification dialog opens only while unverified. A
                    // VerifyHealthWalletEvent later unchecks the box in
                    // onHealthWalletDismissEvent.
                    if (!isHealthWalletVerified) {
                        HealthWalletVeificationDialog healthWalletVeificationDialog = new HealthWalletVeificationDialog(getActivity(), false);
                        healthWalletVeificationDialog.createDialog();
                    }
                } else {
                    if (!corporateCheckbox.isChecked()) {
                        relationLayout.setVisibility(View.GONE);
                    }
                    patientEmailIdEt.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                }
            }
        });

        userReferalEt = (ZigyEditText) mainView.findViewById(R.id.user_detail_referal_code);
        referal_layout = (LinearLayout) mainView.findViewById(R.id.referal_layout);
        // Prefills the referral code from preferences. A stored code also makes the field
        // read-only a few lines below.
        userReferalEt.setText(Pref.getStr("pref_referral_code", "").trim());


        // The referral section is shown only when the preference equals 1; the default 0 hides it.
        referralEnable = Pref.getInt("pref_referral_enable", 0);
        if (referralEnable == 1) {

            referal_layout.setVisibility(View.VISIBLE);
        } else {
            referal_layout.setVisibility(View.GONE);
        }


        if (!Pref.getStr("pref_referral_code", "").trim().isEmpty()) {
            userReferalEt.setEnabled(false);
        }

        userReferalEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    verifyReferalCode(hasFocus);
                }
            }
        });

        userEmailEt = (ZigyEditText) mainView.findViewById(R.id.user_detail_user_email_id);
        // On leaving the email field, a well-formed address is checked on the server.
        // callbackCheckMail may open the login dialog and marks the address as checked.
        userEmailEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    if (Util.isEmailValid(userEmailEt.getText().toString().trim())) {

                        ModelLogin.getCheckEmailData(userEmailEt.getText().toString().trim(), callbackCheckMail);
                    }
                }
            }
        });
        userEmailReenterEt = (ZigyEditText) mainView.findViewById(R.id.user_detail_reenter_user_email_id);
        patientNameEt = (ZigyEditText) mainView.findViewById(R.id.user_detail_patient_name);
        relationLayout = (RelativeLayout) mainView.findViewById(R.id.user_detail_relation_layout);
        relationTv = (ZigyEditText) mainView.findViewById(R.id.user_detail_relation);
        doctorNameEt = (ZigyEditText) mainView.findViewById(R.id.user_detail_doctor_name);
        prescriptionDateTv = (ZigyEditText) mainView.findViewById(R.id.user_detail_prescription_date);
        prescriptionContactNumberEt = (ZigyEditText) mainView.findViewById(R.id.user_detail_prescription_contact_number);
        patientEmailIdEt = (ZigyEditText) mainView.findViewById(R.id.user_detail_patient_email_id);

        deliveryAddressFirstNameEt = (ZigyEditText) mainView.findViewById(R.id.user_detail_delivery_address_first_name);
        deliveryAddressLastNameEt = (ZigyEditText) mainView.findViewById(R.id.user_detail_delivery_address_last_name);
        deliveryAddress1Et = (ZigyEditText) mainView.findViewById(R.id.user_detail_delivery_address_line1);
        deliveryAddress2Et = (ZigyEditText) mainView.findViewById(R.id.user_detail_delivery_address_line2);
        deliveryCityTv = (ZigyTextView) mainView.findViewById(R.id.user_detail_delivery_address_city);
        deliveryStateTv = (ZigyTextView) mainView.findViewById(R.id.user_detail_delivery_address_state);

        billingAddressFirstNameEt = (ZigyEditText) mainView.findViewById(R.id.user_detail_billing_address_first_name);
        billingAddressLastNameEt = (ZigyEditText) mainView.findViewById(R.id.user_detail_billing_address_last_name);
        billingAddress1Et = (ZigyEditText) mainView.findViewById(R.id.user_detail_billing_address_line1);
        billingAddress2Et = (ZigyEditText) mainView.findViewById(R.id.user_detail_billing_address_line2);
        billingCityEt = (ZigyEditText) mainView.findViewById(R.id.user_detail_billing_address_city);
        billingPincodeEt = (ZigyEditText) mainView.findViewById(R.id.user_detail_billing_address_pincode);
        deliveryPincodeTv = (ZigyTextView) mainView.findViewById(R.id.user_detail_delivery_address_pincode);

        spinnerDeliveryTime = (ZigySpinner) mainView.findViewById(R.id.spinnerDeliveryTime);
        spinnerBillingState = (ZigySpinner) mainView.findViewById(R.id.spinnerBillingState);
        spinnerRelation = (ZigySpinner) mainView.findViewById(R.id.spinnerrelation);

        nextButton = (Button) mainView.findViewById(R.id.user_detail_next_button);
        billingAddressLayout = (LinearLayout) mainView.findViewById(R.id.user_detail_billing_address_fields_layout);
        billingAdressCheckbox = (CheckBox) mainView.findViewById(R.id.user_detail_billing_adress_checkbox);
        // A checked box hides the billing fields. validateBillingAddressInfo then skips them, and
        // saveUserDetails copies the delivery address instead.
        billingAdressCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    billingAddressLayout.setVisibility(View.GONE);
                } else {
                    billingAddressLayout.setVisibility(View.VISIBLE);
                }

            }
        });

        // The picker opens both on focus and on click. The click path covers taps made while the
        // field already has focus.
        prescriptionDateTv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showPrescriptionDatePicker();
                }

            }
        });
        prescriptionDateTv.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        ImageView pincodeImageView = (ImageView) mainView.findViewById(R.id.ivDeliveryAddressPincodeIcon);
        // Opens the pincode dialog; its result comes back as a PincodeEvent.
        pincodeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ChangePinCodeDialog.createDialog(getActivity(), null, null, true);
            }
        });

        // The lookup request runs on every view creation; callbackDeliveryAddress fills the
        // spinners when it returns.
        ModelDeliveryAddress.getDeliveryAddressData(callbackDeliveryAddress);

        // Saved details take priority over fresh data. Otherwise the user section comes from login
        // preferences, the patient section from the cart, and the delivery pincode, city and state
        // from preferences.
        if (PrefHelper.areUserDetailsEntered()) {
            checkoutInfo = PrefHelper.getUserDetails();

            autofillAllUserDetails();
        } else {
            updateUserInfoSection();
            updatePatientInfoSection();
            setPincode();
        }

        btnRetry.setOnClickListener(this);

        // Runs last so that its visibility settings override the ones set while filling the
        // fields.
        adfsSetUp();

        return mainView;
    }


    /**
     * A pincode change flagged with hasFeIdChange reopens the cart screen without history and
     * closes this one. Any other change only refreshes pincode, city and state from preferences.
     */
    @Subscribe
    public void onPincodeEvent(PincodeEvent event) {
        if (event.hasFeIdChange) {
            Intent in = new Intent(getActivity(), CartActivity.class);
            in.setFlags(in.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
            in.putExtra("id_directly_launched ", true);
            startActivity(in);
            getActivity().finish();
        } else {
            setPincode();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onCreateView, so a recreated view never registers twice.
        BusProvider.getInstance().unregister(this);
    }

    /**
     * Used by the retry button: shows only the loader while the lookup is fetched again.
     */
    private void onLoadingBegin() {

        pbLoader.setVisibility(View.VISIBLE);
        layoutFail.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);

    }

    /**
     * On success the visibility change is posted to the view's message queue, so it runs after the
     * current UI work. Failure shows the retry layout immediately.
     */
    private void onLoadingComplete(boolean success) {

        if (success) {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    layoutFail.setVisibility(View.GONE);
                    pbLoader.setVisibility(View.GONE);
                    scrollView.setVisibility(View.VISIBLE);
                }
            };

            mainView.post(r);
        } else {
            layoutFail.setVisibility(View.VISIBLE);
            pbLoader.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (UserDetailFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * The dialog is dismissed and the field nulled, so callbacks that arrive after a pause find no
     * dialog to dismiss.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (zigyProgressDialog != null && zigyProgressDialog.isShowing()) {
            zigyProgressDialog.dismiss();
        }
        zigyProgressDialog = null;
    }

    @Override
    public void onClick(View v) {

        // Retry shows the loader and repeats the lookup request.
        if (v == btnRetry) {
            onLoadingBegin();
            ModelDeliveryAddress.getDeliveryAddressData(callbackDeliveryAddress);
        } else if (v == nextButton) {
            // Logged-in users, and guests whose email was already checked and has not changed
            // since, go straight to validation. A well-formed new email is checked on the server
            // first; the callback only records the result, so a second tap proceeds. A badly
            // formed email goes straight to validateData so the validators report it.
            if (LoginHelper.isUserLoggedIn() || (isEmailValidated && lastValidatedEmail.equals(userEmailEt.getText().toString().trim()))) {
                validateData();
            } else {
                if (Util.isEmailValid(userEmailEt.getText().toString().trim())) {
                    ModelLogin.getCheckEmailData(userEmailEt.getText().toString().trim(), callbackCheckMail);
                } else {
                    validateData();
                }
            }
        } else if (v == prescriptionDateTv) {
            showPrescriptionDatePicker();
        } else if (v == spinnerDeliveryTime) {
            if (deliveryAddressResponse == null) {
                showToast("Please wait while we load the delivery times", Toast.LENGTH_SHORT);
            } else {
                spinnerDeliveryTime.setItems(deliveryTimeList);
            }
        } else if (v == spinnerBillingState) {
            if (deliveryAddressResponse == null) {
                showToast("Please wait while we load the states", Toast.LENGTH_SHORT);
            } else {
                spinnerBillingState.setItems(stateList);
            }
        } else if (v == spinnerRelation) {
            if (deliveryAddressResponse == null) {
                showToast("Please wait while we load the relations list", Toast.LENGTH_SHORT);
            } else {
                spinnerRelation.setItems(relationList);
            }
        }
    }


    /**
     * Opens on today's date, with today as the latest selectable date, so a future date cannot be
     * picked.
     */
    private void showPrescriptionDatePicker() {
        Calendar calander = Calendar.getInstance();

        DatePickerDialog startDateDialog = new DatePickerDialog(getActivity(), prescriptionDateCallback,
                calander.get(Calendar.YEAR), calander.get(Calendar.MONTH), calander.get(Calendar.DAY_OF_MONTH));
        startDateDialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
        startDateDialog.show();
    }

    /**
     * Field validation runs when the corporate box is unchecked, or when the corporate email text
     * equals the last server-validated value, ignoring case. With the field empty, both sides are
     * "" and validation goes ahead. Otherwise the server check is started with isNextClicked set,
     * so its success callback comes back here and the flow continues without a second tap.
     */
    private void validateData() {
        // See the method comment above for which cases reach field validation.
        if (!corporateCheckbox.isChecked() || validatedCorporateEmailId.equalsIgnoreCase(corporateEmailEt.getText().toString().trim())) {
            validateUserDetailFields();
        } else {
            isNextClicked = true;
            checkCorporateEmail(true);
        }
    }

    /**
     * The && chain stops at the first failing section, so only that section's message and focus
     * change appear.
     */
    private void validateUserDetailFields() {
        if (validateUserInfo() && validatePatientInfo() && validateDeliveryAddressInfo() && validateBillingAddressInfo()) {
            executeNextAction();
        }
    }

    /**
     * isNextClicked is set before branching, so asynchronous callbacks started from here continue
     * to the summary. With the corporate box checked, an OTP dialog is opened; an empty email
     * field falls back to the stored "pref_email". Without it, a non-empty referral code with
     * referrals enabled is checked on the server, and its success goes on to the summary.
     * Otherwise the flow goes to the summary directly.
     */
    private void executeNextAction() {
        isNextClicked = true;
        try {

            if (corporateCheckbox.isChecked()) {
                OTPDialog dialog = new OTPDialog(getActivity(), this, corporateEmailEt.getText().toString().trim(),
                        userFirstNameEt.getText().toString().trim(),
                        userLastNameEt.getText().toString().trim(),
                        userEmailEt.getText().toString().trim().isEmpty() ? Pref.getStr("pref_email", "") : userEmailEt.getText().toString().trim(),
                        Pref.getStr("pref_user_id", ""),
                        "1",
                        userContactNumberEt.getText().toString().trim(),
                        userReferalEt.getText().toString());
                dialog.createOTPDialog();
            } else {
                if (!(userReferalEt.getText().toString().trim().isEmpty()) && referralEnable != 0) {

                    validateReferralCode();

                } else if (isNextClicked) {
                    goToSummaryPage();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Please check your Internet Connection and Try Again", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * The order matters: view values are copied into checkoutInfo before it is persisted, and only
     * then is the host told. Clearing isNextClicked stops later callbacks from reopening the
     * summary.
     */
    private void goToSummaryPage() {
        saveUserDetails();
        PrefHelper.saveUserDetails(checkoutInfo);
        mListener.onUserDetailFragmentInteraction("user_detail_next_clicked");
        isNextClicked = false;
    }

    /**
     * Re-enables next and marks the current email as checked. For a guest, a "204" status with the
     * message "Email exist." cancels any toast and opens the login dialog with the email
     * prefilled.
     */
    Callback<ModelLogin.CheckEmailModel> callbackCheckMail = new Callback<ModelLogin.CheckEmailModel>() {
        @Override
        public void success(ModelLogin.CheckEmailModel checkEmailModel, Response response) {
            if (isAdded()) {
                enableButtons();
                if (!LoginHelper.isUserLoggedIn()) {
                    if (checkEmailModel.status.equalsIgnoreCase("204") &&
                            checkEmailModel.message.equalsIgnoreCase("Email exist.")) {
                        // Show Login Dialog
                        cancelToast();
                        Bundle extras = new Bundle();
                        extras.putString("userEmailId", userEmailEt.getText().toString().trim());
                        Util.launchLoginDialog(getActivity(), extras);
                    }
                }
                lastValidatedEmail = userEmailEt.getText().toString().trim();
                isEmailValidated = true;
            }
        }

        @Override
        public void failure(RetrofitError error) {
            if (isAdded()) {
                Toast.makeText(getActivity(), "Please check your Internet Connection and Try Again", Toast.LENGTH_SHORT).show();
                enableButtons();
            }
        }
    };

    /**
     * Stores the trimmed OTP on checkoutInfo before it is saved in goToSummaryPage.
     */
    @Override
    public void otpEnteringSuccessful(String otp) {
        checkoutInfo.setOtp(otp.trim());
        goToSummaryPage();
    }

    /**
     * On success, each list is built only if it is still empty, so a retry keeps the first lists.
     * The lists follow the order of the response arrays, which lets saveUserDetails map a spinner
     * position back to an id. A null body clears the stored delivery address.
     */
    Callback<ModelDeliveryAddress.DeliveryAddressModel> callbackDeliveryAddress = new Callback<ModelDeliveryAddress.DeliveryAddressModel>() {
        @Override
        public void success(ModelDeliveryAddress.DeliveryAddressModel deliveryAddressModel, Response response) {
            if (isAdded()) {
                onLoadingComplete(true);
                if (zigyProgressDialog != null) {
                    zigyProgressDialog.dismiss();
                }
                if (deliveryAddressModel != null) {
                    deliveryAddressResponse = deliveryAddressModel;

                    if (deliveryTimeList == null || deliveryTimeList.isEmpty()) {
                        deliveryTimeList = new ArrayList<>();
                        ModelDeliveryAddress.DeliveryTime deliveryTime;
                        for (int i = 0; i < deliveryAddressResponse.deliveryTimeArr.size(); i++) {
                            deliveryTime = deliveryAddressResponse.deliveryTimeArr.get(i);
                            deliveryTimeList.add(deliveryTime.deliveryValue);
                        }
                    }

                    if (stateList == null || stateList.isEmpty()) {
                        stateList = new ArrayList<>();
                        ModelDeliveryAddress.State state;
                        for (int i = 0; i < deliveryAddressResponse.stateArr.size(); i++) {
                            state = deliveryAddressResponse.stateArr.get(i);
                            stateList.add(state.name);
                        }
                    }

                    if (relationList == null || relationList.isEmpty()) {
                        relationList = new ArrayList<>();
                        ModelDeliveryAddress.Relation relation;
                        for (int i = 0; i < deliveryAddressResponse.relationArr.size(); i++) {
                            relation = deliveryAddressResponse.relationArr.get(i);
                            relationList.add(relation.relationValue);
                        }
                    }
                    // Current selections are read before the items are replaced and applied again
                    // afterwards. This keeps values that autofill set before the lookup arrived.
                    String selectedState = spinnerBillingState.getSelectedItem();
                    String selectedTime = spinnerDeliveryTime.getSelectedItem();
                    String selectedRelation = spinnerRelation.getSelectedItem();
                    spinnerDeliveryTime.setItems(deliveryTimeList);
                    spinnerBillingState.setItems(stateList);
                    spinnerRelation.setItems(relationList);
                    // With no delivery time selected, the first item, index 0, is chosen.
                    if (selectedTime != null && selectedTime.length() > 0) {
                        spinnerDeliveryTime.setSelectedItem(selectedTime);
                    } else {
                        spinnerDeliveryTime.setSelectedItem(0);
                    }
                    spinnerBillingState.setSelectedItem(selectedState);
                    spinnerRelation.setSelectedItem(selectedRelation);
                } else {
                    PrefHelper.emptyDeliveryAddress();
                }
            }
        }

        @Override
        public void failure(RetrofitError error) {
            if (isAdded()) {
                // On failure the retry layout is shown instead of the form.
                if (zigyProgressDialog != null) {
                    zigyProgressDialog.dismiss();
                }
                onLoadingComplete(false);
            }
        }
    };

    /**
     * Returns the regionId of the first state whose trimmed name matches, ignoring case, and "-1"
     * when none does. For example, "goa" matches a state named "Goa ". deliveryAddressResponse
     * must already be loaded.
     */
    public String getStateCode(String stateStr) {
        ModelDeliveryAddress.State tempState;
        for (int i = 0; i < deliveryAddressResponse.stateArr.size(); i++) {
            tempState = deliveryAddressResponse.stateArr.get(i);
            if (stateStr.equalsIgnoreCase(tempState.name.trim())) {
                return tempState.regionId;
            }
        }
        return "-1";
    }

    private void setDeliveryStateKey() {
        String stateStr = deliveryStateTv.getText().toString().trim();
        deliveryStateKey = getStateCode(stateStr);
    }


    /**
     * Copies every visible field into checkoutInfo. The delivery state key is looked up from the
     * state text first, so it always reflects what is shown. The patient block is filled only when
     * the cart needs a prescription.
     */
    private void saveUserDetails() {
        ModelDeliveryAddress.State state;
        setDeliveryStateKey();
        checkoutInfo.getUserInfo().setFirstName(userFirstNameEt.getText().toString().trim());
        checkoutInfo.getUserInfo().setLastName(userLastNameEt.getText().toString().trim());
        checkoutInfo.getUserInfo().setContactNumber(userContactNumberEt.getText().toString().trim());
        checkoutInfo.getUserInfo().setEmail(userEmailEt.getText().toString().trim());
        checkoutInfo.getUserInfo().setCorporateEmail(corporateEmailEt.getText().toString().trim());
        checkoutInfo.getUserInfo().setIsCorporateAvailing(corporateCheckbox.isChecked());
        checkoutInfo.getUserInfo().setReferralCode(userReferalEt.getText().toString().trim());


        if (cart.prescriptionRequired != 0) {
            checkoutInfo.prescriptionRequired = cart.prescriptionRequired;
            // prescriptionId stays null when the cart holds no prescription object.
            checkoutInfo.prescriptionId = cart.prescription != null ? cart.prescription.prescriptionId : null;
            checkoutInfo.getPatientInfo().setPatientName(patientNameEt.getText().toString().trim());

            if (corporateCheckbox.isChecked()) {
                // The spinner position indexes relationArr, because relationList was built in the
                // same order.
                ModelDeliveryAddress.Relation relation = deliveryAddressResponse.relationArr.get(spinnerRelation.getSelectedPosition());
                relationKey = relation.relationId;
                checkoutInfo.getPatientInfo().setRelation(relationKey);
                checkoutInfo.getPatientInfo().setRelationValue(spinnerRelation.getSelectedItem());

            } else if (isRelationPresent()) {
                checkoutInfo.getPatientInfo().setRelation(cart.prescription.details.relationId);
                checkoutInfo.getPatientInfo().setRelationValue(cart.prescription.details.relation);
            } else {
                checkoutInfo.getPatientInfo().setRelation("");
                checkoutInfo.getPatientInfo().setRelationValue("");
            }
            checkoutInfo.getPatientInfo().setDoctorName(doctorNameEt.getText().toString().trim());
            checkoutInfo.getPatientInfo().setPrescriptionDate(prescriptionDateTimestamp);
            checkoutInfo.getPatientInfo().setPrescriptionContactNumber(prescriptionContactNumberEt.getText().toString().trim());
            checkoutInfo.getPatientInfo().setPatientEmail(patientEmailIdEt.getText().toString().trim());
        }
        // These receiver preferences are read back by setUserDetails, but only when their pincode
        // equals the current "pref_pincode".
        Pref.setStr("pref_receiver_first_name", deliveryAddressFirstNameEt.getText().toString().trim());
        Pref.setStr("pref_receiver_last_name", deliveryAddressLastNameEt.getText().toString().trim());
        Pref.setStr("pref_receiver_add_line1", deliveryAddress1Et.getText().toString().trim());
        Pref.setStr("pref_receiver_add_line2", deliveryAddress2Et.getText().toString().trim());
        Pref.setStr("pref_receiver_add_pincode", deliveryPincodeTv.getText().toString().trim());


        checkoutInfo.getDeliveryAddress().setFirstName(deliveryAddressFirstNameEt.getText().toString().trim());
        checkoutInfo.getDeliveryAddress().setLastName(deliveryAddressLastNameEt.getText().toString().trim());
        checkoutInfo.getDeliveryAddress().setLine1(deliveryAddress1Et.getText().toString().trim());
        checkoutInfo.getDeliveryAddress().setLine2(deliveryAddress2Et.getText().toString().trim());
        checkoutInfo.getDeliveryAddress().setCity(deliveryCityTv.getText().toString().trim());
        checkoutInfo.getDeliveryAddress().setState(deliveryStateKey);
        checkoutInfo.getDeliveryAddress().setStateValue(deliveryStateTv.getText().toString().trim());
        checkoutInfo.getDeliveryAddress().setDeliveryTimeValue(spinnerDeliveryTime.getSelectedItem());

        // With the same-address box checked, billing mirrors delivery, including the delivery
        // state key and pincode.
        if (billingAdressCheckbox.isChecked()) {
            billingStateKey = deliveryStateKey;
            checkoutInfo.getBillingAddress().setIsSameToDeliveryAddress(true);

            checkoutInfo.getBillingAddress().setFirstName(deliveryAddressFirstNameEt.getText().toString().trim());
            checkoutInfo.getBillingAddress().setLastName(deliveryAddressLastNameEt.getText().toString().trim());
            checkoutInfo.getBillingAddress().setLine1(deliveryAddress1Et.getText().toString().trim());
            checkoutInfo.getBillingAddress().setLine2(deliveryAddress2Et.getText().toString().trim());
            checkoutInfo.getBillingAddress().setCity(deliveryCityTv.getText().toString().trim());
            checkoutInfo.getBillingAddress().setState(billingStateKey);
            checkoutInfo.getBillingAddress().setStateValue(deliveryStateTv.getText().toString().trim());
            checkoutInfo.getBillingAddress().setPincode(deliveryPincodeTv.getText().toString().trim());
        } else {
            checkoutInfo.getBillingAddress().setIsSameToDeliveryAddress(false);

            checkoutInfo.getBillingAddress().setFirstName(billingAddressFirstNameEt.getText().toString().trim());
            checkoutInfo.getBillingAddress().setLastName(billingAddressLastNameEt.getText().toString().trim());
            checkoutInfo.getBillingAddress().setLine1(billingAddress1Et.getText().toString().trim());
            checkoutInfo.getBillingAddress().setLine2(billingAddress2Et.getText().toString().trim());
            checkoutInfo.getBillingAddress().setCity(billingCityEt.getText().toString().trim());
            // The billing state id comes from the spinner position in stateArr, which has the same
            // order as stateList.
            state = deliveryAddressResponse.stateArr.get(spinnerBillingState.getSelectedPosition());
            billingStateKey = state.regionId;
            checkoutInfo.getBillingAddress().setState(billingStateKey);
            checkoutInfo.getBillingAddress().setStateValue(spinnerBillingState.getSelectedItem());
            checkoutInfo.getBillingAddress().setPincode(billingPincodeEt.getText().toString().trim());
        }
    }

    /**
     * Restores the saved CheckoutInfo into the views. When the cart's prescription already carries
     * details, the patient fields are locked before they are filled. Without a prescription
     * requirement, the patient section is hidden.
     */
    private void autofillAllUserDetails() {
        autofillUserDetails();

        if (cart.prescriptionRequired != 0) {
            if (cart.prescription.details != null) {

                disablePatientFields();
            }
            autofillPatientDetails();
        } else {
            hidePatientLayout();
        }
        autofillDeliveryAddressDetails();
        autofillBillingAddressDetails();
    }


    /**
     * Logged-in users get preference values and locked fields. Guests get their saved values back,
     * with the re-enter field set to the same email so the match check passes. A saved corporate
     * email is validated again so that validatedCorporateEmailId is set.
     */
    private void autofillUserDetails() {
        if (LoginHelper.isUserLoggedIn()) {
            isUserLoggedIn = true;
            setUserDetails();
            disableUserFields();
        } else {
            isUserLoggedIn = false;


            userFirstNameEt.setText(checkoutInfo.getUserInfo().getFirstName());
            userLastNameEt.setText(checkoutInfo.getUserInfo().getLastName());
            userContactNumberEt.setText(checkoutInfo.getUserInfo().getContactNumber());
            userEmailEt.setText(checkoutInfo.getUserInfo().getEmail());
            corporateEmailEt.setText(checkoutInfo.getUserInfo().getCorporateEmail());

            userEmailReenterEt.setText(checkoutInfo.getUserInfo().getEmail());
            if (checkoutInfo.getUserInfo().getCorporateEmail().length() > 0) {
                validateCorporateId();
            }
            if (checkoutInfo.getUserInfo().isCorporateAvailing()) {
                corporateCheckbox.setChecked(true);
                relationLayout.setVisibility(View.VISIBLE);
                patientNameEt.setImeOptions(EditorInfo.IME_ACTION_DONE);
            }
        }
    }

    /**
     * Restores the patient data, including relationKey. The relation is applied only when a
     * relation value was saved.
     */
    private void autofillPatientDetails() {
        patientNameEt.setText(checkoutInfo.getPatientInfo().getPatientName());

        if (Util.isStringPresent(checkoutInfo.getPatientInfo().getRelationValue())) {
            spinnerRelation.setSelectedItem(checkoutInfo.getPatientInfo().getRelationValue());
            relationTv.setText(checkoutInfo.getPatientInfo().getRelationValue());
        }

        doctorNameEt.setText(checkoutInfo.getPatientInfo().getDoctorName());
        prescriptionDateTimestamp = checkoutInfo.getPatientInfo().getPrescriptionDate();
        prescriptionDateTv.setText(Util.getDateStr(prescriptionDateTimestamp));
        prescriptionContactNumberEt.setText(checkoutInfo.getPatientInfo().getPrescriptionContactNumber());
        patientEmailIdEt.setText(checkoutInfo.getPatientInfo().getPatientEmail());
        relationKey = checkoutInfo.getPatientInfo().getRelation();

    }

    /**
     * Restores the saved pincode, city and state rather than the current preferences.
     * saveUserDetails later recomputes deliveryStateKey from the state text.
     */
    private void autofillDeliveryAddressDetails() {
        deliveryAddressFirstNameEt.setText(checkoutInfo.getDeliveryAddress().getFirstName());
        deliveryAddressLastNameEt.setText(checkoutInfo.getDeliveryAddress().getLastName());
        deliveryAddress1Et.setText(checkoutInfo.getDeliveryAddress().getLine1());
        deliveryAddress2Et.setText(checkoutInfo.getDeliveryAddress().getLine2());
        deliveryCityTv.setText(checkoutInfo.getDeliveryAddress().getCity());
        deliveryStateTv.setText(checkoutInfo.getDeliveryAddress().getStateValue());
        deliveryPincodeTv.setText(checkoutInfo.getDeliveryAddress().getPincode());
        spinnerDeliveryTime.setSelectedItem(checkoutInfo.getDeliveryAddress().getDeliveryTimeValue());
        deliveryStateKey = checkoutInfo.getDeliveryAddress().getState();
    }

    private void autofillBillingAddressDetails() {
        // Only a billing address that differed from delivery is restored; otherwise the checkbox
        // and layout are left as the layout defines them.
        if (!checkoutInfo.getBillingAddress().isSameToDeliveryAddress()) {

            billingAddressFirstNameEt.setText(checkoutInfo.getBillingAddress().getFirstName());
            billingAddressLastNameEt.setText(checkoutInfo.getBillingAddress().getLastName());
            billingAddress1Et.setText(checkoutInfo.getBillingAddress().getLine1());
            billingAddress2Et.setText(checkoutInfo.getBillingAddress().getLine2());
            billingCityEt.setText(checkoutInfo.getBillingAddress().getCity());
            spinnerBillingState.setSelectedItem(checkoutInfo.getBillingAddress().getStateValue());
            billingPincodeEt.setText(checkoutInfo.getBillingAddress().getPincode());
            billingAddressLayout.setVisibility(View.VISIBLE);
            billingAdressCheckbox.setChecked(false);
            billingStateKey = checkoutInfo.getBillingAddress().getState();
        }
    }

    /**
     * Also runs on LoginEvent. Logging in switches to preference values and locked fields and
     * applies the account's corporate and health wallet options again.
     */
    private void updateUserInfoSection() {
        if (LoginHelper.isUserLoggedIn()) {
            isUserLoggedIn = true;
            checkoutInfo.getUserInfo().setIsUserLoggedIn(true);
            setUserDetails();
            disableUserFields();
            adfsSetUp();

        } else {
            isUserLoggedIn = false;
            noCorporateEmail();
            checkoutInfo.getUserInfo().setIsUserLoggedIn(false);
        }
    }

    /**
     * Loaded from preferences in adfsSetUp; 1 and a stored number change what the corporate
     * section shows.
     */
    private int isAdfs;
    private String healthWalletNumber;

    /**
     * When "pref_is_adfs" is 1, the corporate and health wallet options are unchecked and hidden
     * and a confirmation text is shown. The text includes the health wallet number when one is
     * stored and non-empty. Any other value shows both checkboxes and hides the text.
     */
    private void adfsSetUp() {

        isAdfs = Pref.getInt("pref_is_adfs", 0);
        healthWalletNumber = Pref.getStr("pref_health_wallet_number", null);
        if (isAdfs == 1) {
            corporateCheckbox.setChecked(false);
            corporateCheckbox.setVisibility(View.GONE);
            healthWalletCheckbox.setVisibility(View.GONE);
            corporateEmailEt.setVisibility(View.GONE);
            tvAdfsHealthWalletApplied.setVisibility(View.VISIBLE);
            if (healthWalletNumber != null && !healthWalletNumber.isEmpty()) {
                tvAdfsHealthWalletApplied.setText("Your HealthWallet number " + healthWalletNumber + " is verified.");
            } else {
                tvAdfsHealthWalletApplied.setText("Corporate account is verified.");
            }
        } else {
            corporateCheckbox.setVisibility(View.VISIBLE);
            healthWalletCheckbox.setVisibility(View.VISIBLE);
            tvAdfsHealthWalletApplied.setVisibility(View.GONE);
        }
    }

    private void noCorporateEmail() {
        corporateCheckbox.setChecked(false);
    }

    /**
     * Fills the user section from login preferences, defaulting to "N" for the names and "0" for
     * the number. The saved receiver address is restored only when its pincode equals the current
     * one. For example, "110001" saved and "110001" current fills the fields, while "560001"
     * current leaves them untouched. A corporate account also gets its corporate email filled and
     * checked on the server.
     */
    private void setUserDetails() {
        userFirstNameEt.setText(Pref.getStr("pref_first_name", "N"));
        userLastNameEt.setText(Pref.getStr("pref_last_name", "N"));
        userContactNumberEt.setText(Pref.getStr("pref_contact_number", "0"));
        userEmailEt.setText(Pref.getStr("pref_email", ""));
        userReferalEt.setText(Pref.getStr("pref_referral_code", "").trim());

        referralEnable = Pref.getInt("pref_referral_enable", 0);
        if (referralEnable == 1) {

            referal_layout.setVisibility(View.VISIBLE);
        } else {
            referal_layout.setVisibility(View.GONE);
        }

        if (!Pref.getStr("pref_referral_code", "").trim().isEmpty()) {
            userReferalEt.setEnabled(false);
        }
        L.e("prefcode " + Pref.getStr("pref_pincode", ""));
        L.e("PrevPrefcode " + Pref.getStr("pref_receiver_add_pincode", ""));
        if (Pref.getStr("pref_receiver_add_pincode", "").equalsIgnoreCase(Pref.getStr("pref_pincode", ""))) {
            deliveryAddressFirstNameEt.setText(Pref.getStr("pref_receiver_first_name", ""));
            deliveryAddressLastNameEt.setText(Pref.getStr("pref_receiver_last_name", ""));
            deliveryAddress1Et.setText(Pref.getStr("pref_receiver_add_line1", ""));
            deliveryAddress2Et.setText(Pref.getStr("pref_receiver_add_line2", ""));
        }
        if (LoginHelper.isCorporateEmail()) {
            corporateEmailEt.setText(Util.emptyIfNull(Pref.getStr("pref_corporate_email", "")));
            validateCorporateId();

        }
    }

    /**
     * Locks the email and hides its re-entry field. A corporate account shows its corporate email
     * read-only and checks the corporate box, which also triggers that box's listener. Any other
     * account has the box unchecked.
     */
    private void disableUserFields() {
        userEmailEt.setEnabled(false);
        userEmailReenterEt.setVisibility(View.GONE);

        if (LoginHelper.isCorporateEmail()) {
            corporateEmailEt.setVisibility(View.VISIBLE);
            corporateEmailEt.setEnabled(false);
            corporateCheckbox.setChecked(true);
            relationLayout.setVisibility(View.VISIBLE);
            patientNameEt.setImeOptions(EditorInfo.IME_ACTION_DONE);
        } else {
            noCorporateEmail();
        }
    }

    /**
     * A null cart leaves the section as it is. If the cart needs a prescription but holds none,
     * the cart screen is reopened and this activity finishes. Also runs on CartRefreshEvent.
     */
    private void updatePatientInfoSection() {
        if (cart != null) {
            if (cart.prescriptionRequired != 0) {
                if (cart.prescription != null) {
                    if (cart.prescription.details != null) {
                        setPatientDetails();
                        disablePatientFields();
                    }
                    showPatientLayout();
                } else {
                    Intent in = new Intent(getActivity(), CartActivity.class);
                    in.setFlags(in.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
                    in.putExtra("id_directly_launched ", true);
                    startActivity(in);
                    getActivity().finish();
                }

            } else {
                hidePatientLayout();
            }
        }
    }

    /**
     * Copies the prescription's patient data into the views. The patient email field is hidden
     * when the prescription has no email.
     */
    private void setPatientDetails() {
        Cart.Patient patientDetails = cart.prescription.details;
        patientNameEt.setText(patientDetails.patientName);
        doctorNameEt.setText(patientDetails.doctorName);
        prescriptionDateTimestamp = patientDetails.prescriptionDate;
        prescriptionDateTv.setText(Util.getDateStr(patientDetails.prescriptionDate));
        prescriptionContactNumberEt.setText(patientDetails.patientPhone);
        if (isRelationPresent()) {

            spinnerRelation.setSelectedItem(patientDetails.relation);
            relationTv.setText(patientDetails.relation);
        }

        if (patientDetails.patientEmail != null && !patientDetails.patientEmail.equalsIgnoreCase("")) {
            patientEmailIdEt.setText(patientDetails.patientEmail);
        } else {
            patientEmailIdEt.setVisibility(View.GONE);
        }
    }


    /**
     * A known relation is shown as locked text; otherwise the spinner stays available so one can
     * be chosen.
     */
    private void disablePatientFields() {
        patientNameEt.setEnabled(false);
        doctorNameEt.setEnabled(false);
        prescriptionContactNumberEt.setEnabled(false);
        patientEmailIdEt.setEnabled(false);
        if (isRelationPresent()) {
            spinnerRelation.setVisibility(View.GONE);
            relationTv.setVisibility(View.VISIBLE);
        } else {
            spinnerRelation.setVisibility(View.VISIBLE);
            relationTv.setVisibility(View.GONE);
        }
    }

    /**
     * Needs both a relation name and a relation id. cart.prescription must not be null here.
     */
    private boolean isRelationPresent() {
        Cart.Patient patientDetails = cart.prescription.details;
        return (patientDetails != null && Util.isStringPresent(patientDetails.relation) && Util.isStringPresent(patientDetails.relationId));
    }


    private void hidePatientLayout() {
        LinearLayout pateintInfoLayout = (LinearLayout) mainView.findViewById(R.id.user_detail_patient_info_layout);
        ZigyTextView pateintInfoTv = (ZigyTextView) mainView.findViewById(R.id.user_detail_patient_info_text);
        pateintInfoLayout.setVisibility(View.GONE);
        pateintInfoTv.setVisibility(View.GONE);
    }

    private void showPatientLayout() {
        LinearLayout pateintInfoLayout = (LinearLayout) mainView.findViewById(R.id.user_detail_patient_info_layout);
        ZigyTextView pateintInfoTv = (ZigyTextView) mainView.findViewById(R.id.user_detail_patient_info_text);
        pateintInfoLayout.setVisibility(View.VISIBLE);
        pateintInfoTv.setVisibility(View.VISIBLE);

    }

    /**
     * Reads pincode, city and state from preferences. Only the pincode is also written into
     * checkoutInfo at this point.
     */
    private void setPincode() {
        String pincode = Pref.getStr("pref_pincode", "");
        deliveryPincodeTv.setText(pincode);
        checkoutInfo.getDeliveryAddress().setPincode(pincode);
        deliveryCityTv.setText(Pref.getStr("pref_city", ""));
        deliveryStateTv.setText(Pref.getStr("pref_state", ""));
    }

    /**
     * Logged-in users only need a 10-character contact number, plus a valid corporate email when
     * that box is checked, since their other fields come from their account. Guests must pass
     * every check in order. When logged in and the first branch fails, the second branch is false
     * at once, so only the first branch's message shows.
     */
    private boolean validateUserInfo() {
        return (isUserLoggedIn && validateEditTextMinLen(userContactNumberEt, 10, "User Info : Enter a valid Mobile Number")
                && ((!corporateCheckbox.isChecked()) || validateEmailEditText(corporateEmailEt, "User Info: Enter a valid Corporate Email id")))
                || (!isUserLoggedIn && validateEditText(userFirstNameEt, "User Info: Enter First Name")
                && validateEditText(userLastNameEt, "User Info: Enter Last Name")
                && validateEditTextMinLen(userContactNumberEt, 10, "User Info: Enter a valid Mobile Number")
                && validateEmailEditText(userEmailEt, "User Info: Enter a valid Email id")
                && validateEditTextValuesMatch(userEmailEt, userEmailReenterEt, "User Info: Email id does not match")
                && ((!corporateCheckbox.isChecked()) || validateEmailEditText(corporateEmailEt, "User Info: Enter a valid Corporate Email id")));
    }


    /**
     * No prescription requirement means the section is valid. Details already present on the
     * prescription leave only the relation to check. Otherwise every field is checked; a blank
     * patient email is allowed, but a filled one must be well formed.
     */
    private boolean validatePatientInfo() {
        boolean isValid = false;

        if (cart.prescriptionRequired == 0) {
            isValid = true;
        } else {
            if (cart.prescription.details != null) {

                isValid = validateRelationship();
            } else {
                isValid = validateEditText(patientNameEt, "Patient Info : Enter Patient Name")
                        && validateRelationship()
                        && validateEditText(doctorNameEt, "Patient Info : Enter Doctor Name")
                        && validateDateInput(prescriptionDateTv, "Patient Info : Select Prescription Date")
                        && validateEditTextMinLen(prescriptionContactNumberEt, 10, "Patient Info : Enter a valid Mobile Number")
                        && validateDate()
                        && ((patientEmailIdEt.getText().toString().trim().length() == 0) || validateEmailEditText(patientEmailIdEt, "Patient Info : Enter a valid Email id"));
            }
        }
        return isValid;
    }

    /**
     * A relation is required only while the corporate box is checked; unchecked always returns
     * true.
     */
    private boolean isRelationValid() {
        return !corporateCheckbox.isChecked() || spinnerRelation.getSelectedItem().length() > 0;
    }


    private boolean validateDeliveryAddressInfo() {
        return validateEditText(deliveryAddressFirstNameEt, "Delivery Address: Enter First Name")
                && validateEditText(deliveryAddressLastNameEt, "Delivery Address: Enter Last Name")
                && validateEditText(deliveryAddress1Et, "Delivery Address: Enter Address Line 1");
    }


    /**
     * A checked same-address box skips every billing check. The pincode must be at least 6
     * characters, and the state spinner must have a non-blank selection.
     */
    private boolean validateBillingAddressInfo() {
        return billingAdressCheckbox.isChecked() || (validateEditText(billingAddressFirstNameEt, "Billing Address: Enter First Name")
                && validateEditText(billingAddressLastNameEt, "Billing Address: Enter Last Name")
                && validateEditText(billingAddress1Et, "Billing Address: Enter Address Line 1")
                && validateEditText(billingCityEt, "Billing Address: Enter City")
                && validateEditTextMinLen(billingPincodeEt, 6, "Billing Address: Enter valid Pincode")
                && validateSpinner(spinnerBillingState, "Billing Address: Enter State"));

    }

    private boolean validateRelationship() {
        boolean isValid = false;
        if (isRelationValid()) {
            isValid = true;
        } else {
            showToast("Patient Info : Select Patient Relation.", Toast.LENGTH_SHORT);
        }
        return isValid;
    }

    /**
     * Returns whether the given EditText's trimmed text is non-empty; shows an error otherwise.
     */
    private boolean validateEditText(EditText editTextToCheckSize, String errorMsg) {
        boolean isTextLenGreaterThanZero = false;
        if (TextUtils.isEmpty(editTextToCheckSize.getText().toString().trim())) {
            showToast(errorMsg, Toast.LENGTH_SHORT);
            editTextToCheckSize.requestFocus();
        } else {
            isTextLenGreaterThanZero = true;
        }
        return isTextLenGreaterThanZero;
    }


    /**
     * Compares in seconds. A date picked today resolves to midnight and passes. A future date can
     * only come from restored or cart data, because the picker caps the date at today.
     */
    private boolean validateDate() {
        boolean isOk = true;
        Calendar now = Calendar.getInstance();

        if (prescriptionDateTimestamp > (now.getTimeInMillis() / 1000)) {
            showToast("Prescription Info : Prescription Date cannot be future date", Toast.LENGTH_LONG);
            isOk = false;
        }
        return isOk;
    }

    /**
     * Returns whether the given TextView's trimmed text is non-empty; shows an error otherwise.
     */
    private boolean validateDateInput(TextView textViewToCheckSize, String errorMsg) {
        boolean isTextLenGreaterThanZero = false;
        if (TextUtils.isEmpty(textViewToCheckSize.getText().toString().trim())) {
            showToast(errorMsg, Toast.LENGTH_SHORT);
            textViewToCheckSize.requestFocus();
        } else {
            isTextLenGreaterThanZero = true;
        }
        return isTextLenGreaterThanZero;
    }

    /**
     * Validate email ID of editext in form
     */
    private boolean validateEmailEditText(EditText editTextEmail, String errorMsg) {
        boolean isEmailvalid = false;
        if (Util.isEmailValid(editTextEmail.getText().toString().trim())) {
            isEmailvalid = true;
        } else {
            showToast(errorMsg, Toast.LENGTH_SHORT);
            editTextEmail.requestFocus();
        }
        return isEmailvalid;
    }

    /**
     * Emptiness is tested on the trimmed text, but the length on the raw text. For example,
     * "9876543210" passes a minimum of 10, while "98765" fails with a toast and focus.
     */
    private boolean validateEditTextMinLen(EditText editTextToCheckSize, int length, String errorMsg) {
        boolean isTextLenGreaterTahnSize = false;
        if (TextUtils.isEmpty(editTextToCheckSize.getText().toString().trim()) || editTextToCheckSize.getText().length() < length) {
            showToast(errorMsg, Toast.LENGTH_SHORT);
            editTextToCheckSize.requestFocus();
        } else {
            isTextLenGreaterTahnSize = true;
        }
        return isTextLenGreaterTahnSize;
    }

    /**
     * validates whether the EditText have the same value or not
     */
    private boolean validateEditTextValuesMatch(EditText editText1, EditText editText2, String errorMsg) {
        boolean isSame = false;
        // Compares trimmed values ignoring case, and moves focus to the second field when they
        // differ.
        if (editText1.getText().toString().trim().equalsIgnoreCase(editText2.getText().toString().trim())) {
            isSame = true;
        } else {
            showToast(errorMsg, Toast.LENGTH_SHORT);
            editText2.requestFocus();
        }
        return isSame;
    }

    /**
     * Validate selected spinner
     */
    private boolean validateSpinner(ZigySpinner spinnerToValidate, String errorMsg) {
        boolean isValidated = false;
        // No focus change here, unlike the text validators.
        if (TextUtils.isEmpty(spinnerToValidate.getSelectedItem().trim())) {
            showToast(errorMsg, Toast.LENGTH_SHORT);
        } else {
            isValidated = true;
        }
        return isValidated;
    }

    /**
     * request focus on given edittext
     */
    private void requestFocus(EditText editText) {
        // Being focusable in touch mode lets requestFocus work while the user is touching the
        // screen.
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
    }

    // disabling and enabling the next button's click handling
    private void disableButtons() {
        nextButton.setOnClickListener(null);
    }

    /**
     * Method for enabling all clickable buttons
     */
    private void enableButtons() {
        nextButton.setOnClickListener(this);
    }

    @Subscribe
    public void onLoginEvent(LoginEvent event) {
        // Scrolls back to the top so the refreshed user section is in view.
        scrollView.smoothScrollTo(0, 0);
        updateUserInfoSection();
    }

    @Subscribe
    public void onCartRefreshEvent(CartRefreshEvent event) {

        // Reloads the cart before the patient section is evaluated again.
        cart = PrefHelper.getCart();
        updatePatientInfoSection();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The host is released on detach; the callbacks that use it check isAdded first.
        mListener = null;
    }

    /**
     * show toast message
     */
    private void showToast(String message, int length) {
        // Cancels the previous toast so that messages replace each other instead of queuing.
        cancelToast();
        toast = Toast.makeText(getActivity(), message, length);
        toast.show();
    }

    private void cancelToast() {
        if (toast != null) {
            toast.cancel();
        }
    }

    @Subscribe
    public void onLoginDialogDismissEvent(LoginDialogDismissEvent event) {
        // Clear the email fields
        userEmailEt.setText("");
        // Clearing both email fields and refocusing lets the user type a different address.
        userEmailReenterEt.setText("");
        userEmailEt.requestFocus();
    }

    @Subscribe
    public void onHealthWalletDismissEvent(VerifyHealthWalletEvent event) {
        // Unchecking fires the checkbox listener, which hides the relation row unless the
        // corporate box is checked.
        healthWalletCheckbox.setChecked(false);
    }
}
