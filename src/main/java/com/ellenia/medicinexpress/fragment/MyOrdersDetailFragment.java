/*
 * Shows one order's details in a Fragment. On each resume it hides the content behind a loader,
 * fetches the order with the stored token and user id, and splits the items into three lists:
 * rejected or updated pharmacy items, other pharmacy items, and shop items. It then fills the
 * patient, address, item and payment sections from that data. Row delete buttons and the cancel
 * and update buttons each start a server call whose callback either leaves the screen through the
 * back stack or restores the controls. The three item lists, deletePosition and the three delete
 * flags are shared by a row tap, the confirm dialog and deleteCallback, so only one item delete
 * runs at a time.
 */
package com.ellenia.medicinexpress.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.ellenia.medicinexpress.activity.CureZoneActivity;
import com.ellenia.medicinexpress.dialogs.PreviewDialog;
import com.ellenia.medicinexpress.event.LoginEvent;
import com.ellenia.medicinexpress.helper.ResponseCallback;
import com.ellenia.medicinexpress.model.ModelMyOrderOperations;
import com.ellenia.medicinexpress.model.ModelMyOrdersDetail;
import com.ellenia.medicinexpress.utility.BusProvider;
import com.ellenia.medicinexpress.utility.Pref;
import com.ellenia.medicinexpress.utility.Util;
import com.ellenia.medicinexpress.views.ZigyIndeterminateProgressBar;
import com.ellenia.medicinexpress.views.ZigyTextView;
import com.google.gson.Gson;
import com.pmhlc.zigy.R;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Handles taps for the cancel, update and prescription preview controls itself; the row edit and
 * delete buttons get their own anonymous listeners in addOrderItems.
 */
public class MyOrdersDetailFragment extends Fragment implements View.OnClickListener {

    /**
     * Bundle keys read in onCreate; each value is passed through Util.emptyIfNull before it is
     * stored.
     */
    private static final String ARG_ORDER_CUSTOMER_ID = "customer_id";
    private static final String ARG_ORDER_ID = "order_id";
    private static final String ARG_ORDER_INCREMENTED_ID = "order_increment_id ";
    private static final String ARG_ORDER_CREATED_ON = "created_on";
    private static final String ARG_ORDER_STATUS = "status";

    /**
     * The host activity, captured in onCreate and used for toasts, dialogs, the request callback
     * and drawable lookups.
     */
    private Context mContext;

    /**
     * Overwritten from the stored user id before every fetch, so the request never sends the
     * argument value.
     */
    private String customerId;
    private String orderId;
    /**
     * Creation time from the arguments; setViewValues parses it as a long and shows it unless the
     * server sends its own order date.
     */
    private String orderCreatedOn;
    /**
     * Prescription image address, set only when the patient has a nonzero prescription id; while
     * null, tapping the preview shows a toast instead of the dialog.
     */
    private String imageUrl;
    /**
     * Index of the row waiting for deletion, within whichever list the set delete flag names; read
     * by deleteCallback after the server replies.
     */
    private int deletePosition;
    /**
     * Shown as the visible order ID, while orderId is the value sent to every server call.
     */
    private String increamentOrderId;

    /**
     * Raw item list from the last successful fetch; the three lists below are rebuilt from it.
     */
    private ArrayList<ModelMyOrdersDetail.MyOrder> ordersList;
    /**
     * Non-shop items whose status is neither rejected nor updated.
     */
    private ArrayList<ModelMyOrdersDetail.MyOrder> pharmacyOrders;
    /**
     * Non-shop items with status rejected, prepended so the last one seen comes first, followed by
     * items with status updated, appended in arrival order.
     */
    private ArrayList<ModelMyOrdersDetail.MyOrder> rejectedPharmacyOrders;
    /**
     * Items whose is-shop flag is anything other than "0", whatever their status.
     */
    private ArrayList<ModelMyOrdersDetail.MyOrder> shopOrders;

    private ModelMyOrdersDetail.MyOrderPatient patientDetail;
    private ModelMyOrdersDetail.MyOrderDeliveryAddress deliveryAddress;
    private ModelMyOrdersDetail.MyOrderBillingAddress billingAddress;
    private ModelMyOrdersDetail.MyOrderModel orderDetailModel;

    private LinearLayout careZoneLayout;
    private LinearLayout cureZoneLayout;
    private LinearLayout rejectedCureZoneLayout;
    private LinearLayout patientInfoLayout;
    private LinearLayout patientEmailIdLayout;
    private LinearLayout rejectedOrdercureZoneLayout;
    private LinearLayout nonRejectedOrdercareZoneLayout;
    private LinearLayout nonRejectedOrdercureZoneLayout;
    private LinearLayout rejectedOrdercureZoneItemLayout;
    /**
     * Kept from onCreateView so addOrderItems can inflate rows later, including the rebuild after
     * a delete.
     */
    private LayoutInflater inflater;
    private ImageView prescriptionPreview;

    /**
     * Overall order status. It starts from the arguments and is replaced by order_status from each
     * successful fetch; addOrderItems and setBottomButtonLayout compare it, ignoring case, with
     * rejected and cancelled.
     */
    private String status;
    /**
     * Server flag: 0 hides the cancel button, and any other value shows it.
     */
    private int cancellable;
    /**
     * Sum of every item's amount from the last fetch; getOrderDetail resets it to 0.
     */
    private float totalAmount;

    private ZigyTextView userInfo;
    private LinearLayout userInfoLayout;

    private ZigyTextView patientInfoTv;
    private ZigyTextView orderDate;
    private ZigyTextView orderIdTv;
    private ZigyTextView patientNameTv;
    private ZigyTextView doctorNameTv;
    private ZigyTextView prescriptionDateTv;
    private ZigyTextView patientEmailTv;
    private ZigyTextView patientContactTv;

    private ZigyTextView deliveryAddressNameTv;
    private ZigyTextView deliveryAddressTv;
    private ZigyTextView deliveryAddressPincodeTv;
    private ZigyTextView deliveryAddressTime;

    private ZigyTextView billingAddressNameTv;
    private ZigyTextView billingAddressTv;
    private ZigyTextView billingAddressPincodeTv;

    private ZigyTextView totalShopOrdres;
    private ZigyTextView totalPharmacyOrdres;
    private ZigyTextView totalRejectedOrder;
    private ZigyTextView orderStatusTv;
    private ZigyTextView TotalAmountTv;
    private ZigyTextView rejectedOrderMsgTv;
    private ZigyTextView rejectedOrderTv;
    private ZigyTextView approvedItemsTv;

    private ZigyTextView urMoneyUsed;
    private ZigyTextView zigyMoneyUsed;

    private ZigyTextView deliveryCharge;
    private RelativeLayout deliveryChargeLayout;

    private ZigyTextView couponDiscount;
    private RelativeLayout couponDiscountLayout;

    private ZigyTextView coorporatePayable;
    private RelativeLayout coorporatePayableLayout;

    private ZigyTextView paymentModeTv;

    private RelativeLayout prescriptionLayout;
    private RelativeLayout urMoneyLayout;
    private RelativeLayout zigyMoneyLayout;

    private Button cancelButton;
    private Button updateButton;
    /**
     * Holds the delete confirmation dialog so that its button handlers can dismiss it.
     */
    private AlertDialog confirmPriceChangeDialog;

    /**
     * The loader and the scroll view are toggled as a pair: the loader shows while a fetch is
     * pending, and the content shows once the fetch ends either way.
     */
    private ZigyIndeterminateProgressBar pbLoader;
    private ScrollView scMain;

    /**
     * Cleared in onDetach.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * Returns a fragment with no argument bundle, so onCreate skips reading the order fields
     * unless arguments are set separately.
     */
    public static MyOrdersDetailFragment newInstance() {
        MyOrdersDetailFragment fragment = new MyOrdersDetailFragment();
        return fragment;
    }

    /**
     * Android recreates fragments through a public no-argument constructor, so this one must stay.
     */
    public MyOrdersDetailFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getActivity is non-null from onAttach onward, so the context is ready for every later
        // callback.
        mContext = getActivity();

        // Each missing string becomes empty, which is why setViewValues tests orderCreatedOn
        // against "" rather than null.
        if(getArguments() != null){
            customerId = Util.emptyIfNull(getArguments().getString(ARG_ORDER_CUSTOMER_ID));
            orderId = Util.emptyIfNull(getArguments().getString(ARG_ORDER_ID));
            increamentOrderId = Util.emptyIfNull(getArguments().getString(ARG_ORDER_INCREMENTED_ID));
            orderCreatedOn = Util.emptyIfNull(getArguments().getString(ARG_ORDER_CREATED_ON));
            status = Util.emptyIfNull(getArguments().getString(ARG_ORDER_STATUS));
        }

        // Reports the screen view once per fragment creation, not on each resume.
        Util.sendGoogleAnalyticsEvent("My Orders Detail");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Registers together with the view so that onLoginEvent only touches views that exist;
        // onDestroyView undoes it.
        BusProvider.getInstance().register(this);
        this.inflater = inflater;
        // Inflated with attachToRoot false because the framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_my_orders_detail, container, false);
        // Every view field is bound here, before onResume starts the first fetch that uses them.
        initializeViews(view);
        return view;
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        // Pairs with the register in onCreateView; staying registered would deliver login events
        // to a fragment whose views are gone.
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches on every resume, so returning from the edit screen opened by
        // myOrderDetailRowEditClicked shows the server's current items.
        getOrderDetail();
    }

    /**
     * Resets per-fetch state and then starts the request; onLoginEvent uses this same entry point.
     */
    private void getOrderDetail(){
        pbLoader.setVisibility(View.VISIBLE);
        scMain.setVisibility(View.GONE);

        // Totals and lists start empty and are filled only in the success callback.
        totalAmount = 0;
        shopOrders = new ArrayList<>();
        pharmacyOrders = new ArrayList<>();
        rejectedPharmacyOrders = new ArrayList<>();

        // Sets the buttons for the status known before the fetch, from the arguments or the
        // previous response, so they are consistent while the loader shows.
        setBottomButtonLayout();
        getOrderDetailData();
    }

    /**
     * Sends the detail request with the stored token and user id; the anonymous ResponseCallback
     * handles the reply.
     */
    private void getOrderDetailData() {
        String token=Pref.getStr("pref_token",null);
        customerId=Pref.getStr("pref_user_id","");
        ModelMyOrdersDetail.getMyOrdersList(customerId,orderId,token,new ResponseCallback<ModelMyOrdersDetail.MyOrderModel>(mContext) {
            @Override
            public void successCall(ModelMyOrdersDetail.MyOrderModel myOrderModel, Response response) {
                // isAdded guards against a reply that arrives after the fragment has left its
                // activity, when getResources and the views can no longer be used.
                if(isAdded()){
                    // Cleared again because two fetches, from resume and from a login event, can
                    // both reply; without this the second reply would append duplicates.
                    pharmacyOrders.clear();
                    rejectedPharmacyOrders.clear();
                    shopOrders.clear();

                    pbLoader.setVisibility(View.GONE);
                    scMain.setVisibility(View.VISIBLE);

                    // The server's status replaces the argument value and drives the status text,
                    // row styling and buttons from here on.
                    status = myOrderModel.order_status;
                    cancellable = myOrderModel.cancellable;
                    ordersList = myOrderModel.ordres;

                    // With a null item list, the loader is hidden but no section or button is
                    // refreshed.
                    if (ordersList != null) {
                        for (ModelMyOrdersDetail.MyOrder order:
                                ordersList) {
                            // Comparing from the literal means a null is-shop value counts as
                            // shop.
                            if("0".equals( order.getIsShop()))
                            {
                                // Example: items rejected X, updated Y, rejected Z give [Z, X, Y].
                                // Rejected items always sit before updated ones, which onClick
                                // relies on when it checks only index 0.
                                if (order.getStatus().equalsIgnoreCase("rejected")) {
                                    rejectedPharmacyOrders.add(0, order);
                                } else if (order.getStatus().equalsIgnoreCase("updated")) {
                                    rejectedPharmacyOrders.add(rejectedPharmacyOrders.size(), order);
                                } else {
                                    pharmacyOrders.add(order);
                                }
                            }
                            else
                            {
                                shopOrders.add(order);
                            }
                            // Amounts are parsed as floats; a non-numeric amount throws
                            // NumberFormatException and ends the callback.
                            totalAmount = totalAmount + Float.parseFloat(order.getAmount());
                        }

                        // setViewValues must run before setBottomButtonLayout, because it may show
                        // the rejected message that setBottomButtonLayout then hides for cancelled
                        // orders.
                        setViewValues(myOrderModel);
                        setBottomButtonLayout();
                    }
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // On failure, the content is shown with whatever it held before and the user is
                // asked to retry; nothing refetches automatically.
                if(isAdded()) {
                    pbLoader.setVisibility(View.GONE);
                    scMain.setVisibility(View.VISIBLE);
                    Toast.makeText(mContext, "Please check your Internet Connection and Try Again", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Binds every view field once per view creation and hides the sections that setViewValues
     * shows only when there is data for them.
     */
    private void initializeViews(View view) {

        pbLoader = (ZigyIndeterminateProgressBar) view.findViewById(R.id.pbLoader);
        scMain = (ScrollView) view.findViewById(R.id.my_order_detail_scroll_view);

        careZoneLayout = (LinearLayout) view.findViewById(R.id.layoutCareZoneOrderItems);
        rejectedCureZoneLayout = (LinearLayout) view.findViewById(R.id.layoutRejectedCureZoneOrderItems);
        cureZoneLayout = (LinearLayout) view.findViewById(R.id.layoutCureZoneOrderItems);

        orderIdTv = (ZigyTextView) view.findViewById(R.id.my_order_detail_order_id);
        orderDate = (ZigyTextView) view.findViewById(R.id.my_order_detail_order_date);

        userInfo = (ZigyTextView) view.findViewById(R.id.summary_user_user_info);
        userInfo.setVisibility(View.GONE);
        userInfoLayout = (LinearLayout) view.findViewById(R.id.summary_user_user_info_layout);
        userInfoLayout.setVisibility(View.GONE);

        patientInfoTv = (ZigyTextView) view.findViewById(R.id.my_order_patient_info_text);
        patientInfoLayout = (LinearLayout) view.findViewById(R.id.my_order_patient_info_layout);
        patientEmailIdLayout = (LinearLayout) view.findViewById(R.id.patient_emailId_layout);
        patientNameTv = (ZigyTextView) view.findViewById(R.id.my_order_patient_name);
        doctorNameTv = (ZigyTextView) view.findViewById(R.id.my_order_patient_doctor_name);
        prescriptionDateTv = (ZigyTextView) view.findViewById(R.id.my_order_patient_prescription_date);
        patientEmailTv = (ZigyTextView) view.findViewById(R.id.my_order_patient_email_id);
        patientContactTv = (ZigyTextView) view.findViewById(R.id.my_order_patient_contact);

        deliveryAddressNameTv = (ZigyTextView) view.findViewById(R.id.summary_delivery_address_name);
        deliveryAddressTv = (ZigyTextView) view.findViewById(R.id.summary_delivery_address_whole_address);
        deliveryAddressPincodeTv = (ZigyTextView) view.findViewById(R.id.summary_delivery_address_pincode);
        deliveryAddressTime = (ZigyTextView) view.findViewById(R.id.summary_delivery_address_delivery_time);

        billingAddressNameTv = (ZigyTextView) view.findViewById(R.id.summary_billing_address_name);
        billingAddressTv = (ZigyTextView) view.findViewById(R.id.summary_billing_address_whole_address);
        billingAddressPincodeTv = (ZigyTextView) view.findViewById(R.id.summary_billing_address_pincode);

        rejectedOrderTv = (ZigyTextView) view.findViewById(R.id.my_order_detail_rejected_items);
        rejectedOrderTv.setVisibility(View.GONE);
        rejectedOrderMsgTv = (ZigyTextView) view.findViewById(R.id.my_order_detail_rejected_order);
        rejectedOrderMsgTv.setVisibility(View.GONE);
        rejectedOrdercureZoneLayout = (LinearLayout) view.findViewById(R.id.my_order_rejected_order_cure_zone_list_layout);

        approvedItemsTv = (ZigyTextView) view.findViewById(R.id.my_order_detail_approved_items);
        approvedItemsTv.setVisibility(View.GONE);
        prescriptionLayout = (RelativeLayout) view.findViewById(R.id.my_order_non_rejected_order_prescription_added_layout);
        prescriptionLayout.setVisibility(View.GONE);
        prescriptionPreview = (ImageView) view.findViewById(R.id.my_order_non_rejected_order_prescription_preview);

        totalShopOrdres = (ZigyTextView) view.findViewById(R.id.my_order_non_rejected_order_care_zone_total_order);
        nonRejectedOrdercareZoneLayout = (LinearLayout) view.findViewById(R.id.my_order_non_rejected_order_care_zone_list_layout);
        nonRejectedOrdercareZoneLayout.setVisibility(View.GONE);
        totalPharmacyOrdres = (ZigyTextView) view.findViewById(R.id.my_order_non_rejected_order_cure_zone_total_order);
        nonRejectedOrdercureZoneLayout = (LinearLayout) view.findViewById(R.id.my_order_non_rejected_order_cure_zone_list_layout);

        totalRejectedOrder = (ZigyTextView) view.findViewById(R.id.my_order_rejected_order_cure_zone_total_order);

        TotalAmountTv = (ZigyTextView) view.findViewById(R.id.my_order_detail_total_amount_value);
        urMoneyLayout = (RelativeLayout) view.findViewById(R.id.urmoney_layout);
        zigyMoneyLayout = (RelativeLayout) view.findViewById(R.id.zigy_money_layout);

        urMoneyUsed = (ZigyTextView) view.findViewById(R.id.my_order_detail_urmoney_value);
        zigyMoneyUsed = (ZigyTextView) view.findViewById(R.id.my_order_detail_zigy_money_value);

        updateButton=(Button)view.findViewById(R.id.my_order_detail_update_order_btn);
        cancelButton =(Button)view.findViewById(R.id.my_order_detail_cancel_order_btn);
        orderStatusTv=(ZigyTextView)view.findViewById(R.id.my_order_detail_order_status);

        deliveryChargeLayout = (RelativeLayout) view.findViewById(R.id.delivery_charge_layout);
        deliveryCharge = (ZigyTextView) view.findViewById(R.id.my_order_detail_delivery_charge_value);

        coorporatePayableLayout = (RelativeLayout) view.findViewById(R.id.coorporate_payable_layout);
        coorporatePayable = (ZigyTextView) view.findViewById(R.id.my_order_detail_coorporate_payable_value);

        couponDiscountLayout = (RelativeLayout) view.findViewById(R.id.coupon_discount_layout);
        couponDiscount = (ZigyTextView) view.findViewById(R.id.my_order_detail_coupon_discount_value);

        paymentModeTv = (ZigyTextView) view.findViewById(R.id.my_order_detail_payment_mode_txtvw);

        // Routes these three controls to onClick, which tells them apart by reference.
        updateButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        prescriptionPreview.setOnClickListener(this);
    }

    /**
     * Derives button visibility from status and cancellable. Example: status Rejected with
     * cancellable 1 shows both buttons; status cancelled with cancellable 0 shows neither and also
     * hides the rejected message.
     */
    private void setBottomButtonLayout(){
        if(status.equalsIgnoreCase("rejected")){
            updateButton.setVisibility(View.VISIBLE);
        }
        else{
            updateButton.setVisibility(View.GONE);
        }
        if(cancellable == 0){
            cancelButton.setVisibility(View.GONE);
        }
        else{
            cancelButton.setVisibility(View.VISIBLE);
        }
        if(status.equalsIgnoreCase("cancelled")){
            rejectedOrderMsgTv.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the fetched order into the views, reading the three item lists that the success
     * callback has just filled.
     */
    private void setViewValues(ModelMyOrdersDetail.MyOrderModel myOrderModel) {

        orderIdTv.setText("Order ID: " + increamentOrderId);

        // A non-empty creation time is parsed as a long, and a non-numeric value throws
        // NumberFormatException; when the server sends orderDate, the next block overwrites this
        // text.
        if(!orderCreatedOn.equalsIgnoreCase("")){
            orderDate.setText("Order Date: " + Util.getDateWithTime(Long.parseLong(orderCreatedOn)));
        }
        if(myOrderModel.orderDate!=null)
        {
            orderDate.setText("Order Date: " + Util.getDateWithTime(myOrderModel.orderDate));
        }

        // Rejected orders show their status in orange, matching the update button that
        // setBottomButtonLayout shows for them.
        if(status.equalsIgnoreCase("rejected"))
            orderStatusTv.setTextColor(getResources().getColor(R.color.orange));
        else
            orderStatusTv.setTextColor(getResources().getColor(R.color.black));

        orderStatusTv.setText(status);

        deliveryAddress = myOrderModel.delivery_address;
        patientDetail = myOrderModel.patient;
        billingAddress = myOrderModel.billing_address;

        // Patient data is optional; without it the whole patient section is hidden.
        if (myOrderModel.patient != null){
            patientNameTv.setText(patientDetail.getPatient_name());
            doctorNameTv.setText(patientDetail.getDoctor_name());

            // A prescription id of 0 means no prescription, so the preview row is hidden and
            // imageUrl keeps its earlier value.
            if(patientDetail.getPrescription_id() != 0){
                prescriptionLayout.setVisibility(View.VISIBLE);
                imageUrl = myOrderModel.patient.getImage();
            }
            else
                prescriptionLayout.setVisibility(View.GONE);

            prescriptionDateTv.setText(Util.getDateStr(Util.getLong(patientDetail.getPrescription_date()).longValue()));

            // A null email hides its row, while an empty string still shows an empty row.
            if(patientDetail.getPatient_email() !=null){
                patientEmailTv.setText(patientDetail.getPatient_email());
            }
            else{
                patientEmailIdLayout.setVisibility(View.GONE);
            }

            patientContactTv.setText(patientDetail.getPatient_phone());
        }
        else{
            patientInfoTv.setVisibility(View.GONE);
            patientInfoLayout.setVisibility(View.GONE);
        }


        // Street, city and state each go through emptyIfNull, so a missing part prints as blank
        // within the two-line address.
        if (myOrderModel.delivery_address != null){
            deliveryAddressNameTv.setText(deliveryAddress.getFirstname() + " " + deliveryAddress.getLastname());
            deliveryAddressTv.setText(Util.emptyIfNull(deliveryAddress.getStreet()) + "\n" + Util.emptyIfNull(deliveryAddress.getCity()) + ", " + Util.emptyIfNull(deliveryAddress.getState()));
            deliveryAddressPincodeTv.setText("Pin Code: " + deliveryAddress.getPincode());
            String time=myOrderModel.delivery_time;
            // The server may send the literal text false for no delivery time; that value and null
            // both hide the row. Example: 10am-1pm shows as Preferred Delivery Time: 10am-1pm.
            if(time!=null && !time.equalsIgnoreCase("false"))
            {
                deliveryAddressTime.setVisibility(View.VISIBLE);
                deliveryAddressTime.setText("Preferred Delivery Time: "+time);
            }
            else
            {
                deliveryAddressTime.setVisibility(View.GONE);
            }

        }

        if (myOrderModel.billing_address != null){
            billingAddressNameTv.setText(billingAddress.getFirstname() + " " + billingAddress.getLastname());
            billingAddressTv.setText(Util.emptyIfNull(billingAddress.getStreet()) + "\n" + Util.emptyIfNull(billingAddress.getCity()) + ", " + Util.emptyIfNull(billingAddress.getState()));
            billingAddressPincodeTv.setText("Pin Code: " + billingAddress.getPincode());
        }

        // The rejected section lists both rejected and updated items; the approved-items heading
        // appears only when some pharmacy or shop item is also present.
        if (rejectedPharmacyOrders.size()>0){
            rejectedOrdercureZoneLayout.setVisibility(View.VISIBLE);
            rejectedCureZoneLayout.setVisibility(View.VISIBLE);
            rejectedOrderTv.setVisibility(View.VISIBLE);
            rejectedOrderMsgTv.setVisibility(View.VISIBLE);
            totalRejectedOrder.setText(Integer.toString(rejectedPharmacyOrders.size()));
            if(pharmacyOrders.size()>0 || shopOrders.size()>0)
            {
                approvedItemsTv.setVisibility(View.VISIBLE);
            }
            else
            {
                approvedItemsTv.setVisibility(View.GONE);
            }
            // Tagged rejected, so row delete taps go to myOrderDetailRejectedRowDeleteClicked.
            addOrderItems(rejectedCureZoneLayout, rejectedPharmacyOrders, "rejected", false);

        }
        else{
            rejectedOrderMsgTv.setVisibility(View.GONE);
            rejectedOrderTv.setVisibility(View.GONE);
            rejectedOrdercureZoneLayout.setVisibility(View.GONE);
        }

        if(pharmacyOrders.size() > 0){
            nonRejectedOrdercureZoneLayout.setVisibility(View.VISIBLE);
            cureZoneLayout.setVisibility(View.VISIBLE);
            totalPharmacyOrdres.setText(Integer.toString(pharmacyOrders.size()));
            // Tagged carezone, which matches neither delete-branch test and so falls through to
            // myOrderDetailCureZoneRowDeleteClicked, the handler that indexes pharmacyOrders.
            addOrderItems(cureZoneLayout, pharmacyOrders, "carezone",false);
        }
        else {
            nonRejectedOrdercureZoneLayout.setVisibility(View.GONE);
        }

        if(shopOrders.size()>0)
        {
            nonRejectedOrdercareZoneLayout.setVisibility(View.VISIBLE);
            careZoneLayout.setVisibility(View.VISIBLE);
            totalShopOrdres.setText(Integer.toString(shopOrders.size()));
            // Tagged curezone and flagged as care zone. The tag routes deletes to
            // myOrderDetailCareZoneRowDeleteClicked, which indexes shopOrders, and the flag picks
            // the shop row layout.
            addOrderItems(careZoneLayout, shopOrders, "curezone",true);
        }
        else
        {
            nonRejectedOrdercareZoneLayout.setVisibility(View.GONE);
        }

        // A zero charge hides its row; a nonzero one shows with two decimals, so 40 becomes 40.00.
        if(myOrderModel.delivery_charge == 0)
            deliveryChargeLayout.setVisibility(View.GONE);
        else{
            deliveryChargeLayout.setVisibility(View.VISIBLE);
            deliveryCharge.setText(String.format("%.2f",myOrderModel.delivery_charge));
        }
        // Corporate orders show the grand total a second time as the amount the company pays.
        if(myOrderModel.payment_mode.equalsIgnoreCase("Corporate"))
        {
            coorporatePayableLayout.setVisibility(View.VISIBLE);
            coorporatePayable.setText(String.format("%.2f",Float.parseFloat(myOrderModel.grand_total)));
        }
        else
            coorporatePayableLayout.setVisibility(View.GONE);

        // The discount arrives as text and is shown negated, so "25" becomes -25.00; an empty or
        // null string hides the row.
        if(TextUtils.isEmpty(myOrderModel.discount))
            couponDiscountLayout.setVisibility(View.GONE);
        else
        {
            couponDiscountLayout.setVisibility(View.VISIBLE);
            float discount = Float.parseFloat(myOrderModel.discount) *-1;
            couponDiscount.setText(String.format("%.2f", discount));
        }
        // The total shown is the server's grand_total, not the sum kept in totalAmount.
        TotalAmountTv.setText("" + String.format("%.2f",Float.parseFloat(myOrderModel.grand_total)));
        // The round trip through text yields a float whatever the field's numeric type, as %.2f
        // needs a floating value; zero hides the row.
        if(myOrderModel.zigyMoneyUsed==0)
            zigyMoneyLayout.setVisibility(View.GONE);
        else {
            zigyMoneyLayout.setVisibility(View.VISIBLE);
           zigyMoneyUsed.setText(String.format("%.2f",Float.parseFloat(String.valueOf(myOrderModel.zigyMoneyUsed))));
        }
        if(myOrderModel.UrMoneyUsed==0)
            urMoneyLayout.setVisibility(View.GONE);
        else {
            urMoneyLayout.setVisibility(View.VISIBLE);
            urMoneyUsed.setText(String.format("%.2f",Float.parseFloat(String.valueOf(myOrderModel.UrMoneyUsed))));
        }
        // The raw mode text is shown; the Corporate check above compares it ignoring case.
        paymentModeTv.setText(myOrderModel.payment_mode);
    }

    /**
     * Rebuilds one section by clearing the layout and then adding one row plus a transparent
     * spacer per item, so the layout ends with two children per item. statusList is the delete
     * routing tag, while the status tested inside is the whole order's.
     */
    private void addOrderItems(LinearLayout layout, ArrayList<ModelMyOrdersDetail.MyOrder> orderFormMedicineArrayList, final String statusList, final boolean isCareZone){
        // Shop rows use their own layout. Every other section uses the rejected-order row layout,
        // whose potency, pack and content views are filled only for non-shop rows.
        int itemLayout = R.layout.row_my_order_detail_rejected_order;
        if(isCareZone)
            itemLayout = R.layout.row_my_order_detail_care_zone_item;

        // Clearing first keeps a rebuild after a delete from stacking new rows under the old ones.
        if(layout.getChildCount() > 0){
            layout.removeAllViews();
        }
        layout.setVisibility(View.VISIBLE);

        // A one-element array lets the loop advance a counter while each listener captures its own
        // final copy; pos equals the item's index in the list passed in.
        final int[] position = {0};
        for (final ModelMyOrdersDetail.MyOrder boughtMedicine:orderFormMedicineArrayList
                ){
            // With no parent given, the row root's layout_ attributes are ignored and addView
            // applies the LinearLayout defaults.
            View snapshotOrderView  = inflater.inflate(itemLayout, null);

            ImageView medicineHolderTypeImage = (ImageView) snapshotOrderView.findViewById(R.id.ivMedicineIcon);
            ZigyTextView medicineName = (ZigyTextView) snapshotOrderView.findViewById(R.id.tvMedicineName);
            ZigyTextView unit = (ZigyTextView) snapshotOrderView.findViewById(R.id.my_order_detail_rejected_order_number_of_units);
            ZigyTextView soldBy = (ZigyTextView) snapshotOrderView.findViewById(R.id.my_order_detail_rejected_order_seller_company_name);
            ZigyTextView amount = (ZigyTextView) snapshotOrderView.findViewById(R.id.my_order_detail_rejected_order_total_amount_text);
            LinearLayout pharmacistCommentLayout = (LinearLayout) snapshotOrderView.findViewById(R.id.my_order_detail_rejected_pharmacist_comment_layout);
            ZigyTextView pharmacistCommentHeader = (ZigyTextView) snapshotOrderView.findViewById(R.id.my_order_detail_pharmacist_comment_Tv);
            ImageButton editBtn = (ImageButton) snapshotOrderView.findViewById(R.id.my_order_detail_rejected_order_edit_btn);
            ImageButton deleteBtn = (ImageButton) snapshotOrderView.findViewById(R.id.my_order_detail_rejected_order_delete_btn);
            ZigyTextView pharmacistComment = (ZigyTextView) snapshotOrderView.findViewById(R.id.my_order_detail_rejected_order_pharmacist_comment);
            LinearLayout deleteButtonLayout = (LinearLayout) snapshotOrderView.findViewById(R.id.my_order_detail_rejected_order_buttonlayout);
            LinearLayout rowLayout = (LinearLayout) snapshotOrderView.findViewById(R.id.row_order_layout);

            medicineName.setText(boughtMedicine.getName());

            // Shop rows never show a comment or an edit button; their icon stays only when both
            // the item and the whole order are rejected.
            if(isCareZone)
            {
                pharmacistCommentLayout.setVisibility(View.GONE);
                editBtn.setVisibility(View.GONE);

                if(!boughtMedicine.getStatus().equalsIgnoreCase("rejected") || !status.equalsIgnoreCase("rejected")) {
                    medicineHolderTypeImage.setVisibility(View.GONE);
                }
            }
            else {
                ZigyTextView potency = (ZigyTextView) snapshotOrderView.findViewById(R.id.my_order_detail_rejected_order_potency_amount);
                ZigyTextView soldIn = (ZigyTextView) snapshotOrderView.findViewById(R.id.my_order_detail_rejected_order_medicine_content_holder);
                ZigyTextView specification = (ZigyTextView) snapshotOrderView.findViewById(R.id.my_order_detail_rejected_order_medicine_amount);

                specification.setText(Util.emptyIfNull(boughtMedicine.getQty_per_pack()));

                potency.setText(Util.getPotencyText(boughtMedicine.getPotency()));
                soldIn.setText(Util.emptyIfNull(boughtMedicine.getSpecification()));

                // A row gets the red border and the pharmacist's comment only when both the item
                // and the order are rejected; otherwise it shows the sold-in icon and hides the
                // comment and edit controls.
                if (boughtMedicine.getStatus().equalsIgnoreCase("rejected") && status.equalsIgnoreCase("rejected")) {
                    rowLayout.setBackground(mContext.getResources().getDrawable(R.drawable.rejected_order_red_border));
                    pharmacistCommentHeader.setTextColor(mContext.getResources().getColor(R.color.red));
                    pharmacistComment.setText(boughtMedicine.getComment());
                } else {
                    Util.setSoldIn(Util.emptyIfNull(boughtMedicine.getSold_in()), medicineHolderTypeImage);
                    pharmacistCommentLayout.setVisibility(View.GONE);
                    editBtn.setVisibility(View.GONE);
                }
            }

            final int pos = position[0]++;
            // Listeners are attached only for rejected items in a rejected order. Every other row
            // hides its delete controls here, and its edit button was already hidden above.
            if(status.equalsIgnoreCase("rejected"))
            {
                if (boughtMedicine.getStatus().equalsIgnoreCase("rejected"))
                {
                    editBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // pos indexes rejectedPharmacyOrders: an edit button stays visible
                            // only on non-shop rows whose item is rejected, and only that list
                            // holds such items.
                            myOrderDetailRowEditClicked(pos);
                        }
                    });
                    deleteBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Dispatches by the section tag so that the handler removes pos from
                            // the list this row was built from.
                            if(statusList.equalsIgnoreCase("rejected"))
                                myOrderDetailRejectedRowDeleteClicked(pos);
                            else if(statusList.equalsIgnoreCase("curezone"))
                                myOrderDetailCareZoneRowDeleteClicked(pos);
                            else
                                myOrderDetailCureZoneRowDeleteClicked(pos);
                        }

                    });

                }
                else
                    deleteButtonLayout.setVisibility(View.GONE);
            }
            else
                deleteButtonLayout.setVisibility(View.GONE);

            unit.setText(boughtMedicine.getQuantity());
            // The amount is parsed again for formatting, so "120.5" shows as 120.50.
            amount.setText(String.format("%.2f",Float.parseFloat( boughtMedicine.getAmount())));
            soldBy.setText(boughtMedicine.getSupplier_name());

            layout.addView(snapshotOrderView);

            View dividerView = new View(getActivity());
            // The 15 is in pixels, so the gap's physical height varies with screen density.
            LinearLayout.LayoutParams viewLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 15);
            dividerView.setLayoutParams(viewLp);
            dividerView.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
            layout.addView(dividerView);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so the fragment holds no reference to a host it has left.
        mListener = null;
    }

    /**
     * Contract for a host activity that receives a Uri from this fragment.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

    /**
     * The confirmation is modal and not cancelable, so the user must choose. Cancel clears the
     * delete flags; Confirm sends the delete and leaves the flag set until deleteCallback answers.
     */
    private void showDeleteConfirmDialog(final ModelMyOrdersDetail.MyOrder order){
        String message="Are you sure you want to delete this item?";
        // Counts all three lists. With one item left in total, the warning says the delete cancels
        // the order, matching deleteCallback leaving the screen in that case.
        if(rejectedPharmacyOrders.size()+pharmacyOrders.size()+shopOrders.size()<=1)
            message="This is last item. Deleting this item will cancel the order. Do you want to continue?";

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
        alertDialogBuilder.setTitle("Deleting Item");
        alertDialogBuilder
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        deleteFailed();
                        confirmPriceChangeDialog.dismiss();
                    }
                })
                .setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Sends the server's item id, not the row position; deletePosition is kept
                        // separately for removing the row locally afterwards.
                        ModelMyOrderOperations.getDeleteOrderItemData(orderId, order.getItem_id(), deleteCallback);
                        confirmPriceChangeDialog.dismiss();
                    }
                });

        confirmPriceChangeDialog = alertDialogBuilder.create();
        confirmPriceChangeDialog.show();
    }
    /**
     * Passes the rejected item to CureZoneActivity as JSON together with the order id, and saves
     * the delivery pincode in preferences for that screen. It needs the deliveryAddress stored by
     * setViewValues.
     */
    private void myOrderDetailRowEditClicked(int position){
        ModelMyOrdersDetail.MyOrder order = rejectedPharmacyOrders.get(position);

        Pref.setStr("pref_rejected_item_pincode", deliveryAddress.getPincode());

        Intent intent = new Intent(mContext,CureZoneActivity.class);
        intent.putExtra("edit_rejected_item", true);
        intent.putExtra("my_order_item", new Gson().toJson(order));
        intent.putExtra("rejected_item_order_id",orderId);
        startActivity(intent);
    }

    /**
     * At most one of these flags is true at a time. Each delete handler checks all three before
     * setting its own, so taps during an open dialog or pending request are ignored; the set flag
     * later tells deleteCallback which list to shrink.
     */
    private boolean isRejectedDeleteClicked = false;
    private boolean isPharmacyDeleteClicked = false;
    private boolean isShopDeleteClicked = false;
    /**
     * Entry for rows in the section tagged rejected; the position indexes rejectedPharmacyOrders.
     */
    private void myOrderDetailRejectedRowDeleteClicked(int position) {
        if(!isRejectedDeleteClicked && !isPharmacyDeleteClicked && !isShopDeleteClicked) {
            isRejectedDeleteClicked = true;
            deletePosition = position;
            ModelMyOrdersDetail.MyOrder order = rejectedPharmacyOrders.get(position);

            showDeleteConfirmDialog(order);
        }
    }

    /**
     * Entry for the pharmacy section, whose rows carry the carezone tag.
     */
    private void myOrderDetailCureZoneRowDeleteClicked(int position) {
        if(!isRejectedDeleteClicked && !isPharmacyDeleteClicked && !isShopDeleteClicked) {
            isPharmacyDeleteClicked = true;
            deletePosition = position;
            ModelMyOrdersDetail.MyOrder order = pharmacyOrders.get(position);

            showDeleteConfirmDialog(order);
        }
    }

    /**
     * Entry for the shop section, whose rows carry the curezone tag.
     */
    private void myOrderDetailCareZoneRowDeleteClicked(int position) {
        if(!isRejectedDeleteClicked && !isPharmacyDeleteClicked && !isShopDeleteClicked) {
            isShopDeleteClicked = true;
            deletePosition = position;
            ModelMyOrdersDetail.MyOrder order = shopOrders.get(position);

            showDeleteConfirmDialog(order);
        }
    }

    @Override
    public void onClick(View view) {
        // Both buttons lose their listeners while the cancel request runs, which blocks repeat
        // taps; cancelCallback restores them unless it leaves the screen.
        if(view == cancelButton){
            cancelButton.setOnClickListener(null);
            updateButton.setOnClickListener(null);
            ModelMyOrderOperations.getCancelOrderData(orderId, cancelCallback);
        }
        else if(view == updateButton){
            // Updating is allowed when nothing was rejected, or when index 0 is updated, which
            // given the list order means no rejected item remains.
            if(rejectedPharmacyOrders.size() == 0){
                makeUpadetOrderApiCall();
            }
            else{
                ModelMyOrdersDetail.MyOrder order = rejectedPharmacyOrders.get(0);
                if(order.status.equalsIgnoreCase("updated"))
                    makeUpadetOrderApiCall();
                else
                    Toast.makeText(mContext, "Please update rejected items first.", Toast.LENGTH_SHORT).show();
            }
        }
        else if(view == prescriptionPreview){
            // imageUrl is set only for a nonzero prescription id; otherwise a toast explains that
            // the image is missing.
            if(imageUrl != null) {
                PreviewDialog previewDialog = new PreviewDialog(mContext, imageUrl);
                previewDialog.createPreviewDialog();
            }else
                {
                Toast.makeText(mContext," Prescription preview image not available",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Same listener lock as the cancel path; updateCallback releases it on failure.
     */
    private void makeUpadetOrderApiCall(){
        cancelButton.setOnClickListener(null);
        updateButton.setOnClickListener(null);
        ModelMyOrderOperations.getUpdateOrderData(orderId, updateCallback);
    }

    /**
     * Success needs both the status text "200" and the exact message, ignoring case; a 200 with
     * any other message counts as failure and restores the buttons.
     */
    private Callback<ModelMyOrderOperations.CancelOrderModel> cancelCallback = new Callback<ModelMyOrderOperations.CancelOrderModel>() {
        @Override
        public void success(ModelMyOrderOperations.CancelOrderModel cancelOrderModel, Response response) {
            if(isAdded()) {
                if (cancelOrderModel.status.equalsIgnoreCase("200") && cancelOrderModel.message.equalsIgnoreCase("Order Canceled Successfully.")) {
                    FragmentManager fragmentManager = getFragmentManager();
                    // popBackStackImmediate leaves this screen at once after a successful cancel.
                    fragmentManager.popBackStackImmediate();
                } else {
                    cancelButton.setOnClickListener(MyOrdersDetailFragment.this);
                    updateButton.setOnClickListener(MyOrdersDetailFragment.this);
                    Toast.makeText(mContext, "Unable to cancel this order.", Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void failure(RetrofitError error) {
            if(isAdded()) {
                cancelButton.setOnClickListener(MyOrdersDetailFragment.this);
                updateButton.setOnClickListener(MyOrdersDetailFragment.this);
                Toast.makeText(mContext, "Please check your Internet Connection and Try Again", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Only the status text "200" is checked here, not the message.
     */
    private Callback<ModelMyOrderOperations.UpdateOrderModel> updateCallback = new Callback<ModelMyOrderOperations.UpdateOrderModel>() {
        @Override
        public void success(ModelMyOrderOperations.UpdateOrderModel updateOrderModel, Response response) {
            if(isAdded()) {
                if (updateOrderModel.status.equalsIgnoreCase("200")) {
                    FragmentManager fragmentManager = getFragmentManager();
                    fragmentManager.popBackStackImmediate();
                } else {
                    cancelButton.setOnClickListener(MyOrdersDetailFragment.this);
                    updateButton.setOnClickListener(MyOrdersDetailFragment.this);
                    Toast.makeText(mContext, "Unable to update this order.", Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void failure(RetrofitError error) {
            if(isAdded()) {
                cancelButton.setOnClickListener(MyOrdersDetailFragment.this);
                updateButton.setOnClickListener(MyOrdersDetailFragment.this);
                Toast.makeText(mContext, "Please check your Internet Connection and Try Again", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Runs after Confirm: the flag set by the row handler picks the list, and deletePosition picks
     * the index within it.
     */
    private Callback<ModelMyOrderOperations.DeleteOrderItemModel> deleteCallback = new Callback<ModelMyOrderOperations.DeleteOrderItemModel>() {
        @Override
        public void success(ModelMyOrderOperations.DeleteOrderItemModel deleteOrderItemModel, Response response) {
            if(isAdded()) {
                if (deleteOrderItemModel.status.equalsIgnoreCase("200") && deleteOrderItemModel.message.equalsIgnoreCase("Order Item Deleted Successfully.")) {

                    // The lists still hold the deleted item here, so one left means the order is now empty
                    if(rejectedPharmacyOrders.size()+pharmacyOrders.size()+shopOrders.size() <=1)
                    {
                        FragmentManager fragmentManager = getFragmentManager();
                        fragmentManager.popBackStackImmediate();
                    }
                    if (isRejectedDeleteClicked) {
                        isRejectedDeleteClicked = false;
                        // Example: [A, B, C] with B deleted at 1 becomes [A, C]; the rebuild then
                        // renumbers C to position 1, keeping later taps aligned.
                        rejectedPharmacyOrders.remove(deletePosition);
                        totalRejectedOrder.setText(rejectedPharmacyOrders.size() + "");
                        addOrderItems(rejectedCureZoneLayout, rejectedPharmacyOrders, "rejected", false);
                    }
                    else if (isPharmacyDeleteClicked) {
                        isPharmacyDeleteClicked = false;
                        pharmacyOrders.remove(deletePosition);
                        totalPharmacyOrdres.setText(Integer.toString(pharmacyOrders.size()));
                        addOrderItems(cureZoneLayout, pharmacyOrders, "carezone",false);
                    }
                    else if(isShopDeleteClicked)
                    {
                        isShopDeleteClicked = false;
                        shopOrders.remove(deletePosition);
                        totalShopOrdres.setText(Integer.toString(shopOrders.size()));
                        addOrderItems(careZoneLayout, shopOrders, "curezone",true);
                    }

                } else {
                    // The server refused, so the flags are cleared to allow another attempt and
                    // the list stays as it was.
                    deleteFailed();
                    Toast.makeText(mContext, "Deleting item failed", Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void failure(RetrofitError error) {
            if(isAdded()) {
                deleteFailed();
                Toast.makeText(mContext, "Please check your Internet Connection and Try Again", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Clears every delete flag so row delete taps work again; called on dialog Cancel and on any
     * delete failure.
     */
    private void deleteFailed(){
        isRejectedDeleteClicked = false;
        isPharmacyDeleteClicked = false;
        isShopDeleteClicked = false;
    }

    /**
     * Delivered only while registered on the bus, between onCreateView and onDestroyView; a login
     * triggers a full reload with the newly stored token and user id.
     */
    @Subscribe
    public void onLoginEvent(LoginEvent event){
        getOrderDetail();
    }
}
