/*
 * Binds the date, weekday and value text views of one progress-entry row into its ViewHolder. It
 * is reached when the holder's constructor calls ButterKnife.bind(this, view), and unbind() clears
 * the three fields.
 */
package com.ellenia.medicinexpress.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pmhlc.zigy.R;

public class TrackProgressActivity$ProgressEntriesAdapter$ViewHolder$$ViewBinder<T extends com.ellenia.medicinexpress.activity.TrackProgressActivity.ProgressEntriesAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A row layout without any of these ids makes findRequiredView throw.
    view = finder.findRequiredView(source, R.id.tvDate, "field 'tvDate'");
    target.tvDate = (TextView) finder.castView(view, R.id.tvDate, "field 'tvDate'");
    view = finder.findRequiredView(source, R.id.tvDay, "field 'tvDay'");
    target.tvDay = (TextView) finder.castView(view, R.id.tvDay, "field 'tvDay'");
    view = finder.findRequiredView(source, R.id.tvValue, "field 'tvValue'");
    target.tvValue = (TextView) finder.castView(view, R.id.tvValue, "field 'tvValue'");
  }

  @Override public void unbind(T target) {
    target.tvDate = null;
    target.tvDay = null;
    target.tvValue = null;
  }
}
