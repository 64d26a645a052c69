/*
 * Shows a contact form: it loads an address block and a list of query types from the server, and
 * sends the user's name, email, query type and message back. onCreateView wires the views and
 * starts the content request. Both server replies arrive through Retrofit callbacks that return to
 * the view fields, and they do nothing once the fragment is detached. Submitting is gated by
 * validateFields. After a successful send, the callback clears the text fields. The view fields
 * set in initializeViews must exist before loadContactUsContent runs, because it toggles their
 * visibility.
 */
package com.ellenia.medicinexpress.fragment;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellenia.medicinexpress.activity.ContactUsActivity;
import com.ellenia.medicinexpress.helper.LoginHelper;
import com.ellenia.medicinexpress.helper.PrefHelper;
import com.ellenia.medicinexpress.model.ModelContactUsDetails;
import com.ellenia.medicinexpress.utility.Pref;
import com.ellenia.medicinexpress.utility.Util;
import com.ellenia.medicinexpress.views.ZigySpinner;
import com.ellenia.medicinexpress.views.ZigyTextView;
import com.pmhlc.zigy.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as the click listener for both submit and retry, telling them apart by view identity in
 * onClick.
 */
public class ContactUsFragment extends Fragment implements View.OnClickListener{
    private ZigySpinner queryTypeSpinner;
    private Button submitButton;
    private EditText userName;
    private EditText emailIdEt;
    private EditText commentEt;
    private WebView contactUsAddress;
    private View scrollView;

    /**
     * Read again on every onResume, so a login done while this screen was paused is picked up.
     */
    private boolean loginFlag;
    private String [] queryTypeArr;
    /**
     * Written only by parseResponse, so it holds the last response whose status and message both
     * matched.
     */
    private ModelContactUsDetails.ContactUsModel contactUsModelObj;
    private LinearLayout layoutFail;
    private ZigyTextView tvError;
    private Button btnRetry;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.fragment_contact_us, container, false);
            // Must run before loadContactUsContent, which reads layoutFail, scrollView and
            // submitButton.
            initializeViews(view);
        loadContactUsContent();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        loginFlag= LoginHelper.isUserLoggedIn();
        ((ContactUsActivity) getActivity()).setTotalCartItem(PrefHelper.getCartTotalItems());
        //if login, set the name and email
        if(loginFlag) {
            // If both name prefs are empty the field holds a single space, which validateEditText
            // trims and treats as empty.
            userName.setText(Pref.getStr("pref_first_name", "") + " " + Pref.getStr("pref_last_name", ""));
            emailIdEt.setText(Pref.getStr("pref_email", ""));
        }
    }

    /**
     * method to initialize the views
     */
    private void initializeViews(View view) {
        scrollView = view.findViewById(R.id.user_details_scroll_view);
        queryTypeSpinner = (ZigySpinner) view.findViewById(R.id.query_type_spinner);
        submitButton = (Button) view.findViewById(R.id.contact_us_submit_button);
        userName = (EditText) view.findViewById(R.id.user_name);
        emailIdEt = (EditText) view.findViewById(R.id.user_email_id);
        commentEt = (EditText) view.findViewById(R.id.comment);
        contactUsAddress = (WebView) view.findViewById(R.id.contact_address);
        contactUsAddress.setBackgroundColor(Color.TRANSPARENT);
        layoutFail=(LinearLayout)view.findViewById(R.id.layout_fail);

        tvError=(ZigyTextView)view.findViewById(R.id.tvError);
        btnRetry=(Button)view.findViewById(R.id.btnRetry);

        btnRetry.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // Any editor action on the message field, such as Done, goes through the same
        // validate-and-send path as tapping submit.
        commentEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                submitButton.performClick();
                // Returning true consumes the action, so the keyboard does not also handle it.
                return true;
            }
        });
    }

    /**
     * Each section is updated only when present, so a null address or query list leaves whatever
     * the view already showed.
     */
    private void parseResponse(ModelContactUsDetails.ContactUsModel contactDetailModel) {
        this.contactUsModelObj = contactDetailModel;

        //set the address in web view
        if (contactUsModelObj.address!=null) {
            String htmlFromServer = contactUsModelObj.address;
            // Server HTML is placed unchanged inside a body whose inline style shrinks and greys
            // h4 and p text.
            String finalHtml = "<html><head><style>h4{font-size:0.9em; color: darkslategrey; font-weight:normal} p{font-size:0.8em; color:grey}</style></head><body>"+ htmlFromServer +"</body></html>";
            // A null base URL means relative links in the server HTML have nothing to resolve
            // against.
            contactUsAddress.loadDataWithBaseURL(null, finalHtml, "text/html", "UTF-8", null);
        }

        //set the query type list in spinner
        if (contactUsModelObj.queryTypeArr!=null) {
            queryTypeArr=contactUsModelObj.queryTypeArr;
            List<String> queryTypeList = new ArrayList<>();
            // The array is copied into a list because setItems takes a List.
            Collections.addAll(queryTypeList, queryTypeArr);
            queryTypeSpinner.setItems(queryTypeList);
        }

    }

    @Override
    public void onClick(View v) {
        //clicking on submit button after validating the fields
       if(v==submitButton){
           if (validateFields()) {
               sendSaveRequest();
           }
       } else if (v == btnRetry) {
           loadContactUsContent();
        }
    }

    /**
     * All text values are trimmed before sending; the reply is handled by contactCallback.
     */
    private void sendSaveRequest() {
        ModelContactUsDetails.SendContactDetailRequest request = new ModelContactUsDetails.SendContactDetailRequest();
        request.name = userName.getText().toString().trim();
        request.email = emailIdEt.getText().toString().trim();
        request.comment = commentEt.getText().toString().trim();
        request.query_type =  queryTypeSpinner.getSelectedItem();
        ModelContactUsDetails.getUserContactDetail(request, contactCallback);
    }



    /**
     * method to validate the fields
     */
    private boolean validateFields() {

        // && short-circuits, so only the first failing check shows a toast: name, then email, then
        // query type, then message.
        return validateEditText(userName,"Please enter Name")&&
                validateEmailId()
                && validateSpinner(queryTypeSpinner,"Please select Query Type")
                && validateEditText(commentEt,"Please enter Message");
    }

    /**
     * method to validate any Text view present
     */
    private boolean validateEditText(TextView et, String errorMsg) {

        // Whitespace-only input counts as empty; focus moves to the failing field so the user
        // lands on it.
        if (TextUtils.isEmpty(et.getText().toString().trim())) {
            Toast.makeText(getActivity(),errorMsg,Toast.LENGTH_SHORT).show();
            et.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * method to validate email id
     */
    private boolean validateEmailId() {
        boolean isValid=validateEditText(emailIdEt,"Please enter Email ID");
        if (isValid){
            // The format check runs only after the non-empty check passes; unlike the empty case,
            // focus is not moved here.
            if(!Util.isEmailValid(emailIdEt.getText().toString().trim())) {
                Toast.makeText(getActivity(), "Please enter a valid Email ID", Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        // Returns false when the field was empty, and true only when it is non-empty and well
        // formed.
        return isValid;

    }

    /**
     * method to validate ZigySpinner
     */
    private boolean validateSpinner(ZigySpinner spinner,String errorMsg) {
        // The selected item is trimmed, so a blank entry fails just like no selection; the spinner
        // is not focused.
        if (TextUtils.isEmpty(spinner.getSelectedItem().trim())) {
            Toast.makeText(getActivity(),errorMsg,Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * reset the UI
     */
    private void  refreshUI(){
        // Only the three text fields are cleared; the spinner keeps its selection for the next
        // message.
        emailIdEt.setText(null);
        userName.setText(null);
        commentEt.setText(null);
    }

    private void loadContactUsContent() {
        // When offline, the form and submit button are hidden and the failure layout shown,
        // leaving the retry button as the way back.
        if (!Util.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
            layoutFail.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
            submitButton.setVisibility(View.GONE);
        } else {
            // Restores the form before the request starts, so a retry that now has network shows
            // the form again.
            layoutFail.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.VISIBLE);

            ModelContactUsDetails.getContactUsData(new Callback<ModelContactUsDetails.ContactUsModel>() {
                @Override
                public void success(ModelContactUsDetails.ContactUsModel contactUsModel, Response response) {
                    // Skips the reply if the fragment was detached meanwhile, since getActivity
                    // could then be null.
                    if (isAdded()) {
                        // Both checks are case-insensitive. A reply with status 200 but any
                        // message other than "Success." is still treated as a failure.
                        if(contactUsModel.status.equalsIgnoreCase("200") && contactUsModel.message.equalsIgnoreCase("Success.")){
                            parseResponse(contactUsModel);
                        }
                        else {
                            Toast.makeText(getActivity(), "Please check your Internet Connection and Try Again", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    if (isAdded())
                        Toast.makeText(getActivity(), "Please check your Internet Connection and Try Again", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * A single callback instance is shared by every submit, created when the fragment is
     * constructed.
     */
    private Callback<ModelContactUsDetails.UserContactDetailModel> contactCallback = new Callback<ModelContactUsDetails.UserContactDetailModel>() {
        @Override
        public void success(ModelContactUsDetails.UserContactDetailModel userContactDetailModel, Response response) {
            if(isAdded()) {
                String msg=userContactDetailModel.message;
                // On status 200 the server's own message is shown; any other status shows a fixed
                // text instead, and the form keeps its contents.
                if(userContactDetailModel.status.equalsIgnoreCase("200")){
                    Toast.makeText(getActivity(),msg,Toast.LENGTH_SHORT).show();
                    refreshUI();
                }
                else {
                    Toast.makeText(getActivity(), "Product Not Found.", Toast.LENGTH_SHORT).show();
                }

            }

        }

        @Override
        public void failure(RetrofitError error) {
            // Network or parse failures leave the form filled so the user can resend.
            if (isAdded())
                Toast.makeText(getActivity(), "Please check your Internet Connection and Try Again", Toast.LENGTH_SHORT).show();
        }
    };

}
