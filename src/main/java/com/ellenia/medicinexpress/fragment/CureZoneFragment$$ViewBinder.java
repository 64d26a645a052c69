/*
 * Connects a CureZoneFragment to its inflated layout. Each view is looked up by resource id and
 * stored in one of the fragment's fields. bind walks a fixed list of 52 ids in order and throws at
 * the first id that is absent or that holds the wrong widget class. A failure part-way through
 * therefore leaves the earlier fields set and the later ones unassigned. No listeners are attached
 * here, and unbind writes null into the same 52 fields. The fragment's fields must be non-private
 * members visible from this package, because they are assigned directly.
 */
package com.ellenia.medicinexpress.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.pmhlc.zigy.R;

/**
 * The bound on T lets target's fields be written without casts. A subclass of CureZoneFragment can
 * use the same binder, which then fills the fields it inherits.
 */
public class CureZoneFragment$$ViewBinder<T extends com.ellenia.medicinexpress.fragment.CureZoneFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the object searched for ids, here the root view passed to ButterKnife.bind. finder
   * supplies the lookup strategy for that kind of source.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, since each result is only needed until the castView or
    // assignment that follows it.
    View view;
    // The quoted text only feeds error messages. findRequiredView throws IllegalStateException
    // naming that field when the id is not under source. A layout that drops any of these ids
    // therefore fails at bind time, not later with a NullPointerException.
    view = finder.findRequiredView(source, R.id.tvScheduleXMessage1, "field 'tvScheduleXMessage1'");
    // castView casts to the field's declared type. If the layout puts a different widget class
    // under that id, it throws IllegalStateException naming the field instead of a bare
    // ClassCastException.
    target.tvScheduleXMessage1 = finder.castView(view, R.id.tvScheduleXMessage1, "field 'tvScheduleXMessage1'");
    view = finder.findRequiredView(source, R.id.tvScheduleXMessage2, "field 'tvScheduleXMessage2'");
    target.tvScheduleXMessage2 = finder.castView(view, R.id.tvScheduleXMessage2, "field 'tvScheduleXMessage2'");
    view = finder.findRequiredView(source, R.id.tvMedicineStatus, "field 'tvMedicineStatus'");
    target.tvMedicineStatus = finder.castView(view, R.id.tvMedicineStatus, "field 'tvMedicineStatus'");
    view = finder.findRequiredView(source, R.id.tvPotencyStatus, "field 'tvPotencyStatus'");
    target.tvPotencyStatus = finder.castView(view, R.id.tvPotencyStatus, "field 'tvPotencyStatus'");
    view = finder.findRequiredView(source, R.id.tvUnitStatus, "field 'tvUnitStatus'");
    target.tvUnitStatus = finder.castView(view, R.id.tvUnitStatus, "field 'tvUnitStatus'");
    view = finder.findRequiredView(source, R.id.tvAmountCostPerUnit, "field 'tvAmountCostPerUnit'");
    target.tvAmountCostPerUnit = finder.castView(view, R.id.tvAmountCostPerUnit, "field 'tvAmountCostPerUnit'");
    view = finder.findRequiredView(source, R.id.tvAmountTotal, "field 'tvAmountTotal'");
    target.tvAmountTotal = finder.castView(view, R.id.tvAmountTotal, "field 'tvAmountTotal'");
    view = finder.findRequiredView(source, R.id.tvSellerName, "field 'tvSellerName'");
    target.tvSellerName = finder.castView(view, R.id.tvSellerName, "field 'tvSellerName'");
    view = finder.findRequiredView(source, R.id.tvAutoReorderAmountCostPerUnit, "field 'tvAutoReorderAmountCostPerUnit'");
    target.tvAutoReorderAmountCostPerUnit = finder.castView(view, R.id.tvAutoReorderAmountCostPerUnit, "field 'tvAutoReorderAmountCostPerUnit'");
    view = finder.findRequiredView(source, R.id.tvAutoReorderAmountTotal, "field 'tvAutoReorderAmountTotal'");
    target.tvAutoReorderAmountTotal = finder.castView(view, R.id.tvAutoReorderAmountTotal, "field 'tvAutoReorderAmountTotal'");
    view = finder.findRequiredView(source, R.id.tvSnapshotOrderItemCount, "field 'tvSnapshotOrderItemCount'");
    target.tvSnapshotOrderItemCount = finder.castView(view, R.id.tvSnapshotOrderItemCount, "field 'tvSnapshotOrderItemCount'");
    view = finder.findRequiredView(source, R.id.tvSnapshotAmountTotal, "field 'tvSnapshotAmountTotal'");
    target.tvSnapshotAmountTotal = finder.castView(view, R.id.tvSnapshotAmountTotal, "field 'tvSnapshotAmountTotal'");
    view = finder.findRequiredView(source, R.id.tvPotency, "field 'tvPotency'");
    target.tvPotency = finder.castView(view, R.id.tvPotency, "field 'tvPotency'");
    view = finder.findRequiredView(source, R.id.tvPipe1, "field 'tvPipe1'");
    // No castView here: the plain assignment compiles only because tvPipe1 is declared as View or
    // a supertype of it. Any widget class under this id is therefore accepted.
    target.tvPipe1 = view;
    view = finder.findRequiredView(source, R.id.tvPotencyNA, "field 'tvPotencyNA'");
    target.tvPotencyNA = finder.castView(view, R.id.tvPotencyNA, "field 'tvPotencyNA'");
    view = finder.findRequiredView(source, R.id.tvForm, "field 'tvForm'");
    target.tvForm = finder.castView(view, R.id.tvForm, "field 'tvForm'");
    view = finder.findRequiredView(source, R.id.tvEmpty, "field 'tvEmpty'");
    target.tvEmpty = finder.castView(view, R.id.tvEmpty, "field 'tvEmpty'");
    view = finder.findRequiredView(source, R.id.etMedicineName, "field 'etMedicineName'");
    target.etMedicineName = finder.castView(view, R.id.etMedicineName, "field 'etMedicineName'");
    view = finder.findRequiredView(source, R.id.pbAutoCompleteLoader, "field 'pbAutoCompleteLoader'");
    target.pbAutoCompleteLoader = finder.castView(view, R.id.pbAutoCompleteLoader, "field 'pbAutoCompleteLoader'");
    view = finder.findRequiredView(source, R.id.etPotency, "field 'etPotency'");
    target.etPotency = finder.castView(view, R.id.etPotency, "field 'etPotency'");
    view = finder.findRequiredView(source, R.id.ivMedicineNameCheck, "field 'ivMedicineNameCheck'");
    target.ivMedicineNameCheck = finder.castView(view, R.id.ivMedicineNameCheck, "field 'ivMedicineNameCheck'");
    view = finder.findRequiredView(source, R.id.ivPotencyCheck, "field 'ivPotencyCheck'");
    target.ivPotencyCheck = finder.castView(view, R.id.ivPotencyCheck, "field 'ivPotencyCheck'");
    view = finder.findRequiredView(source, R.id.ivUnitCheck, "field 'ivUnitCheck'");
    target.ivUnitCheck = finder.castView(view, R.id.ivUnitCheck, "field 'ivUnitCheck'");
    // The layout id and the field name differ here (autoReorderUnit_spinner fills
    // spinnerAutoReorderUnit). The description carries the field name, so errors point at the Java
    // field while the XML must be searched by the id.
    view = finder.findRequiredView(source, R.id.autoReorderUnit_spinner, "field 'spinnerAutoReorderUnit'");
    target.spinnerAutoReorderUnit = finder.castView(view, R.id.autoReorderUnit_spinner, "field 'spinnerAutoReorderUnit'");
    // unit_spinner likewise fills spinnerUnit. Renaming the id in the layout means this lookup
    // must change with it, or bind throws for this field.
    view = finder.findRequiredView(source, R.id.unit_spinner, "field 'spinnerUnit'");
    target.spinnerUnit = finder.castView(view, R.id.unit_spinner, "field 'spinnerUnit'");
    view = finder.findRequiredView(source, R.id.ivMedicineStatusPrescription, "field 'ivMedicineStatusPrescription'");
    target.ivMedicineStatusPrescription = finder.castView(view, R.id.ivMedicineStatusPrescription, "field 'ivMedicineStatusPrescription'");
    view = finder.findRequiredView(source, R.id.ivSellerCertificate, "field 'ivSellerCertificate'");
    target.ivSellerCertificate = finder.castView(view, R.id.ivSellerCertificate, "field 'ivSellerCertificate'");
    view = finder.findRequiredView(source, R.id.btnUpdateOrder, "field 'btnUpdateOrder'");
    target.btnUpdateOrder = finder.castView(view, R.id.btnUpdateOrder, "field 'btnUpdateOrder'");
    view = finder.findRequiredView(source, R.id.btnCancelUpdateOrder, "field 'btnCancelUpdateOrder'");
    target.btnCancelUpdateOrder = finder.castView(view, R.id.btnCancelUpdateOrder, "field 'btnCancelUpdateOrder'");
    view = finder.findRequiredView(source, R.id.btnAddToOrder, "field 'btnAddToOrder'");
    target.btnAddToOrder = finder.castView(view, R.id.btnAddToOrder, "field 'btnAddToOrder'");
    view = finder.findRequiredView(source, R.id.btnAddToCart, "field 'btnAddToCart'");
    target.btnAddToCart = finder.castView(view, R.id.btnAddToCart, "field 'btnAddToCart'");
    view = finder.findRequiredView(source, R.id.btnCheckout, "field 'btnCheckout'");
    target.btnCheckout = finder.castView(view, R.id.btnCheckout, "field 'btnCheckout'");
    view = finder.findRequiredView(source, R.id.btnReorder15Days, "field 'btnReorder15Days'");
    target.btnReorder15Days = finder.castView(view, R.id.btnReorder15Days, "field 'btnReorder15Days'");
    view = finder.findRequiredView(source, R.id.btnReorder30Days, "field 'btnReorder30Days'");
    target.btnReorder30Days = finder.castView(view, R.id.btnReorder30Days, "field 'btnReorder30Days'");
    view = finder.findRequiredView(source, R.id.btnGoToCareZone, "field 'btnGoToCareZone'");
    target.btnGoToCareZone = finder.castView(view, R.id.btnGoToCareZone, "field 'btnGoToCareZone'");
    // The cast target is whatever list type lvOrderSnapshotItems is declared as. The layout widget
    // under this id must be that class or a subclass of it.
    view = finder.findRequiredView(source, R.id.lvOrderSnapshotItems, "field 'lvOrderSnapshotItems'");
    target.lvOrderSnapshotItems = finder.castView(view, R.id.lvOrderSnapshotItems, "field 'lvOrderSnapshotItems'");
    view = finder.findRequiredView(source, R.id.cbAutoReorder, "field 'cbAutoReorder'");
    target.cbAutoReorder = finder.castView(view, R.id.cbAutoReorder, "field 'cbAutoReorder'");
    view = finder.findRequiredView(source, R.id.cbAutoReorderMsg, "field 'cbAutoReorderMsg'");
    target.cbAutoReorderMsg = finder.castView(view, R.id.cbAutoReorderMsg, "field 'cbAutoReorderMsg'");
    view = finder.findRequiredView(source, R.id.spinnerForm, "field 'spinnerForm'");
    target.spinnerForm = finder.castView(view, R.id.spinnerForm, "field 'spinnerForm'");
    // The id slidingLayer fills slidingLayerOrderSnapshot. When tracing this view in XML, look for
    // the id, not the field name.
    view = finder.findRequiredView(source, R.id.slidingLayer, "field 'slidingLayerOrderSnapshot'");
    target.slidingLayerOrderSnapshot = finder.castView(view, R.id.slidingLayer, "field 'slidingLayerOrderSnapshot'");
    // The layout* fields from here on are typed View, so code using them can call only View
    // methods without a cast. Narrowing one of them to a subclass needs a castView call here, like
    // the lookups above.
    view = finder.findRequiredView(source, R.id.layoutPotency, "field 'layoutPotency'");
    target.layoutPotency = view;
    view = finder.findRequiredView(source, R.id.layoutForm, "field 'layoutForm'");
    target.layoutForm = view;
    view = finder.findRequiredView(source, R.id.layoutUnit, "field 'layoutUnit'");
    target.layoutUnit = view;
    view = finder.findRequiredView(source, R.id.layoutUnitCostAndAmount, "field 'layoutUnitCostAndAmount'");
    target.layoutUnitCostAndAmount = view;
    view = finder.findRequiredView(source, R.id.layoutOrderAddUpdateBtns, "field 'layoutOrderAddUpdateBtns'");
    target.layoutOrderAddUpdateBtns = view;
    view = finder.findRequiredView(source, R.id.layoutAutoReorder, "field 'layoutAutoReorder'");
    target.layoutAutoReorder = view;
    view = finder.findRequiredView(source, R.id.layoutUpdateOrderBtns, "field 'layoutUpdateOrderBtns'");
    target.layoutUpdateOrderBtns = view;
    view = finder.findRequiredView(source, R.id.layoutCheckout, "field 'layoutCheckout'");
    target.layoutCheckout = view;
    view = finder.findRequiredView(source, R.id.layoutSeller, "field 'layoutSeller'");
    target.layoutSeller = view;
    view = finder.findRequiredView(source, R.id.layoutReorder, "field 'layoutReorder'");
    target.layoutReorder = view;
    view = finder.findRequiredView(source, R.id.layoutScheduleXMedicineMessage, "field 'layoutScheduleXMedicineMessage'");
    target.layoutScheduleXMedicineMessage = view;
    // The longest id maps to the short field layoutOrder. Because it is the last lookup, it is
    // assigned only if every earlier lookup succeeded.
    view = finder.findRequiredView(source, R.id.cure_zone_fragment_order_snapshot_bottom_button_layout, "field 'layoutOrder'");
    target.layoutOrder = view;
  }

  /**
   * unbind only writes null into each field; the views themselves are not touched. The fragment
   * stops holding the old hierarchy, and any use of these fields before the next bind gets a
   * NullPointerException.
   */
  @Override
  public void unbind(T target) {
    // The order mirrors bind, but since these are plain assignments the order has no effect. A
    // field that a failed bind never reached is simply set to null again.
    target.tvScheduleXMessage1 = null;
    target.tvScheduleXMessage2 = null;
    target.tvMedicineStatus = null;
    target.tvPotencyStatus = null;
    target.tvUnitStatus = null;
    target.tvAmountCostPerUnit = null;
    target.tvAmountTotal = null;
    target.tvSellerName = null;
    target.tvAutoReorderAmountCostPerUnit = null;
    target.tvAutoReorderAmountTotal = null;
    target.tvSnapshotOrderItemCount = null;
    target.tvSnapshotAmountTotal = null;
    target.tvPotency = null;
    target.tvPipe1 = null;
    target.tvPotencyNA = null;
    target.tvForm = null;
    target.tvEmpty = null;
    target.etMedicineName = null;
    target.pbAutoCompleteLoader = null;
    target.etPotency = null;
    target.ivMedicineNameCheck = null;
    target.ivPotencyCheck = null;
    target.ivUnitCheck = null;
    target.spinnerAutoReorderUnit = null;
    target.spinnerUnit = null;
    target.ivMedicineStatusPrescription = null;
    target.ivSellerCertificate = null;
    target.btnUpdateOrder = null;
    target.btnCancelUpdateOrder = null;
    target.btnAddToOrder = null;
    target.btnAddToCart = null;
    target.btnCheckout = null;
    target.btnReorder15Days = null;
    target.btnReorder30Days = null;
    target.btnGoToCareZone = null;
    target.lvOrderSnapshotItems = null;
    target.cbAutoReorder = null;
    target.cbAutoReorderMsg = null;
    target.spinnerForm = null;
    target.slidingLayerOrderSnapshot = null;
    target.layoutPotency = null;
    target.layoutForm = null;
    target.layoutUnit = null;
    target.layoutUnitCostAndAmount = null;
    target.layoutOrderAddUpdateBtns = null;
    target.layoutAutoReorder = null;
    target.layoutUpdateOrderBtns = null;
    target.layoutCheckout = null;
    target.layoutSeller = null;
    target.layoutReorder = null;
    target.layoutScheduleXMedicineMessage = null;
    target.layoutOrder = null;
  }
}
