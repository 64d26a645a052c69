/*
 * Shows one family member's profile and lets the user switch between a read-only view and an edit
 * form. Members are added, updated or deleted through server calls that also update the local
 * SugarRecord store. onCreate loads the member by the id extra, along with the relationship and
 * gender tables, and opens straight into the add form when no member is found. Saving runs
 * validateInput, which copies the form into familyMember, sends it, and on success stores the
 * returned id and flips back to the view layout. isAddMode and isEditMode decide which menu items
 * and edit icon appear.
 */
package com.ellenia.medicinexpress.activity;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ellenia.medicinexpress.api.UpdateFamilyMember;
import com.ellenia.medicinexpress.helper.ResponseCallback;
import com.ellenia.medicinexpress.model.FamilyMember;
import com.ellenia.medicinexpress.model.Gender;
import com.ellenia.medicinexpress.model.ModelResponse;
import com.ellenia.medicinexpress.model.Relationship;
import com.ellenia.medicinexpress.utility.FlipAnimation;
import com.ellenia.medicinexpress.utility.Util;
import com.ellenia.medicinexpress.views.ColoredSnackbar;
import com.orm.SugarRecord;
import com.pmhlc.zigy.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class FamilyMemberActivity extends AppCompatActivity {

  /**
   * Intent extra key carrying the local row id of the member to show. Leaving it out opens the add
   * form.
   */
  public static final String ARG_FAMILY_MEMBER_ID = "FamilyMemberId";

  /**
   * The member keeps dates as yyyy-MM-dd, and the screen shows them in the display format, for
   * example 1990-05-14 as 14 May 1990. Both formatters use the device locale, so the month name
   * follows it.
   */
  private static final SimpleDateFormat API_DATE_FORMAT =
          new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
  private static final SimpleDateFormat DISPLAY_DATE_FORMAT =
          new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
  @Bind(R.id.layoutRoot) View layoutRoot;
  @Bind(R.id.layoutView) View layoutView;
  @Bind(R.id.layoutEdit) View layoutEdit;
  @Bind(R.id.tvName) TextView tvName;
  @Bind(R.id.tvRelation) TextView tvRelation;
  @Bind(R.id.tvDob) TextView tvDob;
  @Bind(R.id.tvGender) TextView tvGender;
  @Bind(R.id.tvPhone) TextView tvPhone;
  @Bind(R.id.tvEmail) TextView tvEmail;
  @Bind(R.id.tvAadhar) TextView tvAadhar;
  @Bind(R.id.tvEditHeader) TextView tvEditHeader;
  @Bind(R.id.etName) EditText etName;
  @Bind(R.id.etDob) EditText etDob;
  @Bind(R.id.etPhone) EditText etPhone;
  @Bind(R.id.etEmail) EditText etEmail;
  @Bind(R.id.etAadhar) EditText etAadhar;
  @Bind(R.id.radioMale) RadioButton radioMale;
  @Bind(R.id.radioFemale) RadioButton radioFemale;
  @Bind(R.id.spinnerRelationship) Spinner spinnerRelationship;
  Snackbar snackbar;
  private FamilyMember familyMember;
  private List<Relationship> relationships;
  private List<Gender> genders;
  private List<String> relationshipLabels = new ArrayList<>();
  /**
   * isEditMode is true while the edit form is showing for an existing member. isAddMode is true
   * while a new member is being created, and in that mode no menu is inflated.
   */
  private boolean isEditMode = false;
  private boolean isAddMode = false;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_family_member);
    ButterKnife.bind(this);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(true);
    // getLongExtra falls back to 0 when the extra is absent. A null result from findById selects
    // the add branch below.
    familyMember = SugarRecord.findById(FamilyMember.class,
            getIntent().getLongExtra(ARG_FAMILY_MEMBER_ID, 0));
    relationships = SugarRecord.listAll(Relationship.class);
    genders = SugarRecord.listAll(Gender.class);
    // Labels are added in the order listAll returns the relationships, so spinner position i maps
    // back to relationships.get(i) in validateInput.
    for (Relationship relationship : relationships) {
      relationshipLabels.add(relationship.value);
    }
    ArrayAdapter<String> adapter =
            new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, relationshipLabels);
    adapter.setDropDownViewResource(R.layout.zigy_spinner_item);
    spinnerRelationship.setAdapter(adapter);
    // A click and a gain of focus both call Util.showDatePicker for etDob, so the field responds
    // to a tap and to focus moving into it.
    etDob.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Util.showDatePicker(FamilyMemberActivity.this, etDob, true);
      }
    });
    etDob.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) Util.showDatePicker(FamilyMemberActivity.this, etDob, true);
      }
    });
    if (familyMember != null) {
      // Each label is lowercased before the comparison, so it matches only a relation stored in
      // lowercase. initEditProfileUI then sets the selection again from relationId, and that later
      // call decides the final position.
      for (int i = 0; i < adapter.getCount(); i++) {
        if (adapter.getItem(i).toString().toLowerCase().equals(familyMember.relation)) {
          spinnerRelationship.setSelection(i);
          break;
        }
      }
      initViewProfileUI();
      initEditProfileUI();
      getSupportActionBar().setTitle(getString(R.string.title_screen_view_family_member));
    } else {
      getSupportActionBar().setTitle(getString(R.string.title_screen_add_family_member));
      isAddMode = true;
      initAddProfileUI();
    }
  }

  /**
   * In add mode no menu is inflated, so the edit and delete items exist only for a saved member.
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    if (!isAddMode) {
      getMenuInflater().inflate(R.menu.menu_family_member, menu);
      return true;
    }
    return super.onCreateOptionsMenu(menu);
  }

  /**
   * Runs after each invalidateOptionsMenu. The edit item shows the edit icon while viewing and the
   * view icon while editing, pointing to the mode a tap switches to. The isAddMode check is needed
   * because findItem returns null when no menu was inflated.
   */
  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    if (!isAddMode) {
      if (!isEditMode)
        menu.findItem(R.id.action_edit).setIcon(R.drawable.ic_action_edit);
      else menu.findItem(R.id.action_edit).setIcon(R.drawable.ic_action_view);
    }
    return super.onPrepareOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        NavUtils.navigateUpFromSameTask(this);
        return true;
      case R.id.action_edit:
        toggleEditMode();
        return true;
      case R.id.action_delete:
        // A member with defaultProfile 1 cannot be deleted. Only a warning is shown, and no
        // request is sent.
        if(familyMember.defaultProfile ==1){
          snackbar = Snackbar.make(layoutRoot, getString(R.string.error_msg_cannot_del_default_member), Snackbar.LENGTH_SHORT);
          ColoredSnackbar.warning(snackbar, FamilyMemberActivity.this).show();
        }else{
          Util.onDeleteFamilyMember(FamilyMemberActivity.this, familyMember, new ResponseCallback<ModelResponse>(this) {
            @Override
            public void successCall(ModelResponse modelResponse, Response response) {
              Toast.makeText(FamilyMemberActivity.this, String.format(getString(R.string.msg_member_deleted), familyMember.name), Toast.LENGTH_SHORT).show();
              // The local row is removed only after the server confirms the deletion. On failure
              // the row stays and only a toast is shown.
              SugarRecord.delete(familyMember);
              NavUtils.navigateUpFromSameTask(FamilyMemberActivity.this);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
              Toast.makeText(FamilyMemberActivity.this, String.format(getString(R.string.error_member_deleted), familyMember.name), Toast.LENGTH_SHORT).show();
            }
          });
        }
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Fills the read-only labels and substitutes a placeholder string for any gender, phone, email
   * or Aadhar value that is null or empty.
   */
  private void initViewProfileUI() {
    tvName.setText(familyMember.name);
    tvRelation.setText(familyMember.relation);
    tvGender.setText(familyMember.gender != null && !familyMember.gender.isEmpty() ? familyMember.gender : getString(R.string.label_no_gender));
    try {
      // A dob of 1990-05-14 becomes 14 May 1990. Any failure, including a null dob, falls back to
      // the no-dob label.
      tvDob.setText(DISPLAY_DATE_FORMAT.format(API_DATE_FORMAT.parse(familyMember.dob)));
    } catch (Exception e) {
      e.printStackTrace();
      tvDob.setText(getString(R.string.label_no_dob));
    }
    tvPhone.setText(familyMember.phone != null && !familyMember.phone.isEmpty() ? familyMember.phone : getString(R.string.label_no_phone));
    tvEmail.setText(familyMember.email != null && !familyMember.email.isEmpty() ? familyMember.email : getString(R.string.label_no_email));
    tvAadhar.setText(familyMember.aadharNo != null && !familyMember.aadharNo.isEmpty() ? familyMember.aadharNo : getString(R.string.label_no_adhar));
  }

  /**
   * Prefills the edit form from familyMember. An unparseable dob leaves the date field empty, so
   * validateInput will ask for it.
   */
  private void initEditProfileUI() {
    etName.setText(familyMember.name);
    try {
      etDob.setText(DISPLAY_DATE_FORMAT.format(API_DATE_FORMAT.parse(familyMember.dob)));
    } catch (Exception e) {
      e.printStackTrace();
      etDob.setText("");
    }
    etPhone.setText(familyMember.phone);
    etEmail.setText(familyMember.email);
    etAadhar.setText(familyMember.aadharNo);
    // Relationship ids are 1-based, spinner positions 0-based
    spinnerRelationship.setSelection(Integer.parseInt(familyMember.relationId) - 1);
    // Any gender other than Male, including null, checks the female button.
    if ("Male".equalsIgnoreCase(familyMember.gender)) {
      radioMale.setChecked(true);
    } else {
      radioFemale.setChecked(true);
    }
    tvEditHeader.setText(getString(R.string.label_header_edit_profile));
    // The relationship of the default profile cannot be changed from this form.
    if (familyMember.defaultProfile == 1) spinnerRelationship.setEnabled(false);

  }

  /**
   * The edit layout is shown directly, with no flip animation, and the form starts empty.
   */
  private void initAddProfileUI() {
    layoutView.setVisibility(View.GONE);
    layoutEdit.setVisibility(View.VISIBLE);
    tvEditHeader.setText(getString(R.string.label_header_add_profile));
  }


  /**
   * Runs from the btnUpdate click for both adding and editing. Nothing is sent when validateInput
   * returns null, because it has already shown the reason.
   */
  @OnClick(R.id.btnUpdate)
  public void updateProfile() {
    Util.hideSoftKeyboard(this);
    FamilyMember member = validateInput();
    if (member != null) {
      if (Util.isNetworkAvailable(this)) {
        // validateInput writes into familyMember and returns that same object, so familyMember
        // carries the form values sent here.
        UpdateFamilyMember.execute(familyMember,
                new ResponseCallback<UpdateFamilyMember.Response>(FamilyMemberActivity.this) {
                  @Override
                  public void successCall(UpdateFamilyMember.Response response, Response response2) {
                    // Success requires both status 200 and a non-empty memberId. Any other reply
                    // shows the server's message as an alert.
                    if (response.status.equals("200")) {
                      if (response.memberId != null && response.memberId.length() > 0) {
                        // The id returned by the server replaces the local id before saving. A new
                        // member gets its first id here.
                        familyMember.setId(Long.parseLong(response.memberId));
                        SugarRecord.save(familyMember);
                        // response.message is used as a format string, with the member name as its
                        // argument.
                        snackbar = Snackbar.make(layoutRoot, String.format(response.message, familyMember.name), Snackbar.LENGTH_SHORT);
                        ColoredSnackbar.confirm(snackbar, FamilyMemberActivity.this).show();
                        // isEditMode is set to true so that toggleEditMode flips it back to false.
                        // That rebuilds the menu, now inflated because add mode has ended, and
                        // flips to the view layout that initViewProfileUI has just refreshed.
                        isAddMode = false;
                        isEditMode = true;
                        initViewProfileUI();
                        toggleEditMode();
                      } else {
                        snackbar = Snackbar.make(layoutRoot, response.message, Snackbar.LENGTH_SHORT);
                        ColoredSnackbar.alert(snackbar, FamilyMemberActivity.this).show();
                      }
                    } else {
                      snackbar = Snackbar.make(layoutRoot, response.message, Snackbar.LENGTH_SHORT);
                      ColoredSnackbar.alert(snackbar, FamilyMemberActivity.this).show();
                    }
                  }

                  @Override
                  public void failure(RetrofitError error) {
                    error.printStackTrace();
                    snackbar = Snackbar.make(layoutRoot, getString(R.string.error_msg_member_updated), Snackbar.LENGTH_SHORT);
                    ColoredSnackbar.alert(snackbar, FamilyMemberActivity.this).show();
                  }
                });
      } else {
        snackbar = Snackbar.make(layoutRoot, "Please check your internet connection", Snackbar.LENGTH_SHORT);
        ColoredSnackbar.info(snackbar, FamilyMemberActivity.this).show();
      }
    }

  }

  /**
   * Flipping the flag before invalidateOptionsMenu makes onPrepareOptionsMenu pick the icon for
   * the new mode.
   */
  private void toggleEditMode() {
    isEditMode = !isEditMode;
    invalidateOptionsMenu();
    flipViews();
  }

  /**
   * The direction depends on which layout is currently hidden. When the view layout is gone, the
   * animation is reversed to bring it back.
   */
  private void flipViews() {
    FlipAnimation flipAnimation = new FlipAnimation(layoutView, layoutEdit);
    if (layoutView.getVisibility() == View.GONE) {
      flipAnimation.reverse();
    }
    layoutRoot.startAnimation(flipAnimation);
  }

  /**
   * Checks the form in this order: name, dob present, dob not later than now, phone, email
   * present, email format. The first failure shows an alert and returns null. On success it copies
   * the values into familyMember, creating the object in add mode, and returns it. The Aadhar
   * number is not checked.
   */
  private FamilyMember validateInput() {
    Gender selectedGender = null;
    Relationship selectedRelationship;
    // The gender is found by matching the checked radio button's label to Gender.value, ignoring
    // case. If no row matches, selectedGender stays null.
    for (Gender gender : genders) {
      if (radioMale.isChecked() && gender.value.equalsIgnoreCase(radioMale.getText().toString())) {
        selectedGender = gender;
        break;
      } else if (radioFemale.isChecked() && gender.value.equalsIgnoreCase(radioFemale.getText().toString())) {
        selectedGender = gender;
        break;
      }
    }
    // The spinner position is used as an index into relationships, which relies on the labels
    // having been added in the same order.
    selectedRelationship = relationships.get(spinnerRelationship.getSelectedItemPosition());
    String name = etName.getText().toString().trim();
    String phone = etPhone.getText().toString().trim();
    String email = etEmail.getText().toString().trim();
    String aadharNo = etAadhar.getText().toString().trim();
    String dob = etDob.getText().toString().trim();
    if (name.isEmpty()) {
      snackbar = Snackbar.make(layoutRoot, getString(R.string.error_msg_enter_name), Snackbar.LENGTH_SHORT);
      ColoredSnackbar.alert(snackbar, FamilyMemberActivity.this).show();
      etName.requestFocus();
      return null;
    }
    if (dob.isEmpty()) {
      snackbar = Snackbar.make(layoutRoot, getString(R.string.error_msg_enter_dob), Snackbar.LENGTH_SHORT);
      ColoredSnackbar.alert(snackbar, FamilyMemberActivity.this).show();
      etDob.performClick();
      return null;
    }
    // Util.timestamp is compared with the current time in seconds, and a value later than now
    // rejects the date.
    if (Util.timestamp > (System.currentTimeMillis() / 1000)) {
      snackbar = Snackbar.make(layoutRoot, getString(R.string.error_msg_wrong_dob), Snackbar.LENGTH_SHORT);
      ColoredSnackbar.alert(snackbar, FamilyMemberActivity.this).show();
      return null;
    }
    // Only the length of the trimmed phone is checked: 9876543210 passes, while +919876543210,
    // with 13 characters, fails.
    if (phone.length() != 10) {
      snackbar = Snackbar.make(layoutRoot, getString(R.string.error_msg_enter_phone), Snackbar.LENGTH_SHORT);
      ColoredSnackbar.alert(snackbar, FamilyMemberActivity.this).show();
      etPhone.requestFocus();
      return null;
    }
    if (email.isEmpty()) {
      snackbar = Snackbar.make(layoutRoot, getString(R.string.error_msg_enter_email), Snackbar.LENGTH_SHORT);
      ColoredSnackbar.alert(snackbar, FamilyMemberActivity.this).show();
      etEmail.requestFocus();
      return null;
    }
    if (!Util.isEmailValid(email)) {
      snackbar = Snackbar.make(layoutRoot, getString(R.string.error_msg_enter_valid_email), Snackbar.LENGTH_SHORT);
      ColoredSnackbar.alert(snackbar, FamilyMemberActivity.this).show();
      etEmail.requestFocus();
      return null;
    }
    // In add mode the first valid submit creates the member object, and later submits reuse it.
    if (familyMember == null) {
      familyMember = new FamilyMember();
    }
    familyMember.name = name;
    familyMember.email = email;
    familyMember.phone = phone;
    familyMember.aadharNo = aadharNo;
    familyMember.relationId = String.valueOf(selectedRelationship.getId());
    familyMember.relation = selectedRelationship.value;
    familyMember.genderId = String.valueOf(selectedGender.getId());
    familyMember.gender = selectedGender.value;
    try {
      // The displayed date, for example 14 May 1990, is converted back to 1990-05-14. If parsing
      // fails, dob keeps its previous value.
      familyMember.dob = API_DATE_FORMAT.format(DISPLAY_DATE_FORMAT.parse(etDob.getText().toString()));
    } catch (ParseException e) {
      e.printStackTrace();
    }
    return familyMember;
  }
}
