/*
 * Connects the three view fields of a ComingSoonDialog to views looked up by id in the given
 * source, and clears them again on unbind. findRequiredView reports the quoted field name when an
 * id is missing, and castView gives the view the field's declared type.
 */
package com.ellenia.medicinexpress.dialogs;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.ellenia.medicinexpress.views.ZigyTextView;
import com.pmhlc.zigy.R;

public class ComingSoonDialog$$ViewBinder<T extends ComingSoonDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ivCancel, "field 'ivCancel'");
    target.ivCancel = finder.castView(view, R.id.ivCancel, "field 'ivCancel'");
    view = finder.findRequiredView(source, R.id.tvMessage, "field 'tvMessage'");
    target.tvMessage = finder.castView(view, R.id.tvMessage, "field 'tvMessage'");
    view = finder.findRequiredView(source, R.id.btnChangePincode, "field 'btnChangePincode'");
    target.btnChangePincode = finder.castView(view, R.id.btnChangePincode, "field 'btnChangePincode'");
  }

  /**
   * Setting the fields to null drops this object's references to the dialog's views.
   */
  @Override public void unbind(T target) {
    target.ivCancel = null;
    target.tvMessage = null;
    target.btnChangePincode = null;
  }
}
