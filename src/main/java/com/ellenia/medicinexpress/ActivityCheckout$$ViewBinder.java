/*
 * Looks up the three step buttons in the given source by id and stores them in the checkout
 * activity's fields. The matching unbind clears those same three fields, so the activity stops
 * holding the views.
 */
package com.ellenia.medicinexpress;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.pmhlc.zigy.R;

public class ActivityCheckout$$ViewBinder<T extends com.ellenia.medicinexpress.ActivityCheckout> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is absent, and the quoted field name is used in that error;
    // castView then fails if the view is not a Button.
    view = (View) finder.findRequiredView(source, R.id.ibStep1, "field 'ibStep1'");
    target.ibStep1 = (Button) finder.castView(view, R.id.ibStep1, "field 'ibStep1'");
    view = (View) finder.findRequiredView(source, R.id.ibStep2, "field 'ibStep2'");
    target.ibStep2 = (Button) finder.castView(view, R.id.ibStep2, "field 'ibStep2'");
    view = (View) finder.findRequiredView(source, R.id.ibStep3, "field 'ibStep3'");
    target.ibStep3 = (Button) finder.castView(view, R.id.ibStep3, "field 'ibStep3'");
  }

  @Override public void unbind(T target) {
    target.ibStep1 = null;
    target.ibStep2 = null;
    target.ibStep3 = null;
  }
}
