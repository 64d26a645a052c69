/*
 * Connects the activity's annotated fields and click handlers to views in its layout. bind looks
 * up each id with the finder, casts the view to the field's declared type and stores it on the
 * target. It then attaches click listeners that call back into the target's methods, and unbind
 * clears the stored fields again. bind has to run after the layout has been set, because every
 * lookup requires its view to exist.
 */
package com.ellenia.medicinexpress.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pmhlc.zigy.R;

public class HealthExchangeActivity$$ViewBinder<T extends HealthExchangeActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup passes a description naming the field or method that needs the view, so a missing
   * id fails with a message that points at it instead of leaving a null field behind.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pbLoader, "field 'pbLoader'");
    target.pbLoader = finder.castView(view, R.id.pbLoader, "field 'pbLoader'");
    view = finder.findRequiredView(source, R.id.layoutFailure, "field 'layoutFailure'");
    target.layoutFailure = view;
    view = finder.findRequiredView(source, R.id.layoutContent, "field 'layoutContent'");
    target.layoutContent = view;
    view = finder.findRequiredView(source, R.id.rvMembers, "field 'rvMembers'");
    target.rvMembers = finder.castView(view, R.id.rvMembers, "field 'rvMembers'");
    view = finder.findRequiredView(source, R.id.skittleLayout, "field 'skittleLayout'");
    target.skittleLayout = finder.castView(view, R.id.skittleLayout, "field 'skittleLayout'");
    view = finder.findRequiredView(source, R.id.tvMemberName, "field 'tvMemberName'");
    target.tvMemberName = finder.castView(view, R.id.tvMemberName, "field 'tvMemberName'");
    view = finder.findRequiredView(source, R.id.tvMemberRelation, "field 'tvMemberRelation'");
    target.tvMemberRelation = finder.castView(view, R.id.tvMemberRelation, "field 'tvMemberRelation'");
    view = finder.findRequiredView(source, R.id.tvMemberAge, "field 'tvMemberAge'");
    target.tvMemberAge = finder.castView(view, R.id.tvMemberAge, "field 'tvMemberAge'");
    view = finder.findRequiredView(source, R.id.tvProfileIncomplete, "field 'tvProfileIncomplete'");
    target.tvProfileIncomplete = finder.castView(view, R.id.tvProfileIncomplete, "field 'tvProfileIncomplete'");
    // layoutProgressValues is both stored and made clickable. Its listener and the one on
    // btnProgressUpdate both call viewProgress, so either view opens the same screen.
    view = finder.findRequiredView(source, R.id.layoutProgressValues, "field 'layoutProgressValues' and method 'viewProgress'");
    target.layoutProgressValues = finder.castView(view, R.id.layoutProgressValues, "field 'layoutProgressValues'");
    // Each listener extends ButterKnife's debouncing click listener, and doClick forwards to the
    // method on the target captured by the final parameter.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.viewProgress();
      }
    });
    view = finder.findRequiredView(source, R.id.tvDocumentsCount, "field 'tvDocumentsCount'");
    target.tvDocumentsCount = finder.castView(view, R.id.tvDocumentsCount, "field 'tvDocumentsCount'");
    view = finder.findRequiredView(source, R.id.layoutDocuments, "field 'layoutDocuments' and method 'viewDocuments'");
    target.layoutDocuments = finder.castView(view, R.id.layoutDocuments, "field 'layoutDocuments'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.viewDocuments();
      }
    });
    // btnRetry, btnProgressUpdate and memberLayout only get listeners and are never stored in
    // fields, so unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.btnRetry, "method 'retryLoadingData'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.retryLoadingData();
      }
    });
    view = finder.findRequiredView(source, R.id.btnProgressUpdate, "method 'viewProgress'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.viewProgress();
      }
    });
    view = finder.findRequiredView(source, R.id.memberLayout, "method 'viewProfile'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.viewProfile();
      }
    });
  }

  /**
   * Only the twelve stored fields are set to null; the listeners attached in bind stay on their
   * views.
   */
  @Override public void unbind(T target) {
    target.pbLoader = null;
    target.layoutFailure = null;
    target.layoutContent = null;
    target.rvMembers = null;
    target.skittleLayout = null;
    target.tvMemberName = null;
    target.tvMemberRelation = null;
    target.tvMemberAge = null;
    target.tvProfileIncomplete = null;
    target.layoutProgressValues = null;
    target.tvDocumentsCount = null;
    target.layoutDocuments = null;
  }
}
