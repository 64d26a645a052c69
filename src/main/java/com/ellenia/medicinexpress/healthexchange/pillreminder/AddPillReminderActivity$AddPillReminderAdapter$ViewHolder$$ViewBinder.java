/*
 * Binds the tvRoutine text view of each inflated list row to its ViewHolder, without setting any
 * listeners.
 */
package com.ellenia.medicinexpress.healthexchange.pillreminder;

import android.view.View;

import butterknife.ButterKnife;

import com.pmhlc.zigy.R;

public class AddPillReminderActivity$AddPillReminderAdapter$ViewHolder$$ViewBinder<T extends com.ellenia.medicinexpress.healthexchange.pillreminder.AddPillReminderActivity.AddPillReminderAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvRoutine, "field 'tvRoutine'");
    target.tvRoutine = finder.castView(view, R.id.tvRoutine, "field 'tvRoutine'");
  }

  /**
   * Clears the row's text view field so the holder no longer holds the view.
   */
  @Override public void unbind(T target) {
    target.tvRoutine = null;
  }
}
