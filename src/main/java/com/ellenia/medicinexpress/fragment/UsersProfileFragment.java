/*
 * Loads, shows and edits the signed-in user's profile. onCreateView binds the views, registers
 * with the event bus and, when online, starts loadUserDetails. The load response and the save
 * response both go through parseResponse, which fills the form, updates LoginHelper and
 * preferences, and builds the state list. sendSaveRequest depends on that list to turn the spinner
 * position into a region id. A LoginEvent arriving on the bus repeats either the load or the save,
 * depending on loadingUsertDetails and userDetailObj.
 */
package com.ellenia.medicinexpress.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellenia.medicinexpress.activity.BaseActivity;
import com.ellenia.medicinexpress.dialogs.ChangePasswordDialog;
import com.ellenia.medicinexpress.dialogs.HealthWalletChangePinDialog;
import com.ellenia.medicinexpress.event.LoginEvent;
import com.ellenia.medicinexpress.helper.LoginHelper;
import com.ellenia.medicinexpress.helper.ResponseCallback;
import com.ellenia.medicinexpress.model.ModelUserDetail;
import com.ellenia.medicinexpress.utility.BusProvider;
import com.ellenia.medicinexpress.utility.Pref;
import com.ellenia.medicinexpress.utility.Util;
import com.ellenia.medicinexpress.views.ZigyIndeterminateProgressBar;
import com.ellenia.medicinexpress.views.ZigySpinner;
import com.ellenia.medicinexpress.views.ZigyTextView;
import com.pmhlc.zigy.R;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class UsersProfileFragment extends Fragment implements View.OnClickListener {
    /**
     * Last response that carried a customer. Its state list maps spinner positions to region ids
     * in sendSaveRequest. While it is null, onLoginEvent reloads instead of saving.
     */
    ModelUserDetail.UserDetailModel userDetailObj;
    ModelUserDetail.UserEditRequest editRequest;
    private EditText firstNameEditText;
    private EditText lastNameEditText;
    private EditText contactNoEditTex;
    private EditText address_1_EditText;
    private EditText address_2_EditText;
    private EditText cityEditText;
    private ZigySpinner stateSpinner;
    private EditText pincodeEditText;
    private EditText corporateEmailEt;
    private Button save;
    private Button btnRetry;
    private View layout_fail;
    private ZigyIndeterminateProgressBar pbLoader;
    private ScrollView svMain;
    View rootView;
    private ZigyTextView emailTextView;
    Toast toast;
    /**
     * Set at the start of every loadUserDetails call and cleared by the failure callback or by a
     * success with a body. While it is set, onLoginEvent reloads rather than saves.
     */
    Boolean loadingUsertDetails = false;
    private ZigyTextView changePassword;
    private TextView healthWalletPin;
    /**
     * Set when a save request goes out. parseResponse shows "Profile Details Updated." once and
     * clears it, but only when the response has a state list; any failure path clears it without a
     * toast.
     */
    private boolean saveFlag = false;
    private ZigyTextView tvHealthWalletNo;
    private LinearLayout layoutHealthWallet;
    private CheckBox referralCheckbox;
    private ZigyTextView innerCircleHelpText;
    private ZigyTextView innerCircleCard;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so LoginEvents reach this fragment
        // only while its view exists.
        BusProvider.getInstance().register(this);
        rootView = inflater.inflate(R.layout.fragment_user_profile,
                container, false);
        pbLoader = (ZigyIndeterminateProgressBar) rootView.findViewById(R.id.pbLoader);
        layout_fail = rootView.findViewById(R.id.layout_fail);
        btnRetry = (Button) rootView.findViewById(R.id.btnRetry);
        svMain = (ScrollView) rootView.findViewById(R.id.user_profiles_scroll_view);
        btnRetry.setOnClickListener(this);

        firstNameEditText = (EditText) rootView.findViewById(R.id.user_profile_user_first_name);
        lastNameEditText = (EditText) rootView.findViewById(R.id.user_profile_user_last_name);
        contactNoEditTex = (EditText) rootView.findViewById(R.id.user_profile_user_contact_number);
        emailTextView = (ZigyTextView) rootView.findViewById(R.id.user_profile_user_email_id);
        address_1_EditText = (EditText) rootView
                .findViewById(R.id.user_profile_delivery_address_line1);
        address_2_EditText = (EditText) rootView
                .findViewById(R.id.user_profile_delivery_address_line2);
        cityEditText = (EditText) rootView.findViewById(R.id.user_profile_delivery_address_city);
        stateSpinner = (ZigySpinner) rootView
                .findViewById(R.id.user_profile_delivery_address_state_spinner);

        //adfs support
        corporateEmailEt = (EditText) rootView.findViewById(R.id.user_profile_user_corporate_email_id);
        //coupon
        referralCheckbox = (CheckBox) rootView.findViewById(R.id.user_profile_referee_checkbox);
        innerCircleHelpText = (ZigyTextView) rootView.findViewById(R.id.inner_circle_help_text);
        innerCircleCard = (ZigyTextView) rootView.findViewById(R.id.innerCircleCard);

        pincodeEditText = (EditText) rootView
                .findViewById(R.id.user_profile_delivery_address_pincode);
        save = (Button) rootView.findViewById(R.id.user_profile_next_button);
        save.setOnClickListener(this);

        tvHealthWalletNo = (ZigyTextView) rootView.findViewById(R.id.user_profile_user_health_wallet_id);
        layoutHealthWallet = (LinearLayout) rootView.findViewById(R.id.layoutHealthWallet);
        healthWalletPin = (TextView) rootView.findViewById(R.id.change_health_card_pin);
        
        // change password
        changePassword = (ZigyTextView) rootView.findViewById(R.id.user_profile_change_password_text);
        changePassword.setOnClickListener(this);

        // When offline, the form and spinner are hidden and the failure layout with its retry
        // button is shown instead.
        if (!Util.isNetworkAvailable(getActivity())) {
            toast = Toast.makeText(getActivity(),
                    "Please check your internet connection", Toast.LENGTH_SHORT);
            toast.show();
            svMain.setVisibility(View.GONE);
            layout_fail.setVisibility(View.VISIBLE);
            pbLoader.setVisibility(View.GONE);
        } else {
            // The request completes later through Retrofit's callback on the main thread, so
            // onLoadingBegin still runs before onLoadingComplete can hide the spinner.
            loadUserDetails();
            onLoadingBegin();
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BusProvider.getInstance().unregister(this);
    }

    private void saveUserDetails(ModelUserDetail.UserEditRequest editRequest) {
        // When offline, the failure layout is shown and no request is sent; the form stays visible
        // with its current values.
        if (!Util.isNetworkAvailable(getActivity())) {
            toast = Toast.makeText(getActivity(),
                    "Please check your internet connection", Toast.LENGTH_SHORT);
            toast.show();
            layout_fail.setVisibility(View.VISIBLE);
            pbLoader.setVisibility(View.GONE);
        } else {
            // Marks this as a save, so parseResponse adds the confirmation toast when the response
            // arrives.
            saveFlag = true;
            // Util keeps the dialog it creates; each callback closes it through
            // Util.dismissZigyProgressDialog.
            Util.showZigyProgressDialog(getActivity());
            ModelUserDetail.editUserDetailData(editRequest,
                    new ResponseCallback<ModelUserDetail.UserDetailModel>(getActivity()) {
                        @Override
                        public void successCall(ModelUserDetail.UserDetailModel userDetailModel,
                                Response response) {
                                Util.dismissZigyProgressDialog();
                            // The response can arrive after the fragment is detached, and
                            // parseResponse needs the views and the activity.
                            if (UsersProfileFragment.this.isAdded()) {
                                UsersProfileFragment.this.parseResponse(userDetailModel);
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                                Util.dismissZigyProgressDialog();
                            saveFlag = false;
                            if (UsersProfileFragment.this.isAdded()) {
                                Toast.makeText(UsersProfileFragment.this.getActivity(),
                                        "Please check your Internet Connection and Try Again",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }


    private void loadUserDetails() {
        // Set before the network check, so an offline attempt leaves it set and a later LoginEvent
        // retries the load.
        loadingUsertDetails = true;
        if (!Util.isNetworkAvailable(getActivity())) {
            toast = Toast.makeText(getActivity(),
                    "Please check your internet connection", Toast.LENGTH_SHORT);
            toast.show();
            svMain.setVisibility(View.GONE);
            layout_fail.setVisibility(View.VISIBLE);
            pbLoader.setVisibility(View.GONE);
        } else {
            ModelUserDetail.getUserDetailData(
                    new ResponseCallback<ModelUserDetail.UserDetailModel>(getActivity()) {
                        @Override
                        public void successCall(ModelUserDetail.UserDetailModel userDetailModel,
                                Response response) {

                            // A null body shows the failure layout and leaves loadingUsertDetails
                            // set.
                            if (userDetailModel != null) {
                                loadingUsertDetails = false;
                                if(UsersProfileFragment.this.isAdded()) {
                                    parseResponse(userDetailModel);
                                    onLoadingComplete(true);
                                }
                            } else {
                                onLoadingComplete(false);
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            onLoadingComplete(false);
                            loadingUsertDetails = false;
                            if(UsersProfileFragment.this.isAdded()) {
                                Toast.makeText(UsersProfileFragment.this.getActivity(),
                                        "Please check your Internet Connection and Try Again",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }


    private void parseResponse(ModelUserDetail.UserDetailModel userDetailModel) {
        // A missing customer means the server returned no profile. Its message is shown as a
        // toast, and the form and userDetailObj are left unchanged.
        if (userDetailModel.customer != null) {
            userDetailObj = userDetailModel;
            // The name, phone, corporate email and wallet number are passed to LoginHelper before
            // the form is filled.
            LoginHelper.updateUserDetails(userDetailModel.customer.first_name,
                    userDetailModel.customer.last_name, userDetailModel.customer.phone,
                    userDetailModel.customer.corporateEmail,
                    userDetailModel.customer.healthWalletNo);
            firstNameEditText.setText(Util.emptyIfNull(userDetailModel.customer.first_name));
            lastNameEditText.setText(Util.emptyIfNull(userDetailModel.customer.last_name));
            contactNoEditTex.setText(Util.emptyIfNull(userDetailModel.customer.phone));
            // The email shown comes from the stored preference, not from this response.
            emailTextView.setText(Pref.getStr("pref_email", ""));
            address_1_EditText.setText(Util.emptyIfNull(userDetailModel.customer.address_line_1));
            address_2_EditText.setText(Util.emptyIfNull(userDetailModel.customer.address_line_2));
            cityEditText.setText(Util.emptyIfNull(userDetailModel.customer.city));
            pincodeEditText.setText(Util.emptyIfNull(userDetailModel.customer.pincode));
            corporateEmailEt.setText(Util.emptyIfNull(userDetailModel.customer.corporateEmail));
            // Corporate email is editable only when pref_is_adfs is 0, which is also the default
            // when the preference is unset.
            corporateEmailEt.setEnabled(Pref.getInt("pref_is_adfs", 0) == 0);

            // coupon
            // if referralEnable = 1 ,isReferee = 0 : show check box of apply referral code
            if(userDetailModel.customer.referralEnable ==1 && userDetailModel.customer.isReferee == 0){
                referralCheckbox.setVisibility(View.VISIBLE);
                referralCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if(isChecked){
                            innerCircleHelpText.setVisibility(View.VISIBLE);
                        }else{
                            innerCircleHelpText.setVisibility(View.GONE);
                        }

                    }
                });
            }else{
                innerCircleHelpText.setVisibility(View.GONE);
                referralCheckbox.setVisibility(View.GONE);
            }
            // if referral enabled and isReferee == 1 show inner circle card
            if(userDetailModel.customer.referralEnable ==1 && userDetailModel.customer.isReferee == 1){
                innerCircleCard.setVisibility(View.VISIBLE);
                // The customer's phone number is shown as their referral code.
                innerCircleCard.setText("You are now member of Zigy InnerCircle! Share your referral code "+ userDetailModel.customer.phone + " to earn exciting rewards.");
            }else{
                innerCircleCard.setVisibility(View.GONE);
            }

            // The wallet block and the PIN-change click are enabled only when a wallet number
            // exists. sendSaveRequest later parses the number back from this TextView.
            if (userDetailModel.customer.healthWalletNo != null) {
                tvHealthWalletNo.setText(String.valueOf(userDetailModel.customer.healthWalletNo));
                layoutHealthWallet.setVisibility(View.VISIBLE);
                healthWalletPin.setOnClickListener(this);
            } else {
                layoutHealthWallet.setVisibility(View.GONE);
                healthWalletPin.setOnClickListener(null);
            }
            // State names are added in list order, so spinner position i always refers to
            // userDetailObj.state.get(i), which sendSaveRequest relies on.
            if (userDetailObj.state != null) {
                List<String> states = new ArrayList<String>();
                for (int i = 0; i < userDetailObj.state.size(); i++) {
                    states.add(userDetailObj.state.get(i).name);
                }
                stateSpinner.setItems(states);
                // The save confirmation appears only when the response includes a state list.
                if (saveFlag) {
                    Toast.makeText(getActivity(), "Profile Details Updated.", Toast.LENGTH_SHORT)
                            .show();
                    saveFlag = false;
                }
            } else {
                saveFlag = false;
            }
            stateSpinner.setSelectedItem(userDetailModel.customer.state);

            // Cached so that later code can read them; for example, sendSaveRequest reads
            // pref_referee when the checkbox is hidden. A missing wallet number is stored as an
            // empty string.
            Pref.setStr("pref_referral_code", userDetailModel.customer.referralCode);
            Pref.setInt("pref_referral_enable", userDetailModel.customer.referralEnable);
            Pref.setInt("pref_referee", userDetailModel.customer.isReferee);
            Pref.setStr("pref_health_wallet_number", userDetailModel.customer.healthWalletNo == null ? "" : String.valueOf(userDetailModel.customer.healthWalletNo));
            // The host activity must be a BaseActivity; settingRightMenu is called after the
            // preferences above are updated.
            BaseActivity activity = (BaseActivity)getActivity();
            activity.settingRightMenu();
        } else {
            saveFlag = false;
            Toast.makeText(getActivity(), userDetailModel.message, Toast.LENGTH_SHORT).show();
        }
    }

    @Subscribe
    public void onLoginEvent(LoginEvent event) {
        // Repeats whatever was in progress. An unfinished detail fetch, or one that never
        // succeeded, is reloaded; otherwise a save is built from the current form without calling
        // validateFields.
        if (loadingUsertDetails || userDetailObj == null) {
            loadUserDetails();
        } else {
            sendSaveRequest();
        }
    }


    @Override
    public void onClick(View view) {
        // The save path validates first and shows only the first error found; onLoginEvent skips
        // this check.
        if (view == save) {
            String err = validateFields();
            if (err == null) {
                sendSaveRequest();
            } else {
                Toast.makeText(getActivity(), err, Toast.LENGTH_SHORT).show();
            }
        } else if (view == changePassword) {
            ChangePasswordDialog changePasswordDialog = new ChangePasswordDialog(getActivity());
            changePasswordDialog.createDialog();
        } else if (view == healthWalletPin) {
            HealthWalletChangePinDialog changePinDialog = new HealthWalletChangePinDialog(getActivity());
            changePinDialog.createDialog();
        } else if (view == btnRetry) {
            // The loading view is shown before the request starts, as in onCreateView.
            onLoadingBegin();
            loadUserDetails();
        }
    }


    private void sendSaveRequest() {
        ModelUserDetail.Customer customer = new ModelUserDetail.Customer();
        customer.first_name = firstNameEditText.getText().toString().trim();
        customer.last_name = lastNameEditText.getText().toString().trim();
        customer.phone = contactNoEditTex.getText().toString().trim();
        customer.address_line_1 = address_1_EditText.getText().toString().trim();
        customer.address_line_2 = address_2_EditText.getText().toString().trim();
        customer.city = cityEditText.getText().toString().trim();

        //adfs support
        customer.corporateEmail = corporateEmailEt.getText().toString().trim();
        // An empty wallet text leaves healthWalletNo unset. Otherwise the displayed text must
        // parse as a long, which parseResponse's String.valueOf guarantees.
        if(!tvHealthWalletNo.getText().toString().trim().isEmpty()){
            customer.healthWalletNo = Long.parseLong(tvHealthWalletNo.getText().toString().trim());
        }
        // coupon
        if(referralCheckbox.getVisibility()== View.VISIBLE) {
            if (referralCheckbox.isChecked()) {
                customer.isReferee = 1;
            } else {
                customer.isReferee = 0;
            }
        }else{
            customer.isReferee = Pref.getInt("pref_referee", 0);
        }

        // The spinner position indexes userDetailObj.state, so this requires a successful load;
        // onLoginEvent calls this only when userDetailObj is non-null.
        int spinnerIndex = stateSpinner.getSelectedPosition();
        customer.state = userDetailObj.state.get(spinnerIndex).region_id;
        customer.pincode = pincodeEditText.getText().toString().trim();
        editRequest = new ModelUserDetail.UserEditRequest();
        // The token and customer id come from stored preferences, not from the loaded profile.
        editRequest.token = Pref.getStr("pref_token", "");
        editRequest.customer_id = Pref.getStr("pref_user_id", "");
        editRequest.customer = customer;
        saveUserDetails(editRequest);
    }


    private String validateFields() {
        String firstName = firstNameEditText.getText().toString().trim();
        String lastName = lastNameEditText.getText().toString().trim();
        String contactNo = contactNoEditTex.getText().toString().trim();
        String address_1 = address_1_EditText.getText().toString().trim();
        String city = cityEditText.getText().toString().trim();
        String state = stateSpinner.getSelectedItem();
        String pincode = pincodeEditText.getText().toString().trim();

        return firstName.equals("") ? "Please Enter First Name"
                : lastName.equals("") ? "Please Enter Last Name"
                        : contactNo.length() != 10 ? "Please Enter Mobile No."
                                : address_1.equals("") ? "Please Enter Address Line 1"
                                        : city.equals("") ? "Please Enter City"
                                                : state.equals("") ? "Please Select State"
                                                        : pincode.length() != 6
                                                                ? "Please Enter valid Pincode"
                                                                : null;

    }

    private void onLoadingBegin() {
        // While loading, the spinner is the only visible part; both the form and the failure
        // layout are hidden.
        pbLoader.setVisibility(View.VISIBLE);
        layout_fail.setVisibility(View.GONE);
        svMain.setVisibility(View.GONE);
    }

    private void onLoadingComplete(boolean success) {
        pbLoader.setVisibility(View.GONE);
        if (success) {
            // The form is revealed by posting to the root view's message queue, so it appears on a
            // later main-thread turn rather than inside the callback.
            Runnable r = new Runnable(){
                public void run() {
                    svMain.setVisibility(View.VISIBLE);
                }
            };
            rootView.post(r);
        } else {
            // On failure, the form stays hidden and only the failure layout shows; its retry
            // button goes back through onLoadingBegin and loadUserDetails.
            layout_fail.setVisibility(View.VISIBLE);
        }
    }

}
