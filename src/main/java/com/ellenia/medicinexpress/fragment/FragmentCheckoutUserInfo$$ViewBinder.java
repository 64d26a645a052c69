/*
 * Wires a FragmentCheckoutUserInfo to its layout. bind finds eleven views by id, stores each in
 * the fragment's field and puts a click handler on the Next button that calls the fragment's
 * onNext. unbind nulls the same eleven fields. ButterKnife.bind(this, mainView) in the fragment's
 * onCreateView reaches this class, so the fields are filled before that method goes on to use
 * them.
 */
package com.ellenia.medicinexpress.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pmhlc.zigy.R;

public class FragmentCheckoutUserInfo$$ViewBinder<T extends com.ellenia.medicinexpress.fragment.FragmentCheckoutUserInfo> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id throws here, and castView throws if the widget is not the declared class.
    // layoutUserEmail has to be a TextInputLayout because validateEditText calls setError on it.
    view = finder.findRequiredView(source, R.id.layoutUserEmail, "field 'layoutUserEmail'");
    target.layoutUserEmail = finder.castView(view, R.id.layoutUserEmail, "field 'layoutUserEmail'");
    view = finder.findRequiredView(source, R.id.etUserEmail, "field 'etUserEmail'");
    target.etUserEmail = finder.castView(view, R.id.etUserEmail, "field 'etUserEmail'");
    view = finder.findRequiredView(source, R.id.layoutUserReenterEmail, "field 'layoutUserReenterEmail'");
    target.layoutUserReenterEmail = finder.castView(view, R.id.layoutUserReenterEmail, "field 'layoutUserReenterEmail'");
    view = finder.findRequiredView(source, R.id.etUserRenterEmail, "field 'etUserRenterEmail'");
    target.etUserRenterEmail = finder.castView(view, R.id.etUserRenterEmail, "field 'etUserRenterEmail'");
    view = finder.findRequiredView(source, R.id.etUserFName, "field 'etUserFName'");
    target.etUserFName = finder.castView(view, R.id.etUserFName, "field 'etUserFName'");
    view = finder.findRequiredView(source, R.id.etUserLName, "field 'etUserLName'");
    target.etUserLName = finder.castView(view, R.id.etUserLName, "field 'etUserLName'");
    view = finder.findRequiredView(source, R.id.etUserMobile, "field 'etUserMobile'");
    target.etUserMobile = finder.castView(view, R.id.etUserMobile, "field 'etUserMobile'");
    view = finder.findRequiredView(source, R.id.etUserCorporateEmail, "field 'etUserCorporateEmail'");
    target.etUserCorporateEmail = finder.castView(view, R.id.etUserCorporateEmail, "field 'etUserCorporateEmail'");
    view = finder.findRequiredView(source, R.id.cbAvailCorporate, "field 'cbAvailCorporate'");
    target.cbAvailCorporate = finder.castView(view, R.id.cbAvailCorporate, "field 'cbAvailCorporate'");
    view = finder.findRequiredView(source, R.id.spinnerRelation, "field 'spinnerRelation'");
    target.spinnerRelation = finder.castView(view, R.id.spinnerRelation, "field 'spinnerRelation'");
    // The description names both the field and onNext, so a missing button is reported as breaking
    // both the field and the click binding.
    view = finder.findRequiredView(source, R.id.btnNext, "field 'btnNext' and method 'onNext'");
    target.btnNext = finder.castView(view, R.id.btnNext, "field 'btnNext'");
    // The listener goes on the found view itself. DebouncingOnClickListener disables clicks and
    // re-enables them in a task posted to the main thread. A second tap before that task runs is
    // dropped, so a double tap calls onNext once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          // onNext takes no arguments, so the clicked view p0 is not passed on. onNext must stay
          // non-private for this call to compile.
          target.onNext();
        }
      });
  }

  /**
   * Only the eleven fields are cleared; the click listener set in bind stays attached to the
   * button view.
   */
  @Override
  public void unbind(T target) {
    target.layoutUserEmail = null;
    target.etUserEmail = null;
    target.layoutUserReenterEmail = null;
    target.etUserRenterEmail = null;
    target.etUserFName = null;
    target.etUserLName = null;
    target.etUserMobile = null;
    target.etUserCorporateEmail = null;
    target.cbAvailCorporate = null;
    target.spinnerRelation = null;
    target.btnNext = null;
  }
}
