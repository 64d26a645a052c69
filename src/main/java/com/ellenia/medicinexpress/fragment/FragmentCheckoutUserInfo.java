/*
 * Collects a checkout user's details: email entered twice, first and last name, mobile number, and
 * a relationship picked from a spinner. A corporate email field appears only while a checkbox is
 * ticked. onCreateView inflates the layout, binds the annotated fields, wires the checkbox and
 * fills the spinner from a string-array resource. The Next button's click reaches onNext, which
 * checks the two email fields in turn with validateEditText.
 */
package com.ellenia.medicinexpress.fragment;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ellenia.medicinexpress.views.ZigyEditText;
import com.ellenia.medicinexpress.views.ZigySpinner;
import com.pmhlc.zigy.R;

import java.util.Arrays;

public class FragmentCheckoutUserInfo extends AbstractBaseFragment {
    @Bind(R.id.layoutUserEmail)
    TextInputLayout layoutUserEmail;
    @Bind(R.id.etUserEmail)
    ZigyEditText etUserEmail;

    @Bind(R.id.layoutUserReenterEmail)
    TextInputLayout layoutUserReenterEmail;
    @Bind(R.id.etUserRenterEmail)
    ZigyEditText etUserRenterEmail;

    @Bind(R.id.etUserFName)
    ZigyEditText etUserFName;

    @Bind(R.id.etUserLName)
    ZigyEditText etUserLName;

    @Bind(R.id.etUserMobile)
    ZigyEditText etUserMobile;

    @Bind(R.id.etUserCorporateEmail)
    ZigyEditText etUserCorporateEmail;

    @Bind(R.id.cbAvailCorporate)
    CheckBox cbAvailCorporate;

    @Bind(R.id.spinnerRelation)
    ZigySpinner spinnerRelation;

    @Bind(R.id.btnNext)
    Button btnNext;

    /**
     * The framework recreates fragments by reflection through an empty public constructor, so any
     * arguments must travel another way.
     */
    public FragmentCheckoutUserInfo() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View mainView = inflater.inflate(R.layout.fragment_checkout_user_info, container, false);
        // bind must run before the following lines, which dereference cbAvailCorporate and
        // spinnerRelation. Calling them earlier would throw NullPointerException.
        ButterKnife.bind(this, mainView);
        cbAvailCorporate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton unImportantButton, boolean checked) {
                // GONE removes the corporate email field from layout, not just from sight. The
                // listener fires only when the checked state changes, so the field's initial
                // visibility comes from the layout XML.
                if(checked){
                    etUserCorporateEmail.setVisibility(View.VISIBLE);
                }else{
                    etUserCorporateEmail.setVisibility(View.GONE);
                }
            }
        });
        String[] relationships = getResources().getStringArray(R.array.relationships);
        // The spinner lists the relationships in the resource array's order.
        spinnerRelation.setItems(Arrays.asList(relationships));
        return mainView;
    }

    @OnClick(R.id.btnNext)
    public void onNext(){
        // && short-circuits. When the first email is empty, only its layout gets the error and
        // focus; the re-entered email is checked only once the first is filled in.
        if( (validateEditText(etUserEmail, layoutUserEmail, getString(R.string.err_msg_email)))
            && (validateEditText(etUserRenterEmail, layoutUserReenterEmail, getString(R.string.err_msg_renter_email))) ){

        }
    }

    @Override
    public int getFragmentType() {
        return 0;
    }

    @Override
    public boolean isAddToBackStack() {
        return false;
    }

    /**
     * Checks only the text length, so whitespace-only text counts as valid. For empty text it sets
     * validationMsg as the error on textInputLayout when one is given, moves focus to editText and
     * returns false. Example: an empty etUserEmail returns false and shows err_msg_email, while
     * "x" returns true and leaves the layout unchanged.
     */
    public static boolean validateEditText(EditText editText, TextInputLayout textInputLayout, String validationMsg) {
        boolean bool = true;
        if (editText.getText().length() == 0) {
            if (textInputLayout != null) {
                textInputLayout.setError(validationMsg);
            }
            bool = false;
            // requestFocus runs even when textInputLayout is null, so a caller passing no layout
            // still gets the field focused.
            editText.requestFocus();
        }
        return bool;
    }
}
