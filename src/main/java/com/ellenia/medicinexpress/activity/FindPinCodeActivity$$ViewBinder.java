/*
 * Connects a FindPinCodeActivity's layout to its fields: bind looks each view up by id through the
 * finder, casts it to the field's type where needed and stores it, and unbind clears the same six
 * fields so the activity stops holding the views. The continue button also gets a click listener
 * that calls the activity's onContinue.
 */
package com.ellenia.medicinexpress.activity;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ellenia.medicinexpress.views.ZigySpinner2;
import com.pmhlc.zigy.R;

public class FindPinCodeActivity$$ViewBinder<T extends FindPinCodeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.spinnerCities, "field 'spinnerCities'");
    target.spinnerCities = finder.castView(view, R.id.spinnerCities, "field 'spinnerCities'");
    view = finder.findRequiredView(source, R.id.spinnerPincodes, "field 'spinnerPincodes'");
    target.spinnerPincodes = finder.castView(view, R.id.spinnerPincodes, "field 'spinnerPincodes'");
    view = finder.findRequiredView(source, R.id.etLocality, "field 'etLocality'");
    target.etLocality = finder.castView(view, R.id.etLocality, "field 'etLocality'");
    view = finder.findRequiredView(source, R.id.btnContinue, "field 'btnContinue' and method 'onContinue'");
    target.btnContinue = finder.castView(view, R.id.btnContinue, "field 'btnContinue'");
    // ButterKnife's debouncing listener ignores a click that arrives before the previous one has
    // been handled, so a double tap does not run onContinue twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onContinue();
      }
    });
    // The logo and loader fields are plain Views, so the found view is stored without a cast.
    view = finder.findRequiredView(source, R.id.ivLogo, "field 'ivLogo'");
    target.ivLogo = view;
    view = finder.findRequiredView(source, R.id.pbLoader, "field 'pbLoader'");
    target.pbLoader = view;
  }

  @Override public void unbind(T target) {
    target.spinnerCities = null;
    target.spinnerPincodes = null;
    target.etLocality = null;
    target.btnContinue = null;
    target.ivLogo = null;
    target.pbLoader = null;
  }
}
