/*
 * Connects the prescription list screen's views to its fields and sends member-spinner selections
 * to onMemberSelected. bind looks up each required view in source, casts it to the field's type
 * and stores it on target. A required view that is missing from the layout fails the bind, so the
 * content view must already be set. unbind clears the same five fields.
 */
package com.ellenia.medicinexpress.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ellenia.medicinexpress.views.ZigyIndeterminateProgressBar;
import com.pmhlc.zigy.R;

public class PrescriptionListSelectionActivity$$ViewBinder<T extends PrescriptionListSelectionActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.spinnerMembers, "field 'spinnerMembers' and method 'onMemberSelected'");
    target.spinnerMembers = finder.<Spinner>castView(view, R.id.spinnerMembers, "field 'spinnerMembers'");
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(
        AdapterView<?> p0,
        View p1,
        int p2,
        long p3
      ) {
        target.onMemberSelected(p2);
      }

      // When the selection is cleared, nothing happens, so the list keeps showing the last
      // member's documents.
      @Override
      public void onNothingSelected(AdapterView<?> p0) {
      }
    });
    view = finder.findRequiredView(source, R.id.rvPrescriptions, "field 'rvPrescriptions'");
    target.rvPrescriptions = finder.<RecyclerView>castView(view, R.id.rvPrescriptions, "field 'rvPrescriptions'");
    view = finder.findRequiredView(source, R.id.layoutFailure, "field 'layoutFailure'");
    // layoutFailure is a plain View field, so it needs no cast.
    target.layoutFailure = view;
    view = finder.findRequiredView(source, R.id.tvError, "field 'tvError'");
    target.tvError = finder.<TextView>castView(view, R.id.tvError, "field 'tvError'");
    view = finder.findRequiredView(source, R.id.pbLoader, "field 'pbLoader'");
    target.pbLoader = finder.<ZigyIndeterminateProgressBar>castView(view, R.id.pbLoader, "field 'pbLoader'");
  }

  /**
   * Only the fields are cleared; the item-selected listener set in bind stays attached to the
   * spinner.
   */
  @Override public void unbind(T target) {
    target.spinnerMembers = null;
    target.rvPrescriptions = null;
    target.layoutFailure = null;
    target.tvError = null;
    target.pbLoader = null;
  }
}
