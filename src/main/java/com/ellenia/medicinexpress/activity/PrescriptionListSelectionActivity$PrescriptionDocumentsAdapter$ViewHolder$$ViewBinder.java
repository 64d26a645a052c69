/*
 * Fills one vault-document row holder with its icon, name and date views. It also sends clicks on
 * the row's root layout to selectPrescription through a debouncing listener, which ignores
 * repeated taps on the row. unbind clears the three view fields but leaves the click listener in
 * place.
 */
package com.ellenia.medicinexpress.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ellenia.medicinexpress.views.ZigyTextView;
import com.pmhlc.zigy.R;

public class PrescriptionListSelectionActivity$PrescriptionDocumentsAdapter$ViewHolder$$ViewBinder<T extends PrescriptionListSelectionActivity.PrescriptionDocumentsAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ivIcon, "field 'ivIcon'");
    target.ivIcon = finder.<ImageView>castView(view, R.id.ivIcon, "field 'ivIcon'");
    view = finder.findRequiredView(source, R.id.tvName, "field 'tvName'");
    target.tvName = finder.<ZigyTextView>castView(view, R.id.tvName, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tvDate, "field 'tvDate'");
    target.tvDate = finder.<ZigyTextView>castView(view, R.id.tvDate, "field 'tvDate'");
    // layoutRoot has no field on the holder; it is looked up only so the click listener can be
    // attached.
    view = finder.findRequiredView(source, R.id.layoutRoot, "method 'selectPrescription'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.selectPrescription();
        }
      });
  }

  @Override public void unbind(T target) {
    target.ivIcon = null;
    target.tvName = null;
    target.tvDate = null;
  }
}
