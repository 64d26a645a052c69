/*
 * Fills a list row's ViewHolder. bind requires the picture, the reminder icon and four text views
 * under the row view given as source, and casts each one into the holder's field; unbind clears
 * those six fields. The holder's constructor calls ButterKnife.bind(this, view), which uses this
 * binder for each newly inflated row.
 */
package com.ellenia.medicinexpress.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.pmhlc.zigy.R;

public class DocumentsActivity$DocumentsAdapter$ViewHolder$$ViewBinder<T extends DocumentsActivity.DocumentsAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A row layout that lacks any of these ids throws here instead of leaving a null field for
    // getView.
    view = finder.findRequiredView(source, R.id.ivPic, "field 'ivPic'");
    target.ivPic = finder.castView(view, R.id.ivPic, "field 'ivPic'");
    view = finder.findRequiredView(source, R.id.ivReminder, "field 'ivReminder'");
    target.ivReminder = finder.castView(view, R.id.ivReminder, "field 'ivReminder'");
    view = finder.findRequiredView(source, R.id.tvName, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tvName, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tvCategory, "field 'tvCategory'");
    target.tvCategory = finder.castView(view, R.id.tvCategory, "field 'tvCategory'");
    view = finder.findRequiredView(source, R.id.tvDate, "field 'tvDate'");
    target.tvDate = finder.castView(view, R.id.tvDate, "field 'tvDate'");
    view = finder.findRequiredView(source, R.id.tvReminder, "field 'tvReminder'");
    target.tvReminder = finder.castView(view, R.id.tvReminder, "field 'tvReminder'");
  }

  @Override public void unbind(T target) {
    target.ivPic = null;
    target.ivReminder = null;
    target.tvName = null;
    target.tvCategory = null;
    target.tvDate = null;
    target.tvReminder = null;
  }
}
