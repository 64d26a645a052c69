/*
 * Connects PrescriptionSelectionDialog to its content view for ButterKnife. bind stores the root
 * view and attaches debounced click listeners that call the dialog's action methods, and unbind
 * clears the stored view.
 */
package com.ellenia.medicinexpress.dialogs;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pmhlc.zigy.R;

public class PrescriptionSelectionDialog$$ViewBinder<T extends PrescriptionSelectionDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.layoutRoot, "field 'layoutRoot'");
    target.layoutRoot = view;
    // Gallery and camera buttons are required, so binding fails if either id is absent from the
    // content view.
    view = finder.findRequiredView(source, R.id.btnGallery, "method 'openGallery'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openGallery();
      }
    });
    view = finder.findRequiredView(source, R.id.btnCamera, "method 'openCamera'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openCamera();
      }
    });
    // Vault, previous-prescription and help buttons are optional: each listener is attached only
    // if its view exists, so a layout lacking these ids still binds.
    view = finder.findOptionalView(source, R.id.btnVault, null);
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.openVault();
        }
      });
    }
    view = finder.findOptionalView(source, R.id.btnSelectPrevPrescription, null);
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.openPreviousPrescriptions();
        }
      });
    }
    view = finder.findOptionalView(source, R.id.btnHelp, null);
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.openHelp();
        }
      });
    }
  }

  /**
   * Only layoutRoot is held as a field; the click listeners stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.layoutRoot = null;
  }
}
