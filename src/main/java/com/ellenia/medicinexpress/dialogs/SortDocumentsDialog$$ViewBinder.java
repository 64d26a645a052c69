/*
 * Attaches a SortDocumentsDialog's four sort TextViews and their click handlers. bind looks up
 * each view by id in the source, stores it in the matching target field, and gives it a click
 * listener that calls the target's click method. unbind clears the four fields.
 * SortDocumentsDialog calls ButterKnife.bind(this, dialog) in its constructor before it reads
 * these fields, so bind must run first.
 */
package com.ellenia.medicinexpress.dialogs;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pmhlc.zigy.R;

public class SortDocumentsDialog$$ViewBinder<T extends com.ellenia.medicinexpress.dialogs.SortDocumentsDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is not in the inflated layout, and the description string
    // names the field and method in that error; the same lookup feeds both the field and the
    // listener.
    view = (View) finder.findRequiredView(source, R.id.tvDocumentDateAscending, "field 'tvDocumentDateAscending' and method 'sortDocumentDateAscendingClick'");
    target.tvDocumentDateAscending = (TextView) finder.castView(view, R.id.tvDocumentDateAscending, "field 'tvDocumentDateAscending'");
    // DebouncingOnClickListener ignores further clicks until the current one is handled, so a
    // quick double tap does not post two sort events or dismiss twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.sortDocumentDateAscendingClick();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.tvDocumentDateDescending, "field 'tvDocumentDateDescending' and method 'sortDocumentDateDescendingClick'");
    target.tvDocumentDateDescending = (TextView) finder.castView(view, R.id.tvDocumentDateDescending, "field 'tvDocumentDateDescending'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.sortDocumentDateDescendingClick();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.tvReminderDateAscending, "field 'tvReminderDateAscending' and method 'sortReminderDateAscendingClick'");
    target.tvReminderDateAscending = (TextView) finder.castView(view, R.id.tvReminderDateAscending, "field 'tvReminderDateAscending'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.sortReminderDateAscendingClick();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.tvReminderDateDescending, "field 'tvReminderDateDescending' and method 'sortReminderDateDescendingClick'");
    target.tvReminderDateDescending = (TextView) finder.castView(view, R.id.tvReminderDateDescending, "field 'tvReminderDateDescending'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.sortReminderDateDescendingClick();
      }
    });
  }

  /**
   * Only the field references are cleared; the listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.tvDocumentDateAscending = null;
    target.tvDocumentDateDescending = null;
    target.tvReminderDateAscending = null;
    target.tvReminderDateDescending = null;
  }
}
