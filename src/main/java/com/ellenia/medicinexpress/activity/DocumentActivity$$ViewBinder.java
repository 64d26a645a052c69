/*
 * Wires a DocumentActivity to its layout. bind looks up each view by resource id in the given
 * source and stores it in the matching activity field, casting where the field is narrower than
 * View. It also attaches click listeners to four views, which call the activity's preview, camera,
 * gallery and save methods. unbind sets back to null every field that bind assigned. bind must run
 * after the layout exists in the source, because every lookup is required, and before the activity
 * reads any of those fields.
 */
package com.ellenia.medicinexpress.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pmhlc.zigy.R;

/**
 * The type parameter lets the same binder serve DocumentActivity or any subclass of it, since
 * every write goes through the target's package-visible fields.
 */
public class DocumentActivity$$ViewBinder<T extends com.ellenia.medicinexpress.activity.DocumentActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The lookups run in one fixed pass. The quoted text passed with each id is what ButterKnife
   * puts in the error it throws when that id is missing from the source, so a missing view fails
   * here rather than later as a null field.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Container views are stored as plain View, so no cast step is needed for them.
    view = finder.findRequiredView(source, R.id.layoutRoot, "field 'layoutRoot'");
    target.layoutRoot = view;
    view = finder.findRequiredView(source, R.id.layoutView, "field 'layoutView'");
    target.layoutView = view;
    view = finder.findRequiredView(source, R.id.layoutEdit, "field 'layoutEdit'");
    target.layoutEdit = view;
    view = finder.findRequiredView(source, R.id.tvName, "field 'tvName'");
    // castView converts the found view to the field's declared type, here a TextView, so a layout
    // view of another type fails at this point instead of at first use.
    target.tvName = finder.castView(view, R.id.tvName, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tvCategory, "field 'tvCategory'");
    target.tvCategory = finder.castView(view, R.id.tvCategory, "field 'tvCategory'");
    view = finder.findRequiredView(source, R.id.tvDate, "field 'tvDate'");
    target.tvDate = finder.castView(view, R.id.tvDate, "field 'tvDate'");
    view = finder.findRequiredView(source, R.id.tvDescription, "field 'tvDescription'");
    target.tvDescription = finder.castView(view, R.id.tvDescription, "field 'tvDescription'");
    view = finder.findRequiredView(source, R.id.layoutReminder, "field 'layoutReminder'");
    target.layoutReminder = view;
    view = finder.findRequiredView(source, R.id.tvReminderFor, "field 'tvReminderFor'");
    target.tvReminderFor = finder.castView(view, R.id.tvReminderFor, "field 'tvReminderFor'");
    view = finder.findRequiredView(source, R.id.tvReminderOn, "field 'tvReminderOn'");
    target.tvReminderOn = finder.castView(view, R.id.tvReminderOn, "field 'tvReminderOn'");
    view = finder.findRequiredView(source, R.id.tvReminderEmail, "field 'tvReminderEmail'");
    target.tvReminderEmail = finder.castView(view, R.id.tvReminderEmail, "field 'tvReminderEmail'");
    view = finder.findRequiredView(source, R.id.tvReminderMobile, "field 'tvReminderMobile'");
    target.tvReminderMobile = finder.castView(view, R.id.tvReminderMobile, "field 'tvReminderMobile'");
    view = finder.findRequiredView(source, R.id.tvEditHeader, "field 'tvEditHeader'");
    target.tvEditHeader = finder.castView(view, R.id.tvEditHeader, "field 'tvEditHeader'");
    view = finder.findRequiredView(source, R.id.etName, "field 'etName'");
    target.etName = finder.castView(view, R.id.etName, "field 'etName'");
    view = finder.findRequiredView(source, R.id.spinnerCategory, "field 'spinnerCategory'");
    target.spinnerCategory = finder.castView(view, R.id.spinnerCategory, "field 'spinnerCategory'");
    view = finder.findRequiredView(source, R.id.etDate, "field 'etDate'");
    target.etDate = finder.castView(view, R.id.etDate, "field 'etDate'");
    view = finder.findRequiredView(source, R.id.etDescription, "field 'etDescription'");
    target.etDescription = finder.castView(view, R.id.etDescription, "field 'etDescription'");
    view = finder.findRequiredView(source, R.id.toggleReminder, "field 'toggleReminder'");
    target.toggleReminder = finder.castView(view, R.id.toggleReminder, "field 'toggleReminder'");
    view = finder.findRequiredView(source, R.id.layoutReminderInput, "field 'layoutReminderInput'");
    target.layoutReminderInput = view;
    view = finder.findRequiredView(source, R.id.etReminderFor, "field 'etReminderFor'");
    target.etReminderFor = finder.castView(view, R.id.etReminderFor, "field 'etReminderFor'");
    view = finder.findRequiredView(source, R.id.etReminderDate, "field 'etReminderDate'");
    target.etReminderDate = finder.castView(view, R.id.etReminderDate, "field 'etReminderDate'");
    view = finder.findRequiredView(source, R.id.etReminderTime, "field 'etReminderTime'");
    target.etReminderTime = finder.castView(view, R.id.etReminderTime, "field 'etReminderTime'");
    view = finder.findRequiredView(source, R.id.cbEmail, "field 'cbEmail'");
    target.cbEmail = finder.castView(view, R.id.cbEmail, "field 'cbEmail'");
    view = finder.findRequiredView(source, R.id.cbSms, "field 'cbSms'");
    target.cbSms = finder.castView(view, R.id.cbSms, "field 'cbSms'");
    view = finder.findRequiredView(source, R.id.etReminderEmail, "field 'etReminderEmail'");
    target.etReminderEmail = finder.castView(view, R.id.etReminderEmail, "field 'etReminderEmail'");
    view = finder.findRequiredView(source, R.id.etReminderMobile, "field 'etReminderMobile'");
    target.etReminderMobile = finder.castView(view, R.id.etReminderMobile, "field 'etReminderMobile'");
    view = finder.findRequiredView(source, R.id.ivPic, "field 'ivPic'");
    target.ivPic = finder.castView(view, R.id.ivPic, "field 'ivPic'");
    // This view is both stored in a field and made clickable, which is why its description names
    // the field and the method.
    view = finder.findRequiredView(source, R.id.ivPicView, "field 'ivPicView' and method 'onDocumentPreview'");
    target.ivPicView = finder.castView(view, R.id.ivPicView, "field 'ivPicView'");
    // The debouncing listener drops repeat clicks that arrive before the main thread has run
    // again, so a quick double tap gives one preview call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onDocumentPreview();
      }
    });
    // The buttons are never stored in fields; only their listeners are set, so unbind has nothing
    // of theirs to clear.
    view = finder.findRequiredView(source, R.id.btnCamera, "method 'openCamera'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.openCamera();
      }
    });
    view = finder.findRequiredView(source, R.id.btnGallery, "method 'openGallery'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.openGallery();
      }
    });
    // Tapping this button starts validation and upload through updateDocument.
    view = finder.findRequiredView(source, R.id.btnUpdate, "method 'updateDocument'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.updateDocument();
      }
    });
  }

  /**
   * Clears the 28 view fields set in bind, so the activity keeps no references to the old view
   * tree once unbound.
   */
  @Override
  public void unbind(T target) {
    target.layoutRoot = null;
    target.layoutView = null;
    target.layoutEdit = null;
    target.tvName = null;
    target.tvCategory = null;
    target.tvDate = null;
    target.tvDescription = null;
    target.layoutReminder = null;
    target.tvReminderFor = null;
    target.tvReminderOn = null;
    target.tvReminderEmail = null;
    target.tvReminderMobile = null;
    target.tvEditHeader = null;
    target.etName = null;
    target.spinnerCategory = null;
    target.etDate = null;
    target.etDescription = null;
    target.toggleReminder = null;
    target.layoutReminderInput = null;
    target.etReminderFor = null;
    target.etReminderDate = null;
    target.etReminderTime = null;
    target.cbEmail = null;
    target.cbSms = null;
    target.etReminderEmail = null;
    target.etReminderMobile = null;
    target.ivPic = null;
    target.ivPicView = null;
  }
}
