/*
 * Wires TrackProgressActivity's views and listeners for ButterKnife. bind() looks up each required
 * view by id in source, casts it and assigns it straight into the activity's package-visible
 * fields. It also installs listeners: spinner selections forward their position to loadDataForKey,
 * and clicks on the three range labels call select1MonthProgress, select2MonthsProgress or
 * select3MonthsProgress. If a view is missing from the layout, or its type does not match the
 * field, findRequiredView or castView throws, and the message uses the quoted description.
 * unbind() nulls the same thirteen fields, but the listeners stay attached to the views.
 */
package com.ellenia.medicinexpress.activity;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralsavan.charter.CharterLine;
import com.ralsavan.charter.CharterXLabels;
import com.ralsavan.charter.CharterYLabels;
import com.pmhlc.zigy.R;

public class TrackProgressActivity$$ViewBinder<T extends com.ellenia.medicinexpress.activity.TrackProgressActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fab, "field 'fab'");
    target.fab = (FloatingActionButton) finder.castView(view, R.id.fab, "field 'fab'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
    // The description names both the field and the bound method, so a lookup failure reports both.
    view = finder.findRequiredView(source, R.id.spinnerTrack, "field 'spinnerTrack' and method 'loadDataForKey'");
    target.spinnerTrack = (Spinner) finder.castView(view, R.id.spinnerTrack, "field 'spinnerTrack'");
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override public void onItemSelected(
        AdapterView<?> p0,
        View p1,
        int p2,
        long p3
      ) {
        target.loadDataForKey(p2
        );
      }

      // A cleared selection triggers no reload.
      @Override public void onNothingSelected(
        AdapterView<?> p0
      ) {
      }
    });
    view = finder.findRequiredView(source, R.id.tv1Month, "field 'tv1Month' and method 'select1MonthProgress'");
    target.tv1Month = (TextView) finder.castView(view, R.id.tv1Month, "field 'tv1Month'");
    // ButterKnife's debouncing listener filters rapid repeat clicks before calling doClick.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.select1MonthProgress(
          );
        }
      });
    view = finder.findRequiredView(source, R.id.tv2Months, "field 'tv2Months' and method 'select2MonthsProgress'");
    target.tv2Months = (TextView) finder.castView(view, R.id.tv2Months, "field 'tv2Months'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.select2MonthsProgress(
          );
        }
      });
    view = finder.findRequiredView(source, R.id.tv3Months, "field 'tv3Months' and method 'select3MonthsProgress'");
    target.tv3Months = (TextView) finder.castView(view, R.id.tv3Months, "field 'tv3Months'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.select3MonthsProgress(
          );
        }
      });
    view = finder.findRequiredView(source, R.id.graph, "field 'graph'");
    target.graph = (CharterLine) finder.castView(view, R.id.graph, "field 'graph'");
    view = finder.findRequiredView(source, R.id.graphXLabels, "field 'graphXLabels'");
    target.graphXLabels = (CharterXLabels) finder.castView(view, R.id.graphXLabels, "field 'graphXLabels'");
    view = finder.findRequiredView(source, R.id.graphYLabels, "field 'graphYLabels'");
    target.graphYLabels = (CharterYLabels) finder.castView(view, R.id.graphYLabels, "field 'graphYLabels'");
    view = finder.findRequiredView(source, R.id.layoutGraph, "field 'layoutGraph'");
    // The field is declared as a plain View, so no cast is needed.
    target.layoutGraph = view;
    view = finder.findRequiredView(source, R.id.lvEntries, "field 'lvEntries'");
    target.lvEntries = (ListView) finder.castView(view, R.id.lvEntries, "field 'lvEntries'");
    view = finder.findRequiredView(source, R.id.tvEmpty, "field 'tvEmpty'");
    target.tvEmpty = (TextView) finder.castView(view, R.id.tvEmpty, "field 'tvEmpty'");
    view = finder.findRequiredView(source, R.id.tvNoData, "field 'tvNoData'");
    target.tvNoData = (TextView) finder.castView(view, R.id.tvNoData, "field 'tvNoData'");
  }

  @Override public void unbind(T target) {
    // Only the field references are cleared here. The spinner and click listeners still hold
    // target.
    target.fab = null;
    target.toolbar = null;
    target.spinnerTrack = null;
    target.tv1Month = null;
    target.tv2Months = null;
    target.tv3Months = null;
    target.graph = null;
    target.graphXLabels = null;
    target.graphYLabels = null;
    target.layoutGraph = null;
    target.lvEntries = null;
    target.tvEmpty = null;
    target.tvNoData = null;
  }
}
