/*
 * Connects a DocumentsActivity's views to its fields and click handlers. bind finds six views by
 * id under source and fails if any is missing. It casts each view into the matching field, then
 * sends tvFilter clicks to openFilter, tvSort clicks to openSort and list item clicks to
 * onItemClick. The click listeners are DebouncingOnClickListener, which ignores quick repeat
 * clicks. unbind nulls the same six fields and leaves the listeners attached.
 */
package com.ellenia.medicinexpress.activity;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pmhlc.zigy.R;

public class DocumentsActivity$$ViewBinder<T extends DocumentsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string is used in the error thrown when the view is missing or has the wrong
    // type.
    view = finder.findRequiredView(source, R.id.fab, "field 'fab'");
    target.fab = finder.castView(view, R.id.fab, "field 'fab'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tvFilter, "field 'tvFilter' and method 'openFilter'");
    target.tvFilter = finder.castView(view, R.id.tvFilter, "field 'tvFilter'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openFilter();
      }
    });
    view = finder.findRequiredView(source, R.id.tvSort, "field 'tvSort' and method 'openSort'");
    target.tvSort = finder.castView(view, R.id.tvSort, "field 'tvSort'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openSort();
      }
    });
    view = finder.findRequiredView(source, R.id.tvEmpty, "field 'tvEmpty'");
    target.tvEmpty = finder.castView(view, R.id.tvEmpty, "field 'tvEmpty'");
    view = finder.findRequiredView(source, R.id.lvDocuments, "field 'lvDocuments' and method 'onItemClick'");
    target.lvDocuments = finder.castView(view, R.id.lvDocuments, "field 'lvDocuments'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          target.onItemClick(p2);
        }
      });
  }

  @Override public void unbind(T target) {
    target.fab = null;
    target.toolbar = null;
    target.tvFilter = null;
    target.tvSort = null;
    target.tvEmpty = null;
    target.lvDocuments = null;
  }
}
