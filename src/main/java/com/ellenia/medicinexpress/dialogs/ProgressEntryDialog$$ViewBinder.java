/*
 * Binds ProgressEntryDialog's views for ButterKnife. bind looks up three required views by id,
 * assigns them to the dialog's package-visible fields and routes btnSet clicks to setValue. unbind
 * nulls those three fields and leaves the click listener on the button.
 */
package com.ellenia.medicinexpress.dialogs;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pmhlc.zigy.R;

public class ProgressEntryDialog$$ViewBinder<T extends ProgressEntryDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvHeader, "field 'tvHeader'");
    target.tvHeader = finder.castView(view, R.id.tvHeader, "field 'tvHeader'");
    view = finder.findRequiredView(source, R.id.etValue, "field 'etValue'");
    target.etValue = finder.castView(view, R.id.etValue, "field 'etValue'");
    view = finder.findRequiredView(source, R.id.tvUnit, "field 'tvUnit'");
    target.tvUnit = finder.castView(view, R.id.tvUnit, "field 'tvUnit'");
    // findRequiredView fails when btnSet is missing. The debouncing listener filters rapid repeat
    // clicks, so setValue isn't run twice by a double tap.
    view = finder.findRequiredView(source, R.id.btnSet, "method 'setValue'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View p0
      ) {
        target.setValue();
      }
    });
  }

  @Override public void unbind(T target) {
    target.tvHeader = null;
    target.etValue = null;
    target.tvUnit = null;
  }
}
