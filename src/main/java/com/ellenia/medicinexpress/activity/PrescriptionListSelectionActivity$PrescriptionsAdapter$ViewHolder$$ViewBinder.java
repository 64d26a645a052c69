/*
 * Fills one previous-prescription row holder with its icon, id, date, patient-name and doctor-name
 * views. Each is looked up in source as a required view and cast to the field's type. The row's
 * root layout gets a debouncing click listener that calls selectPrescription, so fast repeated
 * taps act as one. unbind nulls the five view fields; the click listener is not removed.
 */
package com.ellenia.medicinexpress.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ellenia.medicinexpress.views.ZigyTextView;
import com.pmhlc.zigy.R;

public class PrescriptionListSelectionActivity$PrescriptionsAdapter$ViewHolder$$ViewBinder<T extends PrescriptionListSelectionActivity.PrescriptionsAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ivIcon, "field 'ivIcon'");
    target.ivIcon = finder.<ImageView>castView(view, R.id.ivIcon, "field 'ivIcon'");
    view = finder.findRequiredView(source, R.id.tvPrescriptionId, "field 'tvPrescriptionId'");
    target.tvPrescriptionId = finder.<ZigyTextView>castView(view, R.id.tvPrescriptionId, "field 'tvPrescriptionId'");
    view = finder.findRequiredView(source, R.id.tvPrescriptionDate, "field 'tvPrescriptionDate'");
    target.tvPrescriptionDate = finder.<ZigyTextView>castView(view, R.id.tvPrescriptionDate, "field 'tvPrescriptionDate'");
    view = finder.findRequiredView(source, R.id.tvPatientName, "field 'tvPatientName'");
    target.tvPatientName = finder.<ZigyTextView>castView(view, R.id.tvPatientName, "field 'tvPatientName'");
    view = finder.findRequiredView(source, R.id.tvDoctorName, "field 'tvDoctorName'");
    target.tvDoctorName = finder.<ZigyTextView>castView(view, R.id.tvDoctorName, "field 'tvDoctorName'");
    // The root layout is used only for its click listener; no field keeps it.
    view = finder.findRequiredView(source, R.id.layoutRoot, "method 'selectPrescription'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.selectPrescription();
        }
      });
  }

  /**
   * The click listener still calls selectPrescription on this holder after unbind, because only
   * the fields are cleared.
   */
  @Override public void unbind(T target) {
    target.ivIcon = null;
    target.tvPrescriptionId = null;
    target.tvPrescriptionDate = null;
    target.tvPatientName = null;
    target.tvDoctorName = null;
  }
}
