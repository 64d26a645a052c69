/*
 * Wires DocumentFiltersActivity to its layout: bind looks up each required view, stores it in the
 * matching field, and attaches the click handlers. unbind clears those fields again.
 */
package com.ellenia.medicinexpress.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pmhlc.zigy.R;

public class DocumentFiltersActivity$$ViewBinder<T extends DocumentFiltersActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string is used in the error raised when the view is missing from the layout,
    // so every view bound here must exist.
    view = finder.findRequiredView(source, R.id.tvCategoryFilter, "field 'tvCategoryFilter' and method 'onCategoryFilterClick'");
    target.tvCategoryFilter = finder.castView(view, R.id.tvCategoryFilter, "field 'tvCategoryFilter'");
    // A debouncing listener ignores a second click that arrives before the first one has been
    // handled, which stops a filter tab from being switched twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCategoryFilterClick();
      }
    });
    view = finder.findRequiredView(source, R.id.tvDateIntervalFilter, "field 'tvDateIntervalFilter' and method 'onDateIntervalFilterClick'");
    target.tvDateIntervalFilter = finder.castView(view, R.id.tvDateIntervalFilter, "field 'tvDateIntervalFilter'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onDateIntervalFilterClick();
      }
    });
    view = finder.findRequiredView(source, R.id.lvDocumentCategories, "field 'lvDocumentCategories'");
    target.lvDocumentCategories = finder.castView(view, R.id.lvDocumentCategories, "field 'lvDocumentCategories'");
    view = finder.findRequiredView(source, R.id.layoutDateInterval, "field 'layoutDateInterval'");
    // The field has the plain View type, so the view is stored without a cast.
    target.layoutDateInterval = view;
    view = finder.findRequiredView(source, R.id.etFromDate, "field 'etFromDate'");
    target.etFromDate = finder.castView(view, R.id.etFromDate, "field 'etFromDate'");
    view = finder.findRequiredView(source, R.id.etToDate, "field 'etToDate'");
    target.etToDate = finder.castView(view, R.id.etToDate, "field 'etToDate'");
    // The clear and apply buttons only get click handlers; the activity keeps no field for either
    // of them.
    view = finder.findRequiredView(source, R.id.btnClear, "method 'clearFilters'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clearFilters();
      }
    });
    view = finder.findRequiredView(source, R.id.btnApply, "method 'applyFilters'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.applyFilters();
      }
    });
  }

  /**
   * Only the fields are nulled here; the click listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.tvCategoryFilter = null;
    target.tvDateIntervalFilter = null;
    target.lvDocumentCategories = null;
    target.layoutDateInterval = null;
    target.etFromDate = null;
    target.etToDate = null;
  }
}
