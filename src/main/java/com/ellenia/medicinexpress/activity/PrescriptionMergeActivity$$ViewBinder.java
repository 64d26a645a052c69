/*
 * Connects PrescriptionMergeActivity's views and click handlers to its layout. bind looks up each
 * view by resource id in the given source and stores it in the matching field of the target. For
 * the two delete buttons, the two image views and the update button, it also attaches a listener
 * that calls the target's method. unbind clears the same fields again, so bind must run before the
 * fields are used.
 */
package com.ellenia.medicinexpress.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.pmhlc.zigy.R;

public class PrescriptionMergeActivity$$ViewBinder<T extends com.ellenia.medicinexpress.activity.PrescriptionMergeActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with an error naming the quoted field when the id is not in the
        // bound view, so every id listed here must exist in the layout.
        view = finder.findRequiredView(source, R.id.layoutRoot, "field 'layoutRoot'");
        target.layoutRoot = view;
        view = finder.findRequiredView(source, R.id.layoutFront, "field 'layoutFront'");
        target.layoutFront = view;
        view = finder.findRequiredView(source, R.id.layoutBack, "field 'layoutBack'");
        target.layoutBack = view;
        view = finder.findRequiredView(source, R.id.btnDeleteFront, "field 'btnDeleteFront' and method 'clearFront'");
        target.btnDeleteFront = view;
        // DebouncingOnClickListener drops a click that arrives right after another one, so a quick
        // double tap runs clearFront once.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(
                android.view.View p0
            ) {
                target.clearFront();
            }
        });
        view = finder.findRequiredView(source, R.id.btnDeleteBack, "field 'btnDeleteBack' and method 'clearBack'");
        target.btnDeleteBack = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(
                android.view.View p0
            ) {
                target.clearBack();
            }
        });
        view = finder.findRequiredView(source, R.id.ivFront, "field 'ivFront' and method 'showPrescriptionSelectionForFront'");
        // castView converts the found View to the field's declared type, ImageView here, and fails
        // with the quoted description if the types do not match.
        target.ivFront = finder.castView(view, R.id.ivFront, "field 'ivFront'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(
                android.view.View p0
            ) {
                target.showPrescriptionSelectionForFront();
            }
        });
        view = finder.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'showPrescriptionSelectionForBack'");
        target.ivBack = finder.castView(view, R.id.ivBack, "field 'ivBack'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(
                android.view.View p0
            ) {
                target.showPrescriptionSelectionForBack();
            }
        });
        view = finder.findRequiredView(source, R.id.layoutMergeLoader, "field 'layoutMergeLoader'");
        target.layoutMergeLoader = view;
        view = finder.findRequiredView(source, R.id.layoutUploadLoader, "field 'layoutUploadLoader'");
        target.layoutUploadLoader = view;
        view = finder.findRequiredView(source, R.id.pbUpload, "field 'pbUpload'");
        target.pbUpload = finder.castView(view, R.id.pbUpload, "field 'pbUpload'");
        // btnUpdate gets only a click handler and no field, which is why unbind has nothing to
        // clear for it.
        view = finder.findRequiredView(source, R.id.btnUpdate, "method 'update'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(
                android.view.View p0
            ) {
                target.update();
            }
        });
    }

    @Override public void unbind(T target) {
        // Nulls each bound field so the target no longer holds the views; the click listeners stay
        // attached to the views themselves.
        target.layoutRoot = null;
        target.layoutFront = null;
        target.layoutBack = null;
        target.btnDeleteFront = null;
        target.btnDeleteBack = null;
        target.ivFront = null;
        target.ivBack = null;
        target.layoutMergeLoader = null;
        target.layoutUploadLoader = null;
        target.pbUpload = null;
    }
}
