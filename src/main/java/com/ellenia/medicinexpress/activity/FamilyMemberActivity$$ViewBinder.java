/*
 * Connects each view field of FamilyMemberActivity to the view with the matching id, attaches the
 * update button's click handler, and clears those fields again on unbind. bind must run after the
 * activity's layout has been set, because every lookup is required and fails when its view is
 * missing. unbind is the counterpart that drops the view references once the screen is torn down.
 * The description strings passed with each lookup only label the field or method in the error
 * raised when a view is absent or has the wrong type.
 */
package com.ellenia.medicinexpress.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pmhlc.zigy.R;

/**
 * The type parameter is bound to the activity itself, so each assignment writes straight into
 * FamilyMemberActivity's fields. Those fields must therefore stay visible within the package and
 * cannot be made private.
 */
public class FamilyMemberActivity$$ViewBinder<T extends com.ellenia.medicinexpress.activity.FamilyMemberActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // One scratch variable is reused for every lookup. The three layout containers are stored as
    // plain View, so they are assigned without a cast.
    view = finder.findRequiredView(source, R.id.layoutRoot, "field 'layoutRoot'");
    target.layoutRoot = view;
    view = finder.findRequiredView(source, R.id.layoutView, "field 'layoutView'");
    target.layoutView = view;
    view = finder.findRequiredView(source, R.id.layoutEdit, "field 'layoutEdit'");
    target.layoutEdit = view;
    view = finder.findRequiredView(source, R.id.tvName, "field 'tvName'");
    // castView converts the found view to the field's declared type, here TextView. A view of
    // another type in the layout fails at this point, not later at first use.
    target.tvName = finder.castView(view, R.id.tvName, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tvRelation, "field 'tvRelation'");
    target.tvRelation = finder.castView(view, R.id.tvRelation, "field 'tvRelation'");
    view = finder.findRequiredView(source, R.id.tvDob, "field 'tvDob'");
    target.tvDob = finder.castView(view, R.id.tvDob, "field 'tvDob'");
    view = finder.findRequiredView(source, R.id.tvGender, "field 'tvGender'");
    target.tvGender = finder.castView(view, R.id.tvGender, "field 'tvGender'");
    view = finder.findRequiredView(source, R.id.tvPhone, "field 'tvPhone'");
    target.tvPhone = finder.castView(view, R.id.tvPhone, "field 'tvPhone'");
    view = finder.findRequiredView(source, R.id.tvEmail, "field 'tvEmail'");
    target.tvEmail = finder.castView(view, R.id.tvEmail, "field 'tvEmail'");
    view = finder.findRequiredView(source, R.id.tvAadhar, "field 'tvAadhar'");
    target.tvAadhar = finder.castView(view, R.id.tvAadhar, "field 'tvAadhar'");
    view = finder.findRequiredView(source, R.id.tvEditHeader, "field 'tvEditHeader'");
    target.tvEditHeader = finder.castView(view, R.id.tvEditHeader, "field 'tvEditHeader'");
    view = finder.findRequiredView(source, R.id.etName, "field 'etName'");
    target.etName = finder.castView(view, R.id.etName, "field 'etName'");
    view = finder.findRequiredView(source, R.id.etDob, "field 'etDob'");
    target.etDob = finder.castView(view, R.id.etDob, "field 'etDob'");
    view = finder.findRequiredView(source, R.id.etPhone, "field 'etPhone'");
    target.etPhone = finder.castView(view, R.id.etPhone, "field 'etPhone'");
    view = finder.findRequiredView(source, R.id.etEmail, "field 'etEmail'");
    target.etEmail = finder.castView(view, R.id.etEmail, "field 'etEmail'");
    view = finder.findRequiredView(source, R.id.etAadhar, "field 'etAadhar'");
    target.etAadhar = finder.castView(view, R.id.etAadhar, "field 'etAadhar'");
    view = finder.findRequiredView(source, R.id.radioMale, "field 'radioMale'");
    target.radioMale = finder.castView(view, R.id.radioMale, "field 'radioMale'");
    view = finder.findRequiredView(source, R.id.radioFemale, "field 'radioFemale'");
    target.radioFemale = finder.castView(view, R.id.radioFemale, "field 'radioFemale'");
    view = finder.findRequiredView(source, R.id.spinnerRelationship, "field 'spinnerRelationship'");
    target.spinnerRelationship = finder.castView(view, R.id.spinnerRelationship, "field 'spinnerRelationship'");
    // btnUpdate has no field. It is looked up only so the click handler can be attached, and its
    // description names the method the click triggers.
    view = finder.findRequiredView(source, R.id.btnUpdate, "method 'updateProfile'");
    // The debouncing listener ignores clicks that arrive in quick succession, so a double tap
    // calls updateProfile only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.updateProfile();
      }
    });
  }

  /**
   * Only the field references are cleared here. The click listener set in bind stays attached to
   * the button view.
   */
  @Override public void unbind(T target) {
    target.layoutRoot = null;
    target.layoutView = null;
    target.layoutEdit = null;
    target.tvName = null;
    target.tvRelation = null;
    target.tvDob = null;
    target.tvGender = null;
    target.tvPhone = null;
    target.tvEmail = null;
    target.tvAadhar = null;
    target.tvEditHeader = null;
    target.etName = null;
    target.etDob = null;
    target.etPhone = null;
    target.etEmail = null;
    target.etAadhar = null;
    target.radioMale = null;
    target.radioFemale = null;
    target.spinnerRelationship = null;
  }
}
