package com.ellenia.medicinexpress.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ellenia.medicinexpress.activity.CareZoneActivity;
import com.ellenia.medicinexpress.activity.CartActivity;
import com.ellenia.medicinexpress.activity.CureZoneActivity;
import com.ellenia.medicinexpress.adapter.SnapshotOrderItemsAdapter;
import com.ellenia.medicinexpress.dialogs.CertificateDialog;
import com.ellenia.medicinexpress.dialogs.ScheduleMedicineListDialog;
import com.ellenia.medicinexpress.event.ClearMedicineNameEvent;
import com.ellenia.medicinexpress.event.LoginEvent;
import com.ellenia.medicinexpress.event.MedicineAutoCompleteItemClickEvent;
import com.ellenia.medicinexpress.event.MedicineNotFoundEvent;
import com.ellenia.medicinexpress.helper.CoachScreenHelper;
import com.ellenia.medicinexpress.helper.PrefHelper;
import com.ellenia.medicinexpress.helper.ResponseCallback;
import com.ellenia.medicinexpress.model.Cart;
import com.ellenia.medicinexpress.model.ModelAddMedicine;
import com.ellenia.medicinexpress.model.ModelAddOrUpdateCart;
import com.ellenia.medicinexpress.model.ModelMyOrderOperations;
import com.ellenia.medicinexpress.model.ModelMyOrdersDetail;
import com.ellenia.medicinexpress.model.OrderFormList;
import com.ellenia.medicinexpress.model.OrderFormMedicine;
import com.ellenia.medicinexpress.model.RejectedOrder;
import com.ellenia.medicinexpress.utility.BusProvider;
import com.ellenia.medicinexpress.utility.L;
import com.ellenia.medicinexpress.utility.Pref;
import com.ellenia.medicinexpress.utility.Util;
import com.ellenia.medicinexpress.views.ZigyAutocompleteView;
import com.ellenia.medicinexpress.views.ZigyEditText;
import com.ellenia.medicinexpress.views.ZigySpinner;
import com.ellenia.medicinexpress.views.ZigyTextView;
import com.ellenia.medicinexpress.views.slidinglayer.SlidingLayer;
import com.google.gson.Gson;
import com.pmhlc.zigy.R;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/*This fragment is embedded into the CureZoneActivity. Contains our search method
*
* */
public class CureZoneFragment extends Fragment implements View.OnClickListener,TextView.OnEditorActionListener,
        SnapshotOrderItemsAdapter.SnapshotRowListener, ZigySpinner.ZigySpinnerItemSelectedListener, SlidingLayer.OnInteractListener, AdapterView.OnItemSelectedListener{
    /**
     * Bundle keys written by the newInstance factories and read back in onCreate. The JSON and id
     * keys are present only when the rejected-item flag is true.
     */
    private static final String ARG_IS_EDITING_REJECTED_ITEM = "isediting";
    private static final String ARG_ORDER_JSON = "orderjson";
    private static final String ARG_ORDER_ID = "orderid";
    /*
   ACCESSIBLE CONTEXT
    */
    Context mContext;
    /**
     VARIABLES
     */
    int quantity,reorderQuantity;
    /**
     * isEditing sends the next search result down the prefill path instead of the fresh-form path;
     * showEdittingLayout clears it again once the form is filled. isMedicineAvailable gates
     * pricing in the unit spinner handler, and isPotencyFound mirrors the last
     * checkIfPotencyExists result.
     */
    boolean isAddToOrderClicked,isMedicineAvailable,isPotencyFound,isEditing,isReorder;
    /**
     * Kept so that a repeated max-quantity notice cancels the one still on screen instead of
     * queueing behind it.
     */
    Toast maxQuantityToast;
    /**
     * Mirrors the interval picked by the 15 and 30 day buttons; the same value is also written to
     * orderFormMedicine as reorder days.
     */
    String reorderDurationValue = "15";
    /**
     OBJECTS
     */
    ArrayList<ModelAddMedicine.Medicine> searchedMedicineNoPotencyArr;
    /**
     * Search results whose potency is non-null and not "NA", ignoring case; createPotencyArray
     * rebuilds it on each result, and potency text other than empty or "NA" is matched against it.
     */
    ArrayList<ModelAddMedicine.Medicine> searchedMedicinePotencyArr;
    /**
     * The results that matched the entered potency. The form spinner items are built from this
     * list in the same order, so a spinner position is also an index into it.
     */
    ArrayList<ModelAddMedicine.Medicine> potencySelectedMedicineArr;
    /**
     * Last search result received; it is stored here but the form steps work from the split lists
     * built out of it.
     */
    private ModelAddMedicine.SearchMedicineModel medicineModel;
    /**
     * The order item being filled in. It is replaced by medicineFound, by a snapshot edit and by
     * createRejectedOrderFormMedicine, and is saved through PrefHelper when Add to order is
     * pressed.
     */
    OrderFormMedicine orderFormMedicine;
    /**
     * In-memory copy of the saved order list, refreshed by getOrderFormList; its array also backs
     * the snapshot adapter, so row positions index it directly.
     */
    OrderFormList orderFormList;
    /**
     * Product whose price and maxQuantityAllowed drive the unit spinners, the totals and the
     * seller line; it is set on form choice, on autocomplete pick or from the saved item when
     * editing.
     */
    ModelAddMedicine.Medicine availableMedicineProduct;
    /**
     * Rebuilt on every getOrderFormList call, so a reference kept across that call points at an
     * adapter that is no longer shown.
     */
    SnapshotOrderItemsAdapter snapshotOrderItemsAdapter;
    /**
     * The form the user chose. Its sku is compared against the saved order list and the stored
     * cart to block duplicates.
     */
    ModelAddMedicine.Medicine potencySelectedMedicine;
    /**
     * Held for the search flows so the search callback can dismiss it; the cart flow shows and
     * dismisses its dialog through Util instead.
     */
    private Dialog zigyProgressDialog;
    /**
     * Last name typed or picked. It is upper-cased when found and written back in red when not
     * found, because resetting the form clears the field.
     */
    String medicineName="";
    private String branchId = "";
    /**
     * Starts from the "fe_id" preference and is replaced by the rejected order's value in
     * rejected-item mode. It is passed to every medicine search and to the autocomplete view.
     */
    private String feId = "";
    /**
     * Set from the arguments in onCreate. When true, extra layouts are hidden and the
     * update/cancel buttons replace Add to order.
     */
    boolean isRejectedItem = false;
    /*
     VIEWS
     */
    @Bind(R.id.spinnerForm) ZigySpinner spinnerForm;
    @Bind(R.id.etMedicineName) ZigyAutocompleteView etMedicineName;
    @Bind(R.id.etPotency) ZigyEditText etPotency;
    @Bind(R.id.tvForm) ZigyTextView tvForm;
    @Bind(R.id.tvPotencyNA) ZigyTextView tvPotencyNA;
    @Bind(R.id.tvPotency) ZigyTextView tvPotency;
    @Bind(R.id.tvPipe1) View tvPipe1;
    @Bind(R.id.tvUnitStatus) ZigyTextView tvUnitStatus;
    @Bind(R.id.tvPotencyStatus) ZigyTextView tvPotencyStatus;
    @Bind(R.id.tvMedicineStatus) ZigyTextView tvMedicineStatus;
    @Bind(R.id.cbAutoReorder) CheckBox cbAutoReorder;
    @Bind(R.id.cbAutoReorderMsg) TextView cbAutoReorderMsg;
    @Bind(R.id.ivMedicineNameCheck) ImageView ivMedicineNameCheck;
    @Bind(R.id.ivMedicineStatusPrescription) ImageView ivMedicineStatusPrescription;
    @Bind(R.id.ivPotencyCheck) ImageView ivPotencyCheck;
    @Bind(R.id.ivSellerCertificate) ImageView ivSellerCertificate;
    @Bind(R.id.ivUnitCheck) ImageView ivUnitCheck;
    @Bind(R.id.btnReorder15Days) Button btnReorder15Days;
    @Bind(R.id.btnReorder30Days) Button btnReorder30Days;
    @Bind(R.id.btnCancelUpdateOrder) Button btnCancelUpdateOrder;
    @Bind(R.id.btnUpdateOrder) Button btnUpdateOrder;
    @Bind(R.id.btnAddToCart) Button btnAddToCart;
    @Bind(R.id.btnCheckout) Button btnCheckout;
    @Bind(R.id.btnGoToCareZone) Button btnGoToCareZone;
    @Bind(R.id.btnAddToOrder) Button btnAddToOrder;
    @Bind(R.id.layoutForm) View layoutForm;
    @Bind(R.id.layoutUnit) View layoutUnit;
    @Bind(R.id.layoutPotency) View layoutPotency;
    @Bind(R.id.layoutSeller) View layoutSeller;
    @Bind(R.id.layoutReorder) View layoutReorder;
    @Bind(R.id.layoutAutoReorder) View layoutAutoReorder;
    @Bind(R.id.layoutOrderAddUpdateBtns) View layoutOrderAddUpdateBtns;
    @Bind(R.id.layoutUpdateOrderBtns) View layoutUpdateOrderBtns;
    @Bind(R.id.layoutUnitCostAndAmount) View layoutUnitCostAndAmount;
    /**
     * Bottom bar of the snapshot panel that holds the add-to-cart and checkout controls.
     */
    @Bind(R.id.cure_zone_fragment_order_snapshot_bottom_button_layout) View layoutOrder;
    @Bind(R.id.layoutCheckout) View layoutCheckout;
    @Bind(R.id.layoutScheduleXMedicineMessage) View layoutScheduleXMedicineMessage;
    @Bind(R.id.tvSellerName) ZigyTextView tvSellerName;
    @Bind(R.id.tvSnapshotOrderItemCount) ZigyTextView tvSnapshotOrderItemCount;
    @Bind(R.id.tvSnapshotAmountTotal) ZigyTextView tvSnapshotAmountTotal;
    @Bind(R.id.tvAmountCostPerUnit) ZigyTextView tvAmountCostPerUnit;
    @Bind(R.id.tvAutoReorderAmountCostPerUnit) ZigyTextView tvAutoReorderAmountCostPerUnit;
    @Bind(R.id.tvAutoReorderAmountTotal) ZigyTextView tvAutoReorderAmountTotal;
    @Bind(R.id.tvAmountTotal) ZigyTextView tvAmountTotal;
    /**
     * Filled by initializeUnitSpinner with 1 up to maxQuantityAllowed, so a selected value is a
     * unit count rather than a position.
     */
    @Bind(R.id.unit_spinner) Spinner spinnerUnit;
    /**
     * Filled by the auto-reorder checkbox listener with the same 1..max range as the unit spinner.
     */
    @Bind(R.id.autoReorderUnit_spinner) Spinner spinnerAutoReorderUnit;
    @Bind(R.id.tvScheduleXMessage1) ZigyTextView tvScheduleXMessage1;
    @Bind(R.id.tvScheduleXMessage2) ZigyTextView tvScheduleXMessage2;
    @Bind(R.id.tvEmpty) ZigyTextView tvEmpty;
    /**
     * Slide-in panel that lists the saved order items; its open and close callbacks toggle the
     * Schedule X message.
     */
    @Bind(R.id.slidingLayer) SlidingLayer slidingLayerOrderSnapshot;
    @Bind(R.id.lvOrderSnapshotItems) ListView lvOrderSnapshotItems;
    @Bind(R.id.pbAutoCompleteLoader) ProgressBar pbAutoCompleteLoader;

    /**
     * Assigned in onCreate and used for formatted notices; it is not available before onCreate
     * runs.
     */
    private Resources res;

    /**
     * Starts as an empty order so the field is never null. In rejected-item mode onCreate replaces
     * it with the order parsed from the JSON argument.
     */
    ModelMyOrdersDetail.MyOrder rejectedOrder = new ModelMyOrdersDetail.MyOrder();
    /**
     * Id of the order being corrected. updateOrder passes it to the order-update service.
     */
    String rejectedOrderId;

    /**
     * Stores only the rejected-item flag; no order JSON or id is put into the arguments by this
     * factory.
     */
    public static CureZoneFragment newInstance(boolean isEditingRejectedItem) {
        CureZoneFragment fragment = new CureZoneFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_IS_EDITING_REJECTED_ITEM,isEditingRejectedItem);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * The JSON string and order id are written only when the flag is true; otherwise the arguments
     * hold the flag alone.
     */
    public static CureZoneFragment newInstance(boolean isEditingRejectedItem, String orderJsonStr, String orderId) {
        CureZoneFragment fragment = new CureZoneFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_IS_EDITING_REJECTED_ITEM,isEditingRejectedItem);
        if (isEditingRejectedItem) {
            args.putString(ARG_ORDER_JSON, orderJsonStr);
            args.putString(ARG_ORDER_ID, orderId);
        }
        fragment.setArguments(args);
        return fragment;
    }

    /*package*/ View view;
    /**
     * The bus is registered here and unregistered in onDestroyView, so the subscribers that touch
     * bound views are registered only while those views exist.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // register to BusProvider
        BusProvider.getInstance().register(this);

        // inflate layout
        view = inflater.inflate(R.layout.fragment_cure_zone, container, false);
        // Must run before any @Bind field is used below; each of those fields is null until this
        // call.
        ButterKnife.bind(this, view);

        // The autocomplete view shows its own loader and receives feId, which onCreate has already
        // set from the preference or the rejected order.
        etMedicineName.setProgressBar(pbAutoCompleteLoader);
        etMedicineName.setFeId(feId);

        // empty view for the list view
        lvOrderSnapshotItems.setEmptyView(tvEmpty);

        // initialize view
        initializeAddMedicineView(view);

        // clear the cure order form by default
        showInitialOrderFormView(true);
        // Loads the saved order list and builds the snapshot adapter, so the item count and total
        // are shown on entry; showSnapshotOrderBottomButtons then reads the list just loaded.
        getOrderFormList();
        showSnapshotOrderBottomButtons();

        Log.e(getClass().getSimpleName(), "isRejected= "+isRejectedItem);

        // In rejected-item mode the item is built from the parsed order and searched by name with
        // isEditing set, so the search callback prefills the form through showEdittingLayout.
        // Extra layouts are hidden now and hidden again after the result, because the prefill path
        // changes their visibility.
        if (isRejectedItem) {
            createRejectedOrderFormMedicine();
            isEditing = true;
            zigyProgressDialog = (com.ellenia.medicinexpress.utility.Util.showZigyProgressDialog(getActivity()));
            ModelAddMedicine.getMedicineData(orderFormMedicine.getMedicineName(),feId, searchMedicineCallback);
            hideEditingLayoutExtraComponents();
        }

        etMedicineName.requestFocus();

        return view;
    }

    /**
     * Lets onResume skip reloading on the first resume, since onCreateView has just loaded the
     * list.
     */
    boolean isFirstTime = true;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cart callback is constructed with the field initializers, before mContext is
        // assigned in onResume, so it is given the activity here.
        addOrUpdateCartCallback.setContext(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Default branch-side id from the preferences; the rejected-order branch below overrides
        // it.
        feId = Pref.getStr("fe_id", "");

        // Arguments are read here, before onCreateView runs, so isRejectedItem and the parsed
        // order are ready when the view is built.
        if (getArguments() != null) {
            isRejectedItem = getArguments().getBoolean(ARG_IS_EDITING_REJECTED_ITEM);
            Log.e(getClass().getSimpleName(), "onCreate isRejected= "+isRejectedItem);
            if (isRejectedItem) {
                String jsonMyObject = getArguments().getString(ARG_ORDER_JSON);
                // Gson turns the JSON argument back into the order; the branch and fe ids below
                // come from that order, not from the preferences.
                rejectedOrder = new Gson().fromJson(jsonMyObject, ModelMyOrdersDetail.MyOrder.class);
                rejectedOrderId = getArguments().getString(ARG_ORDER_ID);

                branchId = rejectedOrder.branch_id;
                feId = rejectedOrder.fe_id;
            }
        }
        // Keeps the soft keyboard hidden when the screen opens; medicineFound asks for it later
        // when the potency field takes focus.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The coach screen is posted to run 100 ms later instead of being shown from inside
        // onCreate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                CoachScreenHelper.showCoachScreen(getActivity(), 5, false);
            }
        },100);

        res = getResources();

        Util.sendGoogleAnalyticsEvent("Cure Order Form");
    }

    /**
     * Views are unbound before unregistering, and after this no bus event reaches the fragment
     * while its fields are null.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);

        // unregister from BusProvider
        BusProvider.getInstance().unregister(this);
    }

    /**
     * Switches the form to rejected-item editing: hides the snapshot panel and Add to order, shows
     * the update and cancel buttons and wires them to onClick. Several paths reset these
     * visibilities, so it is called again after each of them.
     */
    private void hideEditingLayoutExtraComponents() {
        slidingLayerOrderSnapshot.setVisibility(View.GONE);
        layoutScheduleXMedicineMessage.setVisibility(View.VISIBLE);
        btnAddToOrder.setVisibility(View.GONE);
        layoutUpdateOrderBtns.setVisibility(View.VISIBLE);

        btnUpdateOrder.setOnClickListener(this);
        Log.e(getClass().getSimpleName(),"btnUpdateOrder= "+ btnUpdateOrder);
        btnCancelUpdateOrder.setOnClickListener(this);
    }

    /**
     * mContext is set on every resume. After the first resume, the saved order list and bottom
     * buttons are reloaded, and the autocomplete view is reset each time.
     */
    @Override
    public void onResume() {
        super.onResume();

        mContext=getActivity();
        if (isFirstTime) {
            isFirstTime = false;
        }else {
            getOrderFormList();
            showSnapshotOrderBottomButtons();
        }

        etMedicineName.reset();
    }

    /**
     * Wires this fragment as the shared click, editor-action and item-selected listener. onClick
     * and both onItemSelected methods then tell sources apart by comparing the view they receive.
     */
    private void initializeAddMedicineView(View view) {


        layoutReorder.setVisibility(View.VISIBLE);
        layoutOrderAddUpdateBtns.setVisibility(View.VISIBLE);

        etMedicineName.setOnEditorActionListener(this);
        etPotency.setOnEditorActionListener(this);

        btnAddToOrder.setOnClickListener(this);

        spinnerUnit.setOnItemSelectedListener(this);
        spinnerAutoReorderUnit.setOnItemSelectedListener(this);

        btnReorder15Days.setOnClickListener(this);
        btnReorder30Days.setOnClickListener(this);
        btnAddToCart.setOnClickListener(this);
        btnCheckout.setOnClickListener(this);
        btnGoToCareZone.setOnClickListener(this);
        ivSellerCertificate.setOnClickListener(this);
        tvScheduleXMessage1.setOnClickListener(this);
        spinnerForm.setOnItemSelectedListener(this);

        // Checking builds the reorder-unit spinner, shows the unit price and a starting total,
        // marks one reorder unit and selects 15 days. Unchecking zeroes reorder days, unit and
        // total on the item. The listener reads orderFormMedicine and availableMedicineProduct, so
        // both must be set before the box changes.
        cbAutoReorder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cbAutoReorderMsg.setVisibility(View.VISIBLE);
                    orderFormMedicine.setIsReorderSelected(true);
                    orderFormMedicine.setReorderUnit("1");
                    isReorder = true;
                    layoutReorder.setVisibility(View.VISIBLE);

                    // Same range rule as the unit spinner: a maxQuantityAllowed of 4 lists 1, 2,
                    // 3, 4, and a maximum of 0 lists the single value 0.
                    List<Integer> unitList  = new ArrayList<Integer>();
                    if(availableMedicineProduct.maxQuantityAllowed != 0) {
                        for(int i = 1; i <= availableMedicineProduct.maxQuantityAllowed; i++){
                            unitList.add(i);
                        }
                    }else {
                        unitList.add(0);
                    }

                    ArrayAdapter<Integer> dataAdapter = new ArrayAdapter<Integer>(getActivity(), R.layout.simple_spinner_item, unitList);
                    dataAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                    spinnerAutoReorderUnit.setAdapter(dataAdapter);
                    tvAutoReorderAmountCostPerUnit.setText(String.format("%.02f", availableMedicineProduct.price));
                    // The starting total equals one unit's price, matching the reorder unit of "1"
                    // set above.
                    tvAutoReorderAmountTotal.setText( String.format("%.02f", availableMedicineProduct.price) );
                    reorder15Selected();
                }else {
                    cbAutoReorderMsg.setVisibility(View.GONE);
                    orderFormMedicine.setIsReorderSelected(false);
                    orderFormMedicine.setReorderDays("0");
                    orderFormMedicine.setReorderUnit("0");
                    orderFormMedicine.setReorderTotalAmount("0");
                    isReorder = false;
                    layoutReorder.setVisibility(View.GONE);
                }
            }
        });


        // Touching the name closes the snapshot panel. Returning false lets the field handle the
        // touch as usual, so the cursor and keyboard still work.
        etMedicineName.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                slidingLayerOrderSnapshot.closeLayer(true);
                etMedicineName.requestFocus();
                return false;
            }
        });


        // The layer ignores touches on the list, and the list asks its parent not to intercept
        // them, so dragging inside the list scrolls it instead of moving the layer.
        slidingLayerOrderSnapshot.setOnInteractListener(this);
        slidingLayerOrderSnapshot.setIgnoreTouchEventsOnThisView(lvOrderSnapshotItems);
        lvOrderSnapshotItems.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                slidingLayerOrderSnapshot.requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });


        spinnerUnit.setSelection(0);
    }

    /**
     * Clears whatever view holds focus and gives focus to the root view, which dismisses the
     * blinking cursor in the form fields.
     */
    private void clearFocus() {
        View current =getActivity().getCurrentFocus();
        if (current != null) {
            current.clearFocus();
        }

        view.requestFocus();
    }

    /**
     * Dispatches on the clicked view's identity. Every branch that does not return early ends with
     * clearFocus.
     */
    @Override
    public void onClick(View v) {
        if (v == btnReorder15Days) {
            reorder15Selected();
        }else if (v == btnReorder30Days) {
            reorder30Selected();
        }else if (v == btnAddToOrder) {
            // Disabled so a second tap cannot save the item twice; formChoosen and
            // showEdittingLayout re-enable it.
            btnAddToOrder.setEnabled(false);
            try {
                // The spinner holds Integer values. If there is no selection or the value does not
                // parse, the exception is caught and the quantity falls back to 1.
                quantity = Integer.parseInt(spinnerUnit.getSelectedItem().toString());
            }catch (Exception e) {
                e.printStackTrace();
                quantity = 1;
            }
            try {
                // On failure reorderQuantity keeps whatever value it had before; it is only used
                // when the item has reorder selected.
                reorderQuantity = Integer.parseInt(spinnerAutoReorderUnit.getSelectedItem().toString());
            }catch (Exception e) {
            }
            isAddToOrderClicked = true;

            // For example, 2 units at 10.5 store an amount of 21.0 on the product, which
            // getTotalAmount later sums for the snapshot total.
            float totalAmount = (quantity * availableMedicineProduct.price);
            availableMedicineProduct.amount = totalAmount;
            availableMedicineProduct.branchId = Pref.getStr("branch_id", "");

            // show Ordered Snapshot layout
            addOrderToOrderList(availableMedicineProduct);

            // After saving, the snapshot bar is shown with Add to cart and the checkout layout is
            // hidden.
            layoutCheckout.setVisibility(View.GONE);
            layoutOrder.setVisibility(View.VISIBLE);
            btnAddToCart.setVisibility(View.VISIBLE);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    CoachScreenHelper.showCoachScreen(getActivity(), 9, false);
                }
            },100);


        }
        else if (v == btnAddToCart) {
            // The dialog shown here is dismissed by the cart callback through Util.
            // getOrderFormList rebuilds the adapter from the saved list before addOrUpdateCartItem
            // reads its rows, so the request carries every saved item.
            Util.showZigyProgressDialog(getActivity());

            getOrderFormList();
            btnAddToCart.setVisibility(View.GONE);
            layoutCheckout.setVisibility(View.VISIBLE);
            btnGoToCareZone.setVisibility(View.VISIBLE);

            addOrUpdateCartItem();
        }
        else if (v == btnGoToCareZone) {
            // Opens the care zone screen with a boolean extra set to true.
            Intent intent = new Intent(getActivity(), CareZoneActivity.class);
            intent.putExtra("id_directly_launched ",true);
            startActivity(intent);
        }
        else if (v == btnCheckout) {
            // Empties the rows shown in the snapshot list and hides its bar before the cart screen
            // opens.
            snapshotOrderItemsAdapter.clear();
            snapshotOrderItemsAdapter.notifyDataSetChanged();
            layoutOrder.setVisibility(View.GONE);

            // Cart Activity
            Intent cartActivityIntent = new Intent(getActivity(), CartActivity.class);
            startActivity(cartActivityIntent);

        }
        else if (v == btnUpdateOrder) {

            // In rejected-item mode, a quantity above the stock limit shows a notice and returns
            // before the buttons are detached, so the user can pick again.
            if (isRejectedItem) {
                Log.e(getClass().getSimpleName(),"onclick isRejected== "+ isRejectedItem);

                int enteredQuantity = Integer.parseInt(spinnerUnit.getSelectedItem().toString());
                Log.e(getClass().getSimpleName(),"enteredQuantity " + enteredQuantity);
                Log.e(getClass().getSimpleName(),"maxQuantityAllowed "+ availableMedicineProduct.maxQuantityAllowed);
                if (enteredQuantity > availableMedicineProduct.maxQuantityAllowed) {
                    String text = String.format(res.getString(R.string.quantity_not_available), orderFormMedicine.getMedicineName());
                    Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
                    return;
                }
            }

                // Both buttons are detached so repeated taps cannot send overlapping updates.
                // updateOrder and its callbacks reattach them on every outcome except a status of
                // 200, which closes the screen.
                btnUpdateOrder.setOnClickListener(null);
                btnCancelUpdateOrder.setOnClickListener(null);
                // The field starts at "0". The delivery-charge dialog calls updateOrder again with
                // "1".
                updateOrder(confirmation);
        }
        else if (v == btnCancelUpdateOrder) {
            // Cancelling the correction closes the host activity without sending anything.
            getActivity().finish();
        }
        else if (v == tvPotencyNA) {
            // This label only has a click listener while the search returned results without a
            // potency; createPotencyArray attaches and removes it.
            onOtherPotencyClick();
        }
        else if (v == ivSellerCertificate) {
            CertificateDialog certificateDialog = new CertificateDialog(getActivity(),
                    availableMedicineProduct.supplierName,
                    availableMedicineProduct.supplierCertificate,
                    null);
            certificateDialog.createCertificateDialog();
        }
        else if (v == tvScheduleXMessage1) {
            ScheduleMedicineListDialog.createDialog(getActivity());
        }
        clearFocus();
    }

    /**
     * Sends every snapshot row to the cart service, with refill fields for the rows that have
     * auto-reorder on. Without a stored quote id, quoteId is left unset.
     */
    private void addOrUpdateCartItem() {
        // AN API CALL GOES HERE
        String token = Pref.getStr("pref_token", null);
        // A stored quote id must be numeric, since it is parsed with Long.parseLong below; an
        // empty or missing one leaves quoteId unset.
        String quoteId = Pref.getStr("pref_quote_id", null);
        String pincode = Pref.getStr("pref_pincode", null);

        ArrayList<ModelAddOrUpdateCart.Product> products = new ArrayList<>();
        for (int i = 0; i < snapshotOrderItemsAdapter.getCount(); i++) {
            ModelAddOrUpdateCart.Product cureProduct = new ModelAddOrUpdateCart.Product();
            // Quantity and sku are trimmed copies of the saved row's strings.
            cureProduct.setQty(String.valueOf(snapshotOrderItemsAdapter.getItem(i).getUnit().trim()));
            cureProduct.setSku(snapshotOrderItemsAdapter.getItem(i).getSku().trim());

            // Refill fields are filled only for rows with auto-reorder on: the frequency is the
            // saved day count, the refill flag is "1" and the refill quantity is the saved reorder
            // unit.
            if (snapshotOrderItemsAdapter.getItem(i).isReorderSelected()) {
                cureProduct.setRefillFrequency(snapshotOrderItemsAdapter.getItem(i).getReorderDays().trim());
                cureProduct.setRefill("1");
                cureProduct.setRefillQty(String.valueOf(snapshotOrderItemsAdapter.getItem(i).getReorderUnit().trim()));
            }

            products.add(cureProduct);
        }

        ModelAddOrUpdateCart.AddorUpdateCartRequestModel request = new ModelAddOrUpdateCart.AddorUpdateCartRequestModel();

        request.pincode = pincode;

        if (quoteId != null && !quoteId.isEmpty()) {
            request.quoteId = Long.parseLong(quoteId);
        }

        request.token = token;
        request.products = products;
        // Delivery mode is always sent as 0 from this screen.
        request.deliveryMode = 0;

        // The stored check order id is cleared before every cart request.
        Pref.setStr("pref_check_order_id", null);
        ModelAddOrUpdateCart.addToCart(request, addOrUpdateCartCallback);
    }

    /**
     * Handles the cart reply. A null status or "200" counts as success; "400" and "402" drop the
     * stored quote id and cart; any other status shows the server message. isAdded stops UI work
     * once the fragment has left its activity.
     */
    private ResponseCallback<Cart> addOrUpdateCartCallback = new ResponseCallback<Cart>(mContext) {
        @Override
        public void successCall(Cart cart, Response response) {
            Util.dismissZigyProgressDialog();
            if (isAdded()) {

                if(cart.status == null || cart.status.equalsIgnoreCase("200")) {

                    // Save response to Pref
                    PrefHelper.setCart(cart);
                    // The returned quote id is stored so the next addOrUpdateCartItem sends it
                    // back.
                    Pref.setStr("pref_quote_id", String.valueOf(cart.quoteId));

                    // Empty the local order list
                    PrefHelper.emptyOrderList();

                    // After the saved list is emptied, reloading shows a count and total of zero
                    // in the snapshot bar.
                    getOrderFormList();

                    // show the number of items on the cart button
                    ((CureZoneActivity) getActivity()).setTotalCartItem(PrefHelper.getCartTotalItems());

                }else if(cart.status.equalsIgnoreCase("400")) {
                    Pref.setStr("pref_quote_id",null);
                    PrefHelper.emptyCart();
                }else if(cart.status.equalsIgnoreCase("402")) {
                    Pref.setStr("pref_quote_id", null);
                    PrefHelper.emptyCart();
                    Toast.makeText(getActivity(), "Cart has been modified", Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(getActivity(), cart.message, Toast.LENGTH_SHORT).show();
                }


            }
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            Util.dismissZigyProgressDialog();
            retrofitError.printStackTrace();
            if (isAdded()) {
                Toast.makeText(getActivity(), "Something went wrong. Please Try Again", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Builds the update request from the prefilled item and the current spinner choices. The item
     * id comes from the rejected order, and the branch and fe ids come from onCreate. The repeat
     * quantity and frequency are added only when the auto-reorder spinner has a selection, with
     * the frequency parsed from the saved day count such as "15".
     */
    private RejectedOrder createRejectedRequestOrder() {

        RejectedOrder order = new RejectedOrder();

        order.item_id = rejectedOrder.item_id;
        order.sku = orderFormMedicine.getSku();
        order.quantity = Integer.parseInt(spinnerUnit.getSelectedItem().toString());
        order.unit_price = ""+ orderFormMedicine.getAvailableMedicine().price;
        order.stockist_code = orderFormMedicine.getAvailableMedicine().stockistCode;
        order.branch_id = branchId;
        order.fe_id = feId;
        order.supplier_id = orderFormMedicine.getAvailableMedicine().supplierId;
        order.supplier_name = orderFormMedicine.getAvailableMedicine().supplierName;
        if (spinnerAutoReorderUnit.getSelectedItem() != null) {
            order.repeat_qty = Integer.parseInt(spinnerAutoReorderUnit.getSelectedItem().toString());
            order.repeat_frequency = Integer.parseInt(orderFormMedicine.getReorderDays());
        }


        return order;
    }

    /**
     * Enter or the Done action on the name field starts a search once the trimmed name is at least
     * two characters and the network is up. For example, "a" does nothing and "ab" searches.
     * Returning false lets the default editor handling continue.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        if (v == etMedicineName) {
            if (((event != null) && (event.getKeyCode() == (KeyEvent.KEYCODE_ENTER))) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                L.i("Enter pressed");
                // show progress dialog
                if (Util.isNetworkAvailable(getActivity())) {
                    medicineName = etMedicineName.getText().toString().trim();
                    if (medicineName.length() > 1) {
                        zigyProgressDialog = (com.ellenia.medicinexpress.utility.Util.showZigyProgressDialog(getActivity()));
                        ModelAddMedicine.getMedicineData(etMedicineName.getText().toString().trim(), feId, searchMedicineCallback);
                        // Swaps the first Schedule X line for the second once a search has been
                        // started.
                        toggleScheduleXLabel();
                    }
                }else {
                    Toast.makeText(getActivity(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (v == etPotency) {
            // Enter or Done on the potency field runs the potency match on the trimmed text.
            if (((event != null) && (event.getKeyCode() == (KeyEvent.KEYCODE_ENTER))) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                // we have potency text
                onPotencyEntered(etPotency.getText().toString().trim());
            }
        }
        return false;
    }
    /**
     * Hides the first message line and shows the second; no path in this class switches them back.
     */
    private void toggleScheduleXLabel() {
        tvScheduleXMessage1.setVisibility(View.GONE);
        tvScheduleXMessage2.setVisibility(View.VISIBLE);
    }
    /**
     * Called by the form spinner. The position indexes potencySelectedMedicineArr because
     * potencyFound built the spinner items from that list in order.
     */
    @Override
    public void onItemSelected(int position) {
        availableMedicineProduct = potencySelectedMedicineArr.get(position);
        potencySelectedMedicine = potencySelectedMedicineArr.get(position);
        formChoosen();
        clearFocus();
    }

    /**
     * The position indexes the array inside orderFormList, which is the same array the adapter
     * shows. After deleting from storage, the list and buttons are reloaded.
     */
    @Override
    public void snapshotRowDeleteClicked(int position) {
        PrefHelper.deleteMedicine(orderFormList.getOrderFormMedicinesArr().get(position));
        getOrderFormList();
        showSnapshotOrderBottomButtons();
    }

    /**
     * Marks the form as editing and searches the saved name again. The search callback then
     * removes the row from storage and prefills the form from it.
     */
    @Override
    public void snapshotRowEditClicked(int position) {
        orderFormMedicine = orderFormList.getOrderFormMedicinesArr().get(position);
        isEditing = true;
        enablePotency();
        ModelAddMedicine.getMedicineData(orderFormMedicine.getMedicineName(),feId, searchMedicineCallback);
    }
    /**
     * Shows the editable potency field and the "not applicable" option in place of the fixed
     * label.
     */
    private void enablePotency() {
        etPotency.setVisibility(View.VISIBLE);
        tvPotency.setVisibility(View.GONE);
        tvPipe1.setVisibility(View.VISIBLE);
        tvPotencyNA.setVisibility(View.VISIBLE);
    }
    /**
     * Copies the typed potency into the fixed label and hides the field and the "not applicable"
     * option, locking the potency for the current item.
     */
    private void disablePotency() {
        tvPotency.setText(etPotency.getText());
        etPotency.setVisibility(View.GONE);
        tvPotency.setVisibility(View.VISIBLE);
        tvPipe1.setVisibility(View.GONE);
        tvPotencyNA.setVisibility(View.GONE);
    }

    /**
     * Resets the status flags and hides every step after the name, ending in the not-available
     * state. The clear-name event passes false, so the typed text is kept.
     */
    private void showInitialOrderFormView(Boolean clearMedicineName) {
        Log.e("--CURE ZONE", "Clear Order Form :clearMedicineName::" + clearMedicineName);

        if (clearMedicineName) {
            etMedicineName.setText("");
        }
        isAddToOrderClicked = false;
        isMedicineAvailable = false;
        isPotencyFound = false;

        tvUnitStatus.setVisibility(View.GONE);


        layoutPotency.setVisibility(View.GONE);
        ivMedicineNameCheck.setVisibility(View.INVISIBLE);
        etMedicineName.setTextColor(getResources().getColor(R.color.light_black));
        tvMedicineStatus.setTextColor(getResources().getColor(R.color.orange));
        tvMedicineStatus.setVisibility(View.GONE);
        ivMedicineNameCheck.setImageResource(R.drawable.confirmation_ico);


        layoutReorder.setVisibility(View.GONE);
        layoutAutoReorder.setVisibility(View.GONE);
        layoutSeller.setVisibility(View.GONE);
        layoutForm.setVisibility(View.GONE);
        layoutUnit.setVisibility(View.GONE);
        ivPotencyCheck.setVisibility(View.GONE);
        ivMedicineStatusPrescription.setVisibility(View.GONE);
        tvPotencyStatus.setVisibility(View.GONE);
        tvUnitStatus.setVisibility(View.GONE);

        ivPotencyCheck.setVisibility(View.GONE);
        ivUnitCheck.setVisibility(View.GONE);

        productNotAvailable();
    }

    /**
     * Search reply handler. On success it stores the result and splits it into the two potency
     * lists. With isEditing set it prefills from the saved item; otherwise it resets the form and
     * acts only on a 200 status with one of the two exact messages shown, and any other
     * combination leaves the form reset with no status line.
     */
    Callback<ModelAddMedicine.SearchMedicineModel> searchMedicineCallback = new Callback<ModelAddMedicine.SearchMedicineModel>() {
        @Override
        public void success(ModelAddMedicine.SearchMedicineModel searchMedicineModel, Response response) {
            if (isAdded()) {
                medicineModel = searchMedicineModel;
                layoutPotency.setVisibility(View.VISIBLE);
                spinnerForm.setVisibility(View.VISIBLE);
                tvForm.setVisibility(View.GONE);
                createPotencyArray(searchMedicineModel);

                if (isEditing) {
                    if (!isRejectedItem) {
                        // For a normal edit the row is removed from storage now. It is saved again
                        // only when Add to order is pressed, so leaving the edit without adding
                        // drops the item from the list.
                        PrefHelper.deleteMedicine(orderFormMedicine);
                        getOrderFormList();
                        slidingLayerOrderSnapshot.closeLayer(true);
                    }
                    // Rebuilds the potency matches first, because getPotencySelectedMedicine scans
                    // that list. An unmatched sku yields a blank Medicine rather than null.
                    checkIfPotencyExists(Util.emptyIfNull(orderFormMedicine.getPotency()));

                    potencySelectedMedicine = getPotencySelectedMedicine(orderFormMedicine.getSku());
                    // Price and max quantity come from the saved item, not from the fresh search
                    // result.
                    availableMedicineProduct = orderFormMedicine.getAvailableMedicine();


                    showEdittingLayout();
                    showSnapshotOrderBottomButtons();
                } else {


                    // The reset clears the name field; medicineFound and medicineNotFound each
                    // write medicineName back into it.
                    showInitialOrderFormView(true);

                    if (searchMedicineModel.status.equalsIgnoreCase("200")
                            && searchMedicineModel.message.equalsIgnoreCase("Product fetched Successfully.")) {
                        // drug found
                        medicineFound();
                    } else if (searchMedicineModel.status.equalsIgnoreCase("200")
                            && searchMedicineModel.message.equalsIgnoreCase("No Medicine Found.")) {
                        // drug not found
                        medicineNotFound();
                    }
                }

                if (isRejectedItem) {
                    hideEditingLayoutExtraComponents();
                }

                if (zigyProgressDialog != null && zigyProgressDialog.isShowing()) {
                    zigyProgressDialog.dismiss();
                }

                if (isRejectedItem) {
                    // Reads the quantity left selected by the prefill and warns when it exceeds
                    // the stock limit while the unit spinner is visible.
                    int enteredQuantity = Integer.parseInt(spinnerUnit.getSelectedItem().toString());
                    if ((enteredQuantity > availableMedicineProduct.maxQuantityAllowed) && spinnerUnit.getVisibility() == View.VISIBLE) {
                        String text = String.format(res.getString(R.string.quantity_not_available), orderFormMedicine.getMedicineName());
                        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
                    }
                }
            }

        }

        @Override
        public void failure(RetrofitError error) {
            if (isAdded()) {
                showInitialOrderFormView(true);
                L.d("Search medicine  Failed   :" + error);

                if (zigyProgressDialog != null && zigyProgressDialog.isShowing()) {
                    zigyProgressDialog.dismiss();
                }
            }


        }
    };

    /**
     * Writes the typed name back in red with the cursor at its end, since the form reset cleared
     * the field, and shows the no-match line.
     */
    private void medicineNotFound() {
        etMedicineName.setTextColor(getResources().getColor(R.color.error_red));
        etMedicineName.setText(medicineName);
        etMedicineName.setSelection(etMedicineName.getText().length());
        tvUnitStatus.setVisibility(View.GONE);
        showMedicineNotFoundError();
    }

    private void showMedicineNotFoundError() {
        ivMedicineNameCheck.setVisibility(View.VISIBLE);
        ivMedicineNameCheck.setImageResource(R.drawable.error_ico);
        tvMedicineStatus.setTextColor(getResources().getColor(R.color.error_red));
        tvMedicineStatus.setText("Oops! No match found. Please check the name of the medicine");
        tvMedicineStatus.setVisibility(View.VISIBLE);
    }

    /**
     * Starts a new order item, which discards any item that was half-built. It upper-cases the
     * name, moves focus to an empty potency field and asks for the soft keyboard there.
     */
    private void medicineFound() {
        enablePotency();
        orderFormMedicine = new OrderFormMedicine();

        medicineName = medicineName.toUpperCase();
        etMedicineName.setText(medicineName);
        etMedicineName.setTextColor(getResources().getColor(R.color.light_black));

        orderFormMedicine.setMedicineName(medicineName);
        layoutPotency.setVisibility(View.VISIBLE);
        etPotency.setFocusableInTouchMode(true);
        etPotency.requestFocus();
        etPotency.setText("");



        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(etPotency, InputMethodManager.SHOW_IMPLICIT);

        showMedicineFoundPrescriptionText();
    }

    /**
     * The prescription line depends on any search result flagged "1", not only on the chosen form.
     * The wording changes when the saved order list already needs a prescription, and the line and
     * icon stay hidden in rejected-item mode.
     */
    private void showMedicineFoundPrescriptionText() {
        ivMedicineNameCheck.setVisibility(View.VISIBLE);
        ivMedicineNameCheck.setImageResource(R.drawable.confirmation_ico);
        tvMedicineStatus.setTextColor(getResources().getColor(R.color.orange));
        if (checkIfMedicineRequiresPrescription()) {

            showMedicineNameBelowText();
            showMedicineNameBelowIcon();


                if(orderFormList.isPresciptionNeeded()) {
                    tvMedicineStatus.setText("This is also a prescription medicine. " +
                            "Please ensure it is from the same prescription");
                } else {
                    tvMedicineStatus.setText("This is a prescription medicine, upload a copy of Doctor's Prescription at checkout");
                }

        } else {
            tvMedicineStatus.setText("");
            tvMedicineStatus.setVisibility(View.GONE);
            ivMedicineStatusPrescription.setVisibility(View.GONE);
        }
    }

    private void showMedicineNameBelowText() {
        if (isRejectedItem) {
            tvMedicineStatus.setVisibility(View.GONE);
        }else {
            tvMedicineStatus.setVisibility(View.VISIBLE);
        }
    }

    private void showMedicineNameBelowIcon() {
        if (isRejectedItem) {
            ivMedicineStatusPrescription.setVisibility(View.GONE);
        }else {
            ivMedicineStatusPrescription.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true as soon as any result in either list has isPrescription equal to "1", ignoring
     * case. Both lists must already exist, which createPotencyArray ensures.
     */
    private boolean checkIfMedicineRequiresPrescription() {
        for (int i = 0; i < searchedMedicineNoPotencyArr.size(); i++) {
            ModelAddMedicine.Medicine medicine = searchedMedicineNoPotencyArr.get(i);
            if (medicine.isPrescription.equalsIgnoreCase("1")) {
                return true;
            }
        }
        for (int i = 0; i < searchedMedicinePotencyArr.size(); i++) {
            ModelAddMedicine.Medicine medicine = searchedMedicinePotencyArr.get(i);
            if (medicine.isPrescription.equalsIgnoreCase("1")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Saves the potency on the item, hides the keyboard and fills the form spinner from the
     * matches. Pricing stays hidden until a form is chosen.
     */
    private void potencyFound() {
        etPotency.clearFocus();
        Util.hideSoftKeyboard(getActivity());

        orderFormMedicine.setPotency(etPotency.getText().toString().trim());
        layoutUnit.setVisibility(View.GONE);
        tvUnitStatus.setVisibility(View.GONE);
        layoutForm.setVisibility(View.VISIBLE);
        ivPotencyCheck.setVisibility(View.VISIBLE);
        tvPotencyStatus.setVisibility(View.GONE);
        ivPotencyCheck.setImageResource(R.drawable.confirmation_ico);

        List<String> formList = new ArrayList<>();
        for (ModelAddMedicine.Medicine medicine :
                potencySelectedMedicineArr) {
            formList.add(Util.getChooseFormString(medicine));
        }
        spinnerForm.setItems(formList);
        productNotAvailable();
    }

    /**
     * Shows the error icon and a no-match line for the potency and hides the form and unit steps.
     */
    private void potencyNotFound() {
        layoutForm.setVisibility(View.GONE);
        layoutUnit.setVisibility(View.GONE);
        ivPotencyCheck.setVisibility(View.GONE);
        tvUnitStatus.setVisibility(View.GONE);
        tvPotencyStatus.setVisibility(View.VISIBLE);
        tvPotencyStatus.setText("Oops! No match found. Please check the potency of the medicine");
        ivPotencyCheck.setVisibility(View.VISIBLE);
        ivPotencyCheck.setImageResource(R.drawable.error_ico);
        productNotAvailable();
    }
    /**
     * Same error layout as a missing potency, but with the given duplicate message.
     */
    private void onMedAreadyAdded(String string) {
        layoutForm.setVisibility(View.GONE);
        layoutUnit.setVisibility(View.GONE);
        ivPotencyCheck.setVisibility(View.GONE);
        tvPotencyStatus.setVisibility(View.VISIBLE);
        tvPotencyStatus.setText(string);
        ivPotencyCheck.setVisibility(View.VISIBLE);
        tvUnitStatus.setVisibility(View.GONE);
        ivPotencyCheck.setImageResource(R.drawable.error_ico);
        productNotAvailable();
    }

    /**
     * The duplicate checks run first, against the saved order list and then the stored cart by
     * sku. Otherwise the chosen form's details are copied onto the item, the unit spinner is
     * rebuilt, reorder is reset, and the price line is shown only when isAvailable is 1.
     */
    private void formChoosen() {
        if (checkIfMedicineInOrderList()) {
            onMedAreadyAdded("The medicine is already in the order list");
            clearFocus();
        }else if (checkIfMedicineInCart()) {
            onMedAreadyAdded("The medicine is already in the cart");
            clearFocus();
        }else {

            isMedicineAvailable = false;
            orderFormMedicine.setSoldIn(potencySelectedMedicine.soldIn);
            orderFormMedicine.setSku(potencySelectedMedicine.sku);
            orderFormMedicine.setSpecification(potencySelectedMedicine.specification);
            orderFormMedicine.setQty_per_pack(potencySelectedMedicine.qty_per_pack);
            layoutUnit.setVisibility(View.VISIBLE);

            // Uses availableMedicineProduct, which the caller sets to the chosen form just before
            // this call.
            initializeUnitSpinner();

            orderFormMedicine.setIsPrescriptionNeeded(potencySelectedMedicine.isPrescription.equalsIgnoreCase("1"));
            // setChecked fires the listener only on a real change, so a box that was checked also
            // has its reorder fields zeroed on the item.
            cbAutoReorder.setChecked(false);
            isReorder = false;


            isAddToOrderClicked = false;

            // Matches the first spinner entry, so the first total shown is one unit's price.
            quantity = 1;

            if (potencySelectedMedicine.isAvailable==1) {
                isMedicineAvailable = true;
                // product is available
                productAvailable();
            } else {
                tvUnitStatus.setVisibility(View.VISIBLE);
                tvUnitStatus.setText("Stock Not Available.");

                productNotAvailable();
            }

            if (isRejectedItem) {
                hideEditingLayoutExtraComponents();
            }

            // Re-enables the button that onClick disabled while saving the previous item.
            btnAddToOrder.setEnabled(true);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    CoachScreenHelper.showCoachScreen(getActivity(), 6, false);
                }
            },100);
        }
    }
    /**
     * For example, a maximum of 3 lists 1, 2, 3. A maximum of 0 lists only 0, and the unit handler
     * then shows a notice instead of a price.
     */
    private void initializeUnitSpinner() {
        List<Integer> quantityList  = new ArrayList<Integer>();
        if(availableMedicineProduct.maxQuantityAllowed != 0) {
            for(int i = 1; i <= availableMedicineProduct.maxQuantityAllowed; i++){
                quantityList.add(i);
            }
        }else {
            quantityList.add(0);
        }

        ArrayAdapter<Integer> dataAdapter = new ArrayAdapter<Integer>(getActivity(), R.layout.simple_spinner_item, quantityList);
        dataAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        spinnerUnit.setAdapter(dataAdapter);
    }

    /**
     * Auto-reorder is offered only outside rejected-item mode.
     */
    private void showReorderCheckbox() {
        if (isRejectedItem) {
            layoutAutoReorder.setVisibility(View.GONE);
        }else {
            layoutAutoReorder.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Computes the total as quantity times price, so 1 unit at 8.25 shows 8.25, and stores the
     * product on the item. The certificate icon appears only when the supplier name is not empty.
     */
    private void productAvailable() {
        tvUnitStatus.setVisibility(View.GONE);
        float totalAmount = quantity * availableMedicineProduct.price;
        availableMedicineProduct.amount = totalAmount;

        orderFormMedicine.setAvailableMedicine(availableMedicineProduct);
        layoutUnitCostAndAmount.setVisibility(View.VISIBLE);

        showReorderCheckbox();
        layoutSeller.setVisibility(View.VISIBLE);
        layoutOrderAddUpdateBtns.setVisibility(View.VISIBLE);
        ivUnitCheck.setVisibility(View.VISIBLE);
        ivUnitCheck.setImageResource(R.drawable.confirmation_ico);

        tvAmountCostPerUnit.setText(String.format("%.02f", availableMedicineProduct.price));
        tvAmountTotal.setText(String.format("%.02f", totalAmount));
        if (Util.emptyIfNull(availableMedicineProduct.supplierName).equalsIgnoreCase("")) {
            ivSellerCertificate.setVisibility(View.GONE);
            tvSellerName.setText("");
        }else {
            ivSellerCertificate.setVisibility(View.VISIBLE);
            tvSellerName.setText(Util.emptyIfNull(availableMedicineProduct.supplierName));
        }
    }

    /**
     * Hides pricing, reorder, seller and add buttons and marks the unit step with the error icon;
     * every reset and not-found path ends here.
     */
    private void productNotAvailable() {
        layoutUnitCostAndAmount.setVisibility(View.GONE);
        ivUnitCheck.setVisibility(View.VISIBLE);
        ivUnitCheck.setImageResource(R.drawable.error_ico);
        layoutAutoReorder.setVisibility(View.GONE);
        layoutSeller.setVisibility(View.GONE);
        layoutReorder.setVisibility(View.GONE);
        layoutOrderAddUpdateBtns.setVisibility(View.GONE);
    }

    /**
     * Stores "15" on the field and the item and swaps the two button styles. orderFormMedicine
     * must already exist.
     */
    private void reorder15Selected() {
        reorderDurationValue = "15";
        orderFormMedicine.setReorderDays("15");
        btnReorder15Days.setBackgroundResource(R.drawable.round_corner_left_radius);
        btnReorder30Days.setBackgroundResource(R.drawable.round_corner_right_radius_disabled);
        btnReorder15Days.setTextColor(getResources().getColor(R.color.white));
        btnReorder30Days.setTextColor(getResources().getColor(R.color.light_grey));
    }
    /**
     * Mirror of reorder15Selected for a 30-day interval.
     */
    private void reorder30Selected() {
        reorderDurationValue = "30";
        orderFormMedicine.setReorderDays("30");
        btnReorder15Days.setBackgroundResource(R.drawable.round_corner_left_radius_disabled);
        btnReorder30Days.setBackgroundResource(R.drawable.round_corner_right_radius);
        btnReorder30Days.setTextColor(getResources().getColor(R.color.white));
        btnReorder15Days.setTextColor(getResources().getColor(R.color.light_grey));
    }

    /**
     * Add to cart is shown only when the saved list has at least one item; checkout stays hidden
     * in both cases until Add to cart is pressed.
     */
    private void showSnapshotOrderBottomButtons() {
        if (orderFormList!=null && orderFormList.getOrderFormMedicinesArr().size()>0) {
            btnAddToCart.setVisibility(View.VISIBLE);
            layoutCheckout.setVisibility(View.GONE);
        }else {
            layoutCheckout.setVisibility(View.GONE);
            btnAddToCart.setVisibility(View.GONE);
        }
    }

    /**
     * Fills every step from orderFormMedicine as if the user had just chosen it: name, potency,
     * fixed form text, unit, price, seller and reorder. It ends by clearing isEditing. The caller
     * must have set potencySelectedMedicine and availableMedicineProduct first.
     */
    private void showEdittingLayout() {
        isAddToOrderClicked = false;
        isMedicineAvailable = true;
        isPotencyFound = true;


        btnAddToOrder.setEnabled(true);

        potencySelectedMedicine.sku=orderFormMedicine.getSku();

        etMedicineName.setText(orderFormMedicine.getMedicineName());
        etMedicineName.setLastSearchedString(etMedicineName.getText().toString());

        showMedicineFoundPrescriptionText();
        etMedicineName.setTextColor(getResources().getColor(R.color.light_black));
        tvMedicineStatus.setTextColor(getResources().getColor(R.color.orange));
        ivMedicineNameCheck.setImageResource(R.drawable.confirmation_ico);
        ivMedicineNameCheck.setVisibility(View.VISIBLE);

        tvPotencyStatus.setVisibility(View.GONE);

        ivPotencyCheck.setImageResource(R.drawable.confirmation_ico);
        ivPotencyCheck.setVisibility(View.VISIBLE);

        // A saved potency is run through the normal match so the form list and status are rebuilt;
        // with no potency the no-potency path runs and the potency row is hidden.
        if (orderFormMedicine.getPotency() != null && !orderFormMedicine.getPotency().isEmpty()) {
            etPotency.setText(orderFormMedicine.getPotency());
            onPotencyEntered(etPotency.getText().toString().trim());
            layoutPotency.setVisibility(View.VISIBLE);
        } else {
            onOtherPotencyClick();
            layoutPotency.setVisibility(View.GONE);
        }
        spinnerForm.setVisibility(View.GONE);
        // The form is already known from the saved sku, so the spinner is swapped for fixed text
        // "specification | pack quantity" and the potency is locked.
        disablePotency();

        tvForm.setVisibility(View.VISIBLE);
        tvForm.setText(orderFormMedicine.getSpecification() + " | " + orderFormMedicine.getQty_per_pack());

        layoutUnit.setVisibility(View.VISIBLE);

        initializeUnitSpinner();

        // The unit spinner lists 1..maxQuantityAllowed, so position is unit minus one. For
        // example, a saved unit of "3" selects position 2.
        spinnerUnit.setSelection(Integer.parseInt(orderFormMedicine.getUnit())-1);
        ivUnitCheck.setImageResource(R.drawable.confirmation_ico);
        ivUnitCheck.setVisibility(View.VISIBLE);

        tvUnitStatus.setVisibility(View.GONE);

        layoutUnitCostAndAmount.setVisibility(View.VISIBLE);
        tvAmountCostPerUnit.setText(String.format("%.02f",orderFormMedicine.getAvailableMedicine().price));
        tvAmountTotal.setText(String.format("%.02f", orderFormMedicine.getAvailableMedicine().amount));

        showReorderCheckbox();
        layoutSeller.setVisibility(View.VISIBLE);
        tvSellerName.setText(Util.emptyIfNull(orderFormMedicine.getAvailableMedicine().supplierName));

        if (orderFormMedicine.isReorderSelected()) {
            isReorder = true;
            // Checking the box runs its listener, which starts a fresh choice at 15 days and one
            // reorder unit, so the saved interval and reorder units are read first.
            String reorderDays = orderFormMedicine.getReorderDays();
            String reorderUnit = orderFormMedicine.getReorderUnit();
            // Checking the box here rebuilds the reorder-unit spinner, so the selection below can
            // only be set after it. For example, a saved reorder unit of "2" selects position 1.
            cbAutoReorder.setChecked(true);
            orderFormMedicine.setReorderUnit(reorderUnit);
            spinnerAutoReorderUnit.setSelection(Integer.parseInt(reorderUnit) - 1);
            layoutReorder.setVisibility(View.VISIBLE);
            // Any saved value other than "15" is shown as the 30-day interval.
            if (reorderDays.equalsIgnoreCase("15")) {
                reorder15Selected();
            }else {
                reorder30Selected();
            }

            tvAutoReorderAmountCostPerUnit.setText(String.format("%.02f",orderFormMedicine.getAvailableMedicine().price));
            // The saved reorder total is a float string, so "25.0" is shown as 25.00.
            tvAutoReorderAmountTotal.setText(String.format("%.02f", Float.parseFloat(orderFormMedicine.getReorderTotalAmount())));
        }else {
            isReorder = false;
            cbAutoReorder.setChecked(false);
            layoutReorder.setVisibility(View.GONE);
        }

        layoutOrderAddUpdateBtns.setVisibility(View.VISIBLE);

        // Cleared so the next search takes the fresh-form path. The match is then re-run on the
        // fixed potency text so the potency list matches the current results.
        isEditing = false;
        checkIfPotencyExists(etPotency.getText().toString());
        List<String> formList = new ArrayList<>();
        for (ModelAddMedicine.Medicine medicine :
                potencySelectedMedicineArr) {
            String temp = Util.getChooseFormString(medicine);
            formList.add(temp);
        }
        
    }

    /**
     * Returns the first match whose sku equals the given one, ignoring case. If none matches it
     * returns a new empty Medicine, so callers never receive null.
     */
    private ModelAddMedicine.Medicine getPotencySelectedMedicine(String skuStr) {
        for (int i = 0; i < potencySelectedMedicineArr.size(); i++) {
            ModelAddMedicine.Medicine medicine = potencySelectedMedicineArr.get(i);
            if (medicine.sku.equalsIgnoreCase(skuStr)) {
                return medicine;
            }
        }
        return new ModelAddMedicine.Medicine();
    }
    /**
     * Always resets isPotencyFound and potencySelectedMedicineArr, then collects every search
     * result whose potency equals the given text, ignoring case. An empty or "NA" potency is
     * matched against the no-potency list only, where a null or "NA" potency counts as a match.
     * If the source list is still null, nothing matches.
     */
    private boolean checkIfPotencyExists(String potency) {
        isPotencyFound = false;

        potencySelectedMedicineArr = new ArrayList<>();

        if (potency.equalsIgnoreCase("") || potency.equalsIgnoreCase("NA")) {
            if (searchedMedicineNoPotencyArr == null) {
                return false;
            }
            for (int i = 0; i < searchedMedicineNoPotencyArr.size(); i++) {
                ModelAddMedicine.Medicine medicine = searchedMedicineNoPotencyArr.get(i);
                if (Util.emptyIfNull(medicine.potency).equalsIgnoreCase("") || Util.emptyIfNull(medicine.potency).equalsIgnoreCase("NA")) {
                    isPotencyFound = true;
                    potencySelectedMedicineArr.add(medicine);
                }
            }
            return isPotencyFound;
        } else {
            if (searchedMedicinePotencyArr == null) {
                return false;
            }
            for (int i = 0; i < searchedMedicinePotencyArr.size(); i++) {
                ModelAddMedicine.Medicine medicine = searchedMedicinePotencyArr.get(i);
                // For example, an entered "30" matches a result whose potency is "30" in any case;
                // a null result potency compares as an empty string.
                if (Util.emptyIfNull(medicine.potency).equalsIgnoreCase(potency)) {
                    isPotencyFound = true;
                    potencySelectedMedicineArr.add(medicine);
                }
            }
            return isPotencyFound;
        }
    }
    /**
     * Compares the chosen sku, ignoring case, with each saved item. On a match it also empties
     * potencySelectedMedicineArr, so no form spinner position selects a product afterwards.
     */
    private boolean checkIfMedicineInOrderList() {
        ArrayList<OrderFormMedicine> medicineOrderFormArr = orderFormList.getOrderFormMedicinesArr();
        for (int j = 0; j < medicineOrderFormArr.size(); j++) {
            OrderFormMedicine medicineOrderForm = medicineOrderFormArr.get(j);

            if (potencySelectedMedicine.sku.equalsIgnoreCase(medicineOrderForm.getSku())) {
                // order is already in the list
                potencySelectedMedicineArr = new ArrayList<>();
                return true;
            }
        }
        return false;
    }

    /**
     * Checks the cure products of the stored cart by trimmed, case-insensitive sku. With no stored
     * cart or no cure products it returns false.
     */
    private boolean checkIfMedicineInCart() {
        Cart cart = PrefHelper.getCart();

        if (cart != null && cart.cureProducts != null) {

            List<Cart.CartItem> medicineOrderFormArr = cart.cureProducts;
            for (int j = 0; j < medicineOrderFormArr.size(); j++) {
                Cart.CartItem medicineOrderForm = medicineOrderFormArr.get(j);

                if (potencySelectedMedicine.sku.trim().equalsIgnoreCase(medicineOrderForm.productSku.trim())) {
                    // order is already in the list
                    potencySelectedMedicineArr = new ArrayList<>();
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Stores the quantity as text. For an item with reorder, the reorder total is reorder units
     * times price, for example 2 at 12.5 giving "25.0". The item is then saved, the form reset and
     * the snapshot reloaded.
     */
    private void addOrderToOrderList(ModelAddMedicine.Medicine availableProduct) {
        orderFormMedicine.setUnit("" + quantity);
        orderFormMedicine.setAvailableMedicine(availableProduct);
        if (orderFormMedicine.isReorderSelected()) {
            orderFormMedicine.setReorderUnit(""+reorderQuantity);
            orderFormMedicine.setReorderTotalAmount(""+reorderQuantity*availableProduct.price);
        }

        PrefHelper.saveMedicine(orderFormMedicine);
        showInitialOrderFormView(true);
        getOrderFormList();
    }



    /**
     * Reads the saved list, rebuilds the adapter and shows the total to two decimals with the item
     * count. For example, amounts 21.0 and 8.25 show 29.25 and a count of 2.
     */
    public void getOrderFormList() {
        orderFormList = PrefHelper.getOrderList();
        ArrayList<OrderFormMedicine> orderFormMedicineArrayList = orderFormList.getOrderFormMedicinesArr();
        setSnapshotOrderAdapter(orderFormMedicineArrayList);
        // if order exists
        if (orderFormMedicineArrayList.size() > 0) {
            tvSnapshotAmountTotal.setText(String.format("%.2f", getTotalAmount(orderFormMedicineArrayList)));
            tvSnapshotOrderItemCount.setText(Integer.toString(getTotalOrders(orderFormMedicineArrayList)));
        } else {
            tvSnapshotAmountTotal.setText("0");
            tvSnapshotOrderItemCount.setText("0");
        }


    }




    /**
     * The adapter is given the same array held by orderFormList, which keeps row positions equal
     * to the indexes used by delete and edit.
     */
    public void setSnapshotOrderAdapter(ArrayList<OrderFormMedicine> orderFormMedicineArrayList) {
        snapshotOrderItemsAdapter = new SnapshotOrderItemsAdapter(getActivity(),
                this,
                R.layout.row_snapshot_order,
                orderFormMedicineArrayList);
        lvOrderSnapshotItems.setAdapter(snapshotOrderItemsAdapter);
    }


    public int getTotalOrders(ArrayList<OrderFormMedicine> orderFormMedicineArrayList) {
        return orderFormMedicineArrayList.size();
    }

    /**
     * Sums each item's stored amount, which was set to quantity times price when the item was
     * added.
     */
    public float getTotalAmount(ArrayList<OrderFormMedicine> orderFormMedicineArrayList) {
        float totalAmount = 0;
        for (OrderFormMedicine orderFormMedicine : orderFormMedicineArrayList) {
            totalAmount += orderFormMedicine.getAvailableMedicine().amount;
        }
        return totalAmount;
    }







    /**
     * Builds the order item from the parsed rejected order. Reorder is on only when the repeat
     * quantity is neither empty nor "0". Price and amount are parsed as floats, the product is
     * marked available, and an available stock that is not a number gives a maximum of 0.
     */
    private void createRejectedOrderFormMedicine() {


        orderFormMedicine = new OrderFormMedicine();

        orderFormMedicine.setSku(rejectedOrder.getSku());
        orderFormMedicine.setMedicineName(rejectedOrder.getName());
        orderFormMedicine.setUnit("" + rejectedOrder.getQuantity());
        if (!Util.emptyIfNull(rejectedOrder.getRepeat_quantity()).equals("0") && !Util.emptyIfNull(rejectedOrder.getRepeat_quantity()).isEmpty()) {
            orderFormMedicine.setIsReorderSelected(true);
            orderFormMedicine.setReorderUnit(Util.emptyIfNull(rejectedOrder.getRepeat_quantity()));
            orderFormMedicine.setReorderDays(Util.emptyIfNull(rejectedOrder.getRepeat_frequency()));

        }
        orderFormMedicine.setPotency(Util.emptyIfNull(rejectedOrder.getPotency()));
        orderFormMedicine.setSoldIn(Util.emptyIfNull(rejectedOrder.getSold_in()));
        orderFormMedicine.setSpecification(Util.emptyIfNull(rejectedOrder.getSpecification()));
        orderFormMedicine.setQty_per_pack(Util.emptyIfNull(rejectedOrder.getQty_per_pack()));
        orderFormMedicine.getAvailableMedicine().branchName = "";

        orderFormMedicine.getAvailableMedicine().branchId = rejectedOrder.getBranch_id();
        orderFormMedicine.getAvailableMedicine().price = Float.parseFloat(rejectedOrder.getUnit_price());
        orderFormMedicine.getAvailableMedicine().amount = Float.parseFloat(rejectedOrder.getAmount());
        orderFormMedicine.getAvailableMedicine().sku = rejectedOrder.getSku();
        orderFormMedicine.getAvailableMedicine().stockistCode = rejectedOrder.getStockist_code();
        orderFormMedicine.getAvailableMedicine().isAvailable = 1; // true
        orderFormMedicine.getAvailableMedicine().supplierId = rejectedOrder.getSupplier_id();
        orderFormMedicine.getAvailableMedicine().supplierName = rejectedOrder.getSupplier_name();
        try {
            orderFormMedicine.getAvailableMedicine().maxQuantityAllowed = Integer.parseInt(rejectedOrder.available_stock.trim());
        }catch (NumberFormatException e) {
            orderFormMedicine.getAvailableMedicine().maxQuantityAllowed = 0;
        }

        // For example, a unit price of 12.5 and a repeat quantity of 2 store "25.0". Without
        // reorder, the ordered quantity is used.
        orderFormMedicine.setReorderTotalAmount(""+ (Float.parseFloat(rejectedOrder.getUnit_price()) * Float.parseFloat(orderFormMedicine.isReorderSelected() ? rejectedOrder.getRepeat_quantity() : rejectedOrder.getQuantity())));
        orderFormMedicine.setPotency(Util.emptyIfNull(rejectedOrder.getPotency()));
    }

    /**
     * Splits results into a list with a potency (non-null and not "NA", ignoring case) and a list
     * without one. A null result array leaves both lists empty. The "not applicable" label is
     * clickable and dark only when the no-potency list has items.
     */
    private void createPotencyArray(ModelAddMedicine.SearchMedicineModel searchMedicineModel) {
        searchedMedicineNoPotencyArr = new ArrayList<>();
        searchedMedicinePotencyArr = new ArrayList<>();
        if (searchMedicineModel.medicineArr != null) {
            for (int i = 0; i < searchMedicineModel.medicineArr.size(); i++) {
                ModelAddMedicine.Medicine medicine = searchMedicineModel.medicineArr.get(i);
                if(medicine.potency!=null && !medicine.potency.equalsIgnoreCase("NA")) {
                    searchedMedicinePotencyArr.add(medicine);
                } else {
                    searchedMedicineNoPotencyArr.add(medicine);
                }
            }
        }
        if (searchedMedicineNoPotencyArr.size() > 0) {
            tvPotencyNA.setTextColor(getResources().getColor(R.color.light_black));
            tvPotencyNA.setOnClickListener(this);
        } else {
            tvPotencyNA.setTextColor(getResources().getColor(R.color.lightest_grey));
            tvPotencyNA.setOnClickListener(null);
        }
    }

    /* BUS EVENTS AND SLIDING LAYER CALLBACKS */
    @Subscribe
    public void onLoginEvent(LoginEvent event) {

    }

    /**
     * Hides the Schedule X message while the snapshot panel is open; onClose shows it again.
     */
    @Override
    public void onOpen() {
        layoutScheduleXMedicineMessage.setVisibility(View.GONE);
    }

    @Override
    public void onShowPreview() {

    }

    @Override
    public void onClose() {
        layoutScheduleXMedicineMessage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onOpened() {

    }

    @Override
    public void onPreviewShowed() {

    }

    @Override
    public void onClosed() {

    }

    /**
     * For the unit spinner, the total is price times unit. For example, 3 units at 12.50 shows
     * 37.50. For a rejected item, choosing exactly the maximum shows a notice and still updates
     * the total.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent == spinnerUnit) {
            int unit = Integer.parseInt(parent.getItemAtPosition(position).toString());
            L.e("spinnerItem "+ unit);
            L.e("maxxxxx "+ availableMedicineProduct.maxQuantityAllowed);

            if(availableMedicineProduct!=null) {

                // Pricing runs only when the maximum is not 0 and the product is available.
                // Otherwise a max-quantity notice is shown, or the stock notice for a rejected
                // item above the limit.
                if(availableMedicineProduct.maxQuantityAllowed!=0 && isMedicineAvailable) {

                    if (isRejectedItem) {
                        if (unit == availableMedicineProduct.maxQuantityAllowed) {
                            Toast.makeText(getActivity(),"This is the max quantity allowed for this medicine.", Toast.LENGTH_SHORT).show();
                        }else if (unit > availableMedicineProduct.maxQuantityAllowed) {
                            String text = String.format(res.getString(R.string.quantity_not_available), orderFormMedicine.getMedicineName());
                            Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    tvAmountTotal.setText(String.format("%.02f",(unit * availableMedicineProduct.price)));
                } else {
                    // Cancels the previous max-quantity notice so repeated selections do not queue
                    // several.
                    if (maxQuantityToast != null) {
                        maxQuantityToast.cancel();
                    }

                    if (isRejectedItem && (unit > availableMedicineProduct.maxQuantityAllowed)) {
                        String text = String.format(res.getString(R.string.quantity_not_available), orderFormMedicine.getMedicineName());
                        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
                    }else{
                        maxQuantityToast = Toast.makeText(getActivity(),"This is the max quantity allowed for this medicine.", Toast.LENGTH_SHORT);
                        maxQuantityToast.show();
                    }
                }
            }

        } else if (parent == spinnerAutoReorderUnit) {
            // The reorder total is price times units. For example, 2 units at 12.5 show 25.00.
            int autoReorderUnit = Integer.parseInt(parent.getItemAtPosition(position).toString());
            L.e("autoReorderUnit "+ autoReorderUnit);

            float reorderTotalAmount = availableMedicineProduct.price * autoReorderUnit;
            tvAutoReorderAmountTotal.setText(String.format("%.02f",reorderTotalAmount));
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    /**
     * UPDATE ORDER
     */
    String confirmation = "0";
    /**
     * Checks the chosen quantity against the rejected quantity and the shown total against the
     * rejected amount, reattaching the buttons on either failure. For example, a rejected quantity
     * of 3 with 4 chosen stops with a notice. Otherwise it sends the item: 200 closes the screen,
     * 400 opens a dialog from the error, and any other status shows the message.
     */
    private void updateOrder(String confirmation) {

        //to validate order qty against rejected qty and amount
        int rejectedQuan = Integer.parseInt(rejectedOrder.getQuantity());
        int currenQuant = Integer.parseInt(spinnerUnit.getSelectedItem().toString());
        float rejectAmnt = Float.parseFloat(rejectedOrder.getAmount());
        float currentAmnt = Float.parseFloat(tvAmountTotal.getText().toString().trim());

        if (currenQuant > rejectedQuan) {
            Toast.makeText(getActivity(), "Max qty reached!", Toast.LENGTH_SHORT).show();
            btnUpdateOrder.setOnClickListener(this);
            btnCancelUpdateOrder.setOnClickListener(this);
        } else if (currentAmnt > rejectAmnt) {
            Toast.makeText(getActivity(), "Amount cannot exceed order total!", Toast.LENGTH_SHORT).show();
            btnUpdateOrder.setOnClickListener(this);
            btnCancelUpdateOrder.setOnClickListener(this);
        } else {

            try {


                // Any exception thrown while building or sending the request is caught and
                // printed, and the buttons are not reattached on that path.
                ModelMyOrderOperations.getUpdateOrderItemData(rejectedOrderId, createRejectedRequestOrder(), confirmation, new ResponseCallback<ModelMyOrderOperations.UpdateOrderItemModel>(getActivity()) {
                    @Override
                    public void successCall(ModelMyOrderOperations.UpdateOrderItemModel updateOrderItemModel, Response response) {
                        if (isAdded()) {
                            if (updateOrderItemModel.status.equalsIgnoreCase("200")) {
                                getActivity().finish();
                            } else if (updateOrderItemModel.status.equalsIgnoreCase("400")) {
                                btnUpdateOrder.setOnClickListener(CureZoneFragment.this);
                                btnCancelUpdateOrder.setOnClickListener(CureZoneFragment.this);
                                if (updateOrderItemModel.error != null) {
                                    // A required delivery charge gets a dialog whose button
                                    // resends with confirmation; any other error gets an Ok-only
                                    // dialog.
                                    if (updateOrderItemModel.error.deliveryChargeRequired) {
                                        showDeliveryChargeAlert(Util.emptyIfNull(updateOrderItemModel.error.message));
                                    } else {
                                        showMorePriceAlert(Util.emptyIfNull(updateOrderItemModel.error.message));
                                    }
                                } else {
                                    Toast.makeText(getActivity(), "Not able to update this product.", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getActivity(), updateOrderItemModel.message, Toast.LENGTH_SHORT).show();
                                btnUpdateOrder.setOnClickListener(CureZoneFragment.this);
                                btnCancelUpdateOrder.setOnClickListener(CureZoneFragment.this);
                            }
                        }

                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (isAdded()) {
                            btnUpdateOrder.setOnClickListener(CureZoneFragment.this);
                            btnCancelUpdateOrder.setOnClickListener(CureZoneFragment.this);
                            Toast.makeText(getActivity(), "Please check your Internet Connection and Try Again", Toast.LENGTH_SHORT).show();
                        }

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Non-cancelable message with an Ok button that only closes it.
     */
    private void showMorePriceAlert(String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle("");
        alertDialogBuilder
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        AlertDialog confirmPriceChangeDialog = alertDialogBuilder.create();
        confirmPriceChangeDialog.show();
    }

    /**
     * The dialog cannot be dismissed by tapping outside it. Confirm calls updateOrder with "1",
     * which repeats the quantity and amount checks before sending.
     */
    private void showDeliveryChargeAlert(String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle("");
        alertDialogBuilder
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton("Confirm", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // if this button is clicked,order updated
                        updateOrder("1");
                    }
                });

        AlertDialog confirmPriceChangeDialog = alertDialogBuilder.create();
        confirmPriceChangeDialog.show();
    }

    /**
     * EVENTS FROM ACTIVITY
     */
    @Subscribe
    public void onMedicineAutoCompleteItemClick(MedicineAutoCompleteItemClickEvent event) {
        // Wraps the picked medicine as a one-item search result so the potency lists and
        // prescription check work as after a full search. The form is known, so it is shown as
        // fixed text. After the duplicate checks, medicineFound creates the item before the
        // potency match and formChoosen, which both write to it.
        ModelAddMedicine.Medicine medicine = event.medicine;

        ModelAddMedicine.SearchMedicineModel searchMedicineModel = new ModelAddMedicine.SearchMedicineModel();
        searchMedicineModel.medicineArr = new ArrayList<>();
        searchMedicineModel.medicineArr.add(medicine);
        createPotencyArray(searchMedicineModel);

        medicineName = medicine.name.toUpperCase();
        potencySelectedMedicine = medicine;
        availableMedicineProduct = medicine;

        spinnerForm.setVisibility(View.GONE);
        tvForm.setVisibility(View.VISIBLE);
        tvForm.setText(Util.getChooseFormString(medicine));

        if (checkIfMedicineInOrderList()) {
            onMedAreadyAdded("The medicine is already in the order list");
            clearFocus();
        }else if (checkIfMedicineInCart()) {
            onMedAreadyAdded("The medicine is already in the cart");
            clearFocus();
        }else {
            // potency maybe available

            medicineFound();

            if (medicine.potency != null && !medicine.potency.isEmpty()) {
                etPotency.setText(medicine.potency);
                onPotencyEntered(etPotency.getText().toString().trim());
                layoutPotency.setVisibility(View.VISIBLE);
            } else {
                onOtherPotencyClick();
                layoutPotency.setVisibility(View.GONE);
            }

            formChoosen();
        }

        // Runs on every path, including duplicates, and locks the potency field.
        clearFocus();
        toggleScheduleXLabel();
        disablePotency();
    }

    /**
     * Resets the form steps but keeps the typed name.
     */
    @Subscribe
    public void onClearMedicineEvent(ClearMedicineNameEvent event) {
        Log.e("--CURE ZONE", "Clear Medicine Name Event");
        showInitialOrderFormView(false);
    }

    /**
     * Takes the name currently in the field and shows it in red with the no-match line.
     */
    @Subscribe
    public void onMedicineNotFoundEvent(MedicineNotFoundEvent event) {
        medicineName = etMedicineName.getText().toString().trim();
        medicineNotFound();
    }

    /**
     * Clears the potency and runs the no-potency match.
     */
    private void onOtherPotencyClick() {
        etPotency.setText("");
        onPotencyEntered("");
    }
    /**
     * Moves to the form step on a match and shows the potency error otherwise.
     */
    private void onPotencyEntered(String potency) {
        if (checkIfPotencyExists(potency)) {
            potencyFound();
        } else {
            potencyNotFound();
        }
    }
}
