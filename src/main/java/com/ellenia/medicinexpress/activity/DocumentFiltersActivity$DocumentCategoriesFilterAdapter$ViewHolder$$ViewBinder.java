/*
 * Looks up the checkbox in a category filter row and stores it in the row holder; unbind clears
 * that field again.
 */
package com.ellenia.medicinexpress.activity;

import android.view.View;
import android.widget.CheckBox;

import butterknife.ButterKnife;

import com.pmhlc.zigy.R;

public class DocumentFiltersActivity$DocumentCategoriesFilterAdapter$ViewHolder$$ViewBinder<T extends DocumentFiltersActivity.DocumentCategoriesFilterAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // The row layout must contain this checkbox, otherwise binding fails when the holder is
    // created.
    view = finder.findRequiredView(source, R.id.cbCategoryFilter, "field 'cbCategoryFilter'");
    target.cbCategoryFilter = finder.castView(view, R.id.cbCategoryFilter, "field 'cbCategoryFilter'");
  }

  @Override public void unbind(T target) {
    target.cbCategoryFilter = null;
  }
}
