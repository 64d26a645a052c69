/*
 * Copies four views from the inflated layout into the activity's fields, looked up by resource id,
 * with `fab` and the recycler list cast to their declared types. Each lookup is required, so a
 * layout without one of these ids fails during binding rather than leaving a field null.
 */
package com.ellenia.medicinexpress.healthexchange.pillreminder;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.pmhlc.zigy.R;

public class PillScheduledActivity$$ViewBinder<T extends PillScheduledActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fab, "field 'fab'");
    target.fab = finder.castView(view, R.id.fab, "field 'fab'");
    view = finder.findRequiredView(source, R.id.layoutRoot, "field 'layoutRoot'");
    target.layoutRoot = view;
    view = finder.findRequiredView(source, R.id.tvEmpty, "field 'tvEmpty'");
    target.tvEmpty = view;
    view = finder.findRequiredView(source, R.id.rvPillScheduled, "field 'rvReminders'");
    target.rvReminders = finder.castView(view, R.id.rvPillScheduled, "field 'rvReminders'");
  }

  /**
   * Clears the same four fields so the activity no longer holds these views once unbinding is
   * done.
   */
  @Override public void unbind(T target) {
    target.fab = null;
    target.layoutRoot = null;
    target.tvEmpty = null;
    target.rvReminders = null;
  }
}
