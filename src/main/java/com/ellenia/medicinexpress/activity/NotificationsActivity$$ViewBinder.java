/*
 * Binds NotificationsActivity's three @Bind fields to views found by id in the source.
 * findRequiredView fails with the given field description when a view is missing, and unbind sets
 * the fields back to null.
 */
package com.ellenia.medicinexpress.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pmhlc.zigy.R;

public class NotificationsActivity$$ViewBinder<T extends NotificationsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.layoutRoot, "field 'layoutRoot'");
    target.layoutRoot = view;
    view = finder.findRequiredView(source, R.id.lvNotifications, "field 'lvNotifications'");
    // castView converts the found View to the RecyclerView field type and reports the field name
    // if the cast fails.
    target.lvNotifications = finder.castView(view, R.id.lvNotifications, "field 'lvNotifications'");
    view = finder.findRequiredView(source, R.id.tvEmpty, "field 'tvEmpty'");
    target.tvEmpty = finder.castView(view, R.id.tvEmpty, "field 'tvEmpty'");
  }

  @Override public void unbind(T target) {
    target.layoutRoot = null;
    target.lvNotifications = null;
    target.tvEmpty = null;
  }
}
