/*
 * Displays the user's cart in two sections, cure-zone items (with an auto-reorder subsection and
 * prescription handling) and care-zone items. From it the user can delete rows, change quantities,
 * upload a prescription or go to checkout. Cart data enters through onSuccess, either from
 * cartItemCallback after a delete or quantity update, or from onCartRefreshEvent, which reads the
 * cart stored by PrefHelper. onSuccess stores the cart and redraws through setCartLayouts,
 * setViewValues and setDeliveryCharge, in that order. Bus events arrive only between onResume and
 * onPause; on creation the fragment also fetches the surcharge text and checks any stored order's
 * status.
 */
package com.ellenia.medicinexpress.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.ellenia.medicinexpress.activity.BaseActivity;
import com.ellenia.medicinexpress.activity.CheckoutActivity;
import com.ellenia.medicinexpress.dialogs.PreviewDialog;
import com.ellenia.medicinexpress.event.CartItemUpdateEvent;
import com.ellenia.medicinexpress.event.CartRefreshEvent;
import com.ellenia.medicinexpress.event.LoginEvent;
import com.ellenia.medicinexpress.helper.CartHelper;
import com.ellenia.medicinexpress.helper.CoachScreenHelper;
import com.ellenia.medicinexpress.helper.PrefHelper;
import com.ellenia.medicinexpress.helper.ResponseCallback;
import com.ellenia.medicinexpress.model.Cart;
import com.ellenia.medicinexpress.model.ModelAddOrUpdateCart;
import com.ellenia.medicinexpress.model.ModelHtmlContent;
import com.ellenia.medicinexpress.model.ModelPlaceOrder;
import com.ellenia.medicinexpress.utility.BusProvider;
import com.ellenia.medicinexpress.utility.CareZoneCartRowListener;
import com.ellenia.medicinexpress.utility.CartCureRowListener;
import com.ellenia.medicinexpress.utility.L;
import com.ellenia.medicinexpress.utility.Pref;
import com.ellenia.medicinexpress.utility.Util;
import com.ellenia.medicinexpress.views.ZigyTextView;
import com.pmhlc.zigy.R;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Cart Fragment makes call to get items in cart and displays them
 */
public class CartFragment extends Fragment implements View.OnClickListener, CartCureRowListener,
        CareZoneCartRowListener {
    /**
     * Activity captured in onCreate, used for the toast and the network check in onClick.
     */
    private Context mContext;
    private ZigyTextView pincode, locality, cureZoneTotalOrder, careZoneTotalOrder, grandTotal,
                         deliveryMode, emptyCartDeliveryMode, placeOrderbtn, autoReoderTotalOrder,
                         autoReoderTotalAmount, surChargeTv;
    private Button btnUploadPrescription, btnRetry;
    private CheckBox prescDeclaration;
    private ImageView deliverModeImage, emptyCartdeliverModeImage ,prescriptionPreview,editPrescription;
    private ScrollView filledCartLayout;
    private RelativeLayout prescriptionAddedLayout;
    private LinearLayout autoReOrderLayout;
    private LinearLayout cartPrescriptionInfoLayout;
    private RelativeLayout submitOrderLayout;
    private LinearLayout layoutCureZoneOrders, layoutCareZoneOrders;
    private LinearLayout layoutOrders;
    private BaseActivity baseActivity;
    private RelativeLayout emptyCartLayout;
    private LinearLayout cureZoneLayout, careZoneLayout;
    private RelativeLayout emptyCartCareZoneLayout;
    private RelativeLayout pbLoader;
    private View layoutFail;
    private RelativeLayout uploadPrescLayout;
    private static int count = 0;
    private ZigyTextView tvError;
    private Cart cart;
    /**
     * Cure-zone and care-zone rows of the last cart passed to onSuccess; null until then, and
     * setCartLayouts treats null as zero items.
     */
    public List<Cart.CartItem> cureItem;
    public List<Cart.CartItem> careItem;
    /**
     * Prescription of the last cart passed to onSuccess; the preview click does nothing while it
     * is null.
     */
    public Cart.Prescription prescription;

    /**
     * Section totals recomputed by setCartLayouts from the cart and set to 0 when a section is
     * empty; setViewValues and setDeliveryCharge read their sum, so they must run after it.
     */
    private float pharmacyTotalAmount;
    private float shopTotalAmount;

    /**
     * Inflater kept from onCreateView so the row-building helpers can inflate rows later, when
     * cart responses arrive.
     */
    private LayoutInflater inflater;
    /**
     * Handles the status lookup started in onCreate for a stored order id. Each branch first
     * checks isAdded, because the response can arrive after the fragment has left its activity,
     * when getActivity returns null.
     */
    private Callback<ModelPlaceOrder.OrderStatusModel> orderStatusCallback
            = new Callback<ModelPlaceOrder.OrderStatusModel>() {
        @Override
        public void success(ModelPlaceOrder.OrderStatusModel orderStatusModel, Response response) {
            if (isAdded()) {

                // Only a "200" status inspects orderStatus; "204" and "402" have their own
                // handling, and any other status shows the not-found toast.
                if (orderStatusModel.status.equalsIgnoreCase("200")) {
                    String prefOrderIncrementId = Pref.getStr("pref_check_order_increment_id", null);
                    L.e("prefOrderIncrementId " + prefOrderIncrementId);
                    // Any order status containing "cancel" counts as a failed payment, an exact
                    // "pending_payment" reopens payment, and every other status is treated as a
                    // placed order.
                    if (orderStatusModel.orderStatus.contains("cancel")) {

                        Util.onOrderPaymentFailed(getActivity(), null);
                    } else if (orderStatusModel.orderStatus.equalsIgnoreCase("pending_payment")) {
                        if (baseActivity != null) {
                            baseActivity.setTitle(getString(R.string.title_checkout));
                        }
                        // Counts redirects to payment. onCreate checks the order only while this
                        // is below 2, e.g. counts 0 and 1 allow a check and count 2 clears the
                        // stored ids instead.
                        Pref.setInt("pref_payment_auto_redirect_count",
                                Pref.getInt("pref_payment_auto_redirect_count", 0) + 1);
                        Handler handler = new Handler();
                        // Posting defers the fragment transaction until after this callback
                        // returns; the run method checks isFinishing so no transaction is
                        // committed on a closing activity.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!getActivity().isFinishing()) {
                                    Fragment fragment = new PaymentFragment();
                                    getActivity().getFragmentManager()
                                            .beginTransaction()
                                            .replace(R.id.content_frame, fragment, "PAYMENT_FRAGMENT")
                                            .addToBackStack(null)
                                            .commit();

                                }
                            }
                        });
                    } else {
                        Util.onOrderPlacedSuccessfully(getActivity(), PrefHelper.getUserDetails());
                    }
                } else if (orderStatusModel.status.equalsIgnoreCase("204")) {
                    Toast.makeText(getActivity(), "Order id not found.", Toast.LENGTH_SHORT)
                            .show();
                } else if (orderStatusModel.status.equalsIgnoreCase("402")) {
                    // Drops the stored quote id so the next cart request does not send it.
                    Pref.setStr("pref_quote_id", null);
                } else {
                    Toast.makeText(getActivity(), "Product Not Found.", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        }

        @Override
        public void failure(RetrofitError error) {
            if (isAdded()) {
                Toast.makeText(getActivity(), "Please check your Internet Connection and Try Again",
                        Toast.LENGTH_SHORT).show();
            }
        }
    };

    private int pharmacyMedicineCount = 0;
    private int shopMedicineCount = 0;
    private int autoReOrderCount = 0;

    /**
     * Surcharge text filled in by getDeliveryChargeMessage; setDeliveryCharge shows whatever value
     * is held at the moment it runs.
     */
    private String deliveryChargeMessage = "";

    /**
     * Requests the content block keyed "specialDeliveryCharge-mobile". On a "200" reply it stores
     * the content and redraws the surcharge line; failures and other statuses leave the message
     * unchanged.
     */
    private void getDeliveryChargeMessage() {
        ModelHtmlContent.getHtmlContent("specialDeliveryCharge-mobile",
                new Callback<ModelHtmlContent.HtmlResponseModel>() {

                    @Override
                    public void success(ModelHtmlContent.HtmlResponseModel model, Response response) {

                        if (isAdded()) {
                            if (model.status.equalsIgnoreCase("200")) {
                                deliveryChargeMessage = model.content;
                                setDeliveryCharge();
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {

                    }
                });
    }

    /**
     * Shows the surcharge message only when the combined total is below 300, e.g. 250 plus 40
     * gives 290 and shows it, while a total of exactly 300 hides it.
     */
    private void setDeliveryCharge() {

        if ((pharmacyTotalAmount + shopTotalAmount) < 300) {
            surChargeTv.setVisibility(View.VISIBLE);
            surChargeTv.setText(deliveryChargeMessage);
        } else {
            surChargeTv.setVisibility(View.GONE);
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // baseActivity is null when the host activity does not extend BaseActivity.
        baseActivity = BaseActivity.class.isAssignableFrom(activity.getClass()) ?
                (BaseActivity) activity : null;
        // Gives the cart callback the activity as its context, since the field initializer ran
        // before any context was assigned.
        cartItemCallback.setContext(getActivity());
    }

    @Override
    public void onDetach() {
        // Cleared so no reference to the departed activity is kept.
        baseActivity = null;
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();

        // Fetched once per fragment creation, not on every resume.
        getDeliveryChargeMessage();

        String checkOrderId
                = Pref.getStr("pref_check_order_id", null);
        int paymentReorderCount
                = Pref.getInt("pref_payment_auto_redirect_count", 0);
        // Checks the stored order only while an id exists and fewer than two payment redirects
        // have happened; otherwise the stored order ids are cleared so the check is not repeated.
        if (checkOrderId != null && paymentReorderCount < 2) {
            ModelPlaceOrder.getOrderStatus(checkOrderId, orderStatusCallback);
        } else {
            Util.clearOrderIds();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.inflater = inflater;

        View rootView = inflater.inflate(R.layout.fragment_cart, container, false);
        // Resets both request flags for each new view, so the check in onResume starts a cart load
        // for a freshly created view.
        Util.isCartRequestInProgress.set(false);
        Util.isItemUpdateRequestInProgress.set(false);
        initializeViews(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        baseActivity.setTitle(getString(R.string.cart_action_bar_title));

        // Registered here and unregistered in onPause, so update and refresh events reach this
        // fragment only while it is resumed.
        BusProvider.getInstance().register(this);

        // Skips starting a second cart request while one is already marked in progress.
        if (!Util.isCartRequestInProgress.get()) {
            onLoadingBegin();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }

    @Subscribe
    public void onLoginEvent(LoginEvent event) {
    }

    /**
     * Initialize views
     */
    private void initializeViews(View view) {
        pincode = (ZigyTextView) view.findViewById(R.id.cart_pincode);
        locality = (ZigyTextView) view.findViewById(R.id.cart_pincode_location);
        emptyCartDeliveryMode = (ZigyTextView) view.findViewById(R.id.cart_empty_delivery_type);
        emptyCartdeliverModeImage = (ImageView) view.findViewById(R.id.cart_empty_delivery_type_icon);
        prescriptionPreview = (ImageView) view.findViewById(R.id.cart_prescription_preview);
        editPrescription=(ImageView)view.findViewById(R.id.editPrescription);
        cureZoneTotalOrder = (ZigyTextView) view.findViewById(R.id.cart_cure_zone_total_order);
        careZoneTotalOrder = (ZigyTextView) view.findViewById(R.id.cart_care_zone_total_order);
        grandTotal = (ZigyTextView) view.findViewById(R.id.cart_total_amount);
        placeOrderbtn = (ZigyTextView) view.findViewById(R.id.cart_place_order_button);
        submitOrderLayout = (RelativeLayout) view.findViewById(R.id.cart_place_order_button_layout);
        layoutCureZoneOrders = (LinearLayout) view.findViewById(R.id.layoutCureZoneOrderItems);
        layoutCareZoneOrders = (LinearLayout) view.findViewById(R.id.layoutCareZoneOrderItems);
        autoReoderTotalOrder = (ZigyTextView) view.findViewById(R.id.cart_cure_zone_autoreorder_total_order);
        layoutOrders = (LinearLayout) view.findViewById(R.id.layoutOrders);
        emptyCartLayout = (RelativeLayout) view.findViewById(R.id.empty_cart);
        pbLoader = (RelativeLayout) view.findViewById(R.id.pbLoader);
        layoutFail = view.findViewById(R.id.layout_fail);
        btnRetry = (Button) view.findViewById(R.id.btnRetry);
        tvError = (ZigyTextView) view.findViewById(R.id.tvError);
        uploadPrescLayout = (RelativeLayout) view.findViewById(R.id.upload_prescription_layout);
        btnUploadPrescription = (Button) view.findViewById(R.id.btnUploadPrescription);
        prescDeclaration = (CheckBox) view.findViewById(R.id.cbDeclaration);
        filledCartLayout = (ScrollView) view.findViewById(R.id.cart_filled_layout);
        cureZoneLayout = (LinearLayout) view.findViewById(R.id.cart_cure_zone_list_layout);
        autoReOrderLayout = (LinearLayout) view.findViewById(R.id.cart_cure_zone_auto_reorder_list_layout);
        careZoneLayout = (LinearLayout) view.findViewById(R.id.cart_care_zone_list_layout);
        emptyCartCareZoneLayout =
                (RelativeLayout) view.findViewById(R.id.cart_empty_care_zone_layout);
        autoReoderTotalAmount = (ZigyTextView) view.findViewById(R.id.cure_zone_autoreorder_approx_amount_value);
        prescriptionAddedLayout = (RelativeLayout) view.findViewById(R.id.cart_prescription_added_layout);
        cartPrescriptionInfoLayout = (LinearLayout) view.findViewById(R.id.prescription_info_layout);

        surChargeTv = (ZigyTextView) view.findViewById(R.id.cart_surcharge);

        // Each clickable view shares onClick, which tells them apart by identity.
        pincode.setOnClickListener(this);
        prescriptionPreview.setOnClickListener(this);
        placeOrderbtn.setOnClickListener(this);

        btnUploadPrescription.setOnClickListener(this);
        editPrescription.setOnClickListener(this);
        btnRetry.setOnClickListener(this);
    }

    /**
     * Set the Text of TextViews from Preferences
     */
    private void setViewValues() {

        // Uses the totals that setCartLayouts just computed; the format gives two decimals in the
        // default locale, e.g. 120.5 plus 45 shows 165.50.
        grandTotal.setText(String.format("%.2f", pharmacyTotalAmount + shopTotalAmount));

        // Pincode and locality come from preferences and show blank when nothing is stored.
        pincode.setText(Pref.getStr("pref_pincode", ""));
        locality.setText(Pref.getStr("pref_locality", ""));


    }

    /**
     * Set empty cart text views
     */
    private void setEmptyCartViews(View view) {
        // Looks up the empty-cart copies of the pincode and locality views inside the given
        // layout, separate from the filled-cart views set in setViewValues.
        ZigyTextView emptyCartPincode = (ZigyTextView) view.findViewById(R.id.cart_empty_pincode);
        ZigyTextView locality = (ZigyTextView) view.findViewById(R.id.cart_empty_pincode_location);

        emptyCartPincode.setText(Pref.getStr("pref_pincode", ""));
        locality.setText(Pref.getStr("pref_locality", ""));

    }

    /**
     * Set visibilty of layouts
     */
    private void setCartLayouts() {

        // Sets the first submit visibility from the stored cart; the prescription branch below can
        // override it when cure items exist.
        if (PrefHelper.isCartEmpty()) {
            submitOrderLayout.setVisibility(View.GONE);

        } else {
            submitOrderLayout.setVisibility(View.VISIBLE);

        }

        /* Cure zone medicine */
        if (cureItem != null) {
            pharmacyMedicineCount = cureItem.size();
        } else {
            pharmacyMedicineCount = 0;
        }

        /* Shop Medicines*/
        if (careItem != null) {
            shopMedicineCount = careItem.size();
        } else {
            shopMedicineCount = 0;
        }

        /* When both pharmacy items and shop items in cart are zero,
           display empty cart layout */
        if ((pharmacyMedicineCount <= 0) && (shopMedicineCount <= 0)) {
            filledCartLayout.setVisibility(View.GONE);
            emptyCartLayout.setVisibility(View.VISIBLE);
            setEmptyCartViews(emptyCartLayout);
        } else {
            filledCartLayout.setVisibility(View.VISIBLE);
            emptyCartLayout.setVisibility(View.GONE);
        }

        if (pharmacyMedicineCount > 0) {
            String pharmacyMedicineCountString = Integer.toString(pharmacyMedicineCount);

            // Pads single-digit counts to two digits, e.g. 5 becomes "05" while 12 stays "12".
            if (pharmacyMedicineCount <= 9) {
                pharmacyMedicineCountString = "0" + pharmacyMedicineCountString;
            }

            cureZoneTotalOrder.setText(pharmacyMedicineCountString);

            cureZoneLayout.setVisibility(View.VISIBLE);

            // Rebuilds the cure rows, then takes the section total from the cart, narrowed to
            // float.
            addCureZoneOrderItems(cureItem);
            pharmacyTotalAmount = (float) cart.cureTotal;

            // A nonzero prescriptionRequired with no prescription attached hides the submit layout
            // and shows the upload layout, so the order cannot be placed until one is added; with
            // a prescription, or when none is required, submit stays visible.
            if (cart.prescriptionRequired != 0){

                if (cart.prescription != null) {
                    prescriptionAddedLayout.setVisibility(View.VISIBLE);
                    cartPrescriptionInfoLayout.setVisibility(View.VISIBLE);
                    uploadPrescLayout.setVisibility(View.GONE);
                    submitOrderLayout.setVisibility(View.VISIBLE);

                } else {
                    prescriptionAddedLayout.setVisibility(View.GONE);
                    cartPrescriptionInfoLayout.setVisibility(View.GONE);
                    uploadPrescLayout.setVisibility(View.VISIBLE);
                    submitOrderLayout.setVisibility(View.GONE);

                }

            } else {

                prescriptionAddedLayout.setVisibility(View.GONE);
                cartPrescriptionInfoLayout.setVisibility(View.GONE);
                uploadPrescLayout.setVisibility(View.GONE);
                submitOrderLayout.setVisibility(View.VISIBLE);

            }

        } else {
            // With no cure items the total resets to 0, so the grand total and surcharge check
            // exclude any earlier cure amount.
            pharmacyTotalAmount = 0;
            prescriptionAddedLayout.setVisibility(View.GONE);
            cartPrescriptionInfoLayout.setVisibility(View.GONE);
            uploadPrescLayout.setVisibility(View.GONE);
            cureZoneLayout.setVisibility(View.GONE);

        }


        if (shopMedicineCount > 0) {

            String shopMedicineCountString = Integer.toString(shopMedicineCount);

            if (shopMedicineCount <= 9) {
                shopMedicineCountString = "0" + shopMedicineCountString;
            }

            careZoneTotalOrder.setText(shopMedicineCountString);

            careZoneLayout.setVisibility(View.VISIBLE);

            addCareZoneOrderItems(careItem);
            shopTotalAmount = (float) cart.careTotal;
        } else {
            shopTotalAmount = 0;
            careZoneLayout.setVisibility(View.GONE);
        }


        // The grand total is written here once both section totals are settled.
        grandTotal.setText(String.format("%.2f", pharmacyTotalAmount + shopTotalAmount));

        // Auto-reorder rows come from cart.cureProducts, the same list as cureItem after
        // onSuccess; CartHelper picks the reorder medicines, and a null or empty result hides the
        // section.
        if (cureItem != null) {

            /* Show Auto Reorder items in a separate layout */
            List<Cart.CartItem> autoReOrderList = CartHelper.getReOrderMedicineList(cart.cureProducts);

            if (autoReOrderList != null && autoReOrderList.size() > 0) {

                autoReOrderCount = autoReOrderList.size();

            } else {
                autoReOrderCount = 0;
            }

            if (autoReOrderCount > 0) {

                String autoReOrderCountString = Integer.toString(autoReOrderCount);

                if (autoReOrderCount <= 9) {
                    // Same two-digit padding as the other counts, e.g. 3 becomes "03".
                    autoReOrderCountString = "0" + autoReOrderCount;
                }

                autoReoderTotalOrder.setText(autoReOrderCountString);
                autoReOrderLayout.setVisibility(View.VISIBLE);

                addOrderItems(autoReOrderList);

                // The approximate amount is computed from all cure items, not only from the
                // filtered reorder list.
                autoReoderTotalAmount.setText(String.format("%.2f", CartHelper.getAutoReOrderApproxAmount(cureItem)));


            } else {
                autoReOrderLayout.setVisibility(View.GONE);
            }


        } else {
            autoReOrderLayout.setVisibility(View.GONE);
        }

    }


    /**
     * Add medicine items by passing medicine list as a parameter
     */
    private void addCureZoneOrderItems(List<Cart.CartItem> orderFormMedicineArrayList) {
        // Existing rows are removed first so repeated refreshes do not stack duplicate rows.
        if (layoutCureZoneOrders.getChildCount() > 0) {
            layoutCureZoneOrders.removeAllViews();
        }
        layoutCureZoneOrders.setVisibility(View.VISIBLE);
        int position = 0;
        for (Cart.CartItem orderFormMedicine : orderFormMedicineArrayList) {
            // Each row gets its index in the list and this fragment as listener, so its delete tap
            // comes back to cureRowDeleteClicked.
            Util.addCureZoneOrderItem(getActivity(), orderFormMedicine, position++, inflater,
                    layoutCureZoneOrders, this);
        }
    }


    private void addCareZoneOrderItems(List<Cart.CartItem> shopItemArrayList) {

        if (layoutCareZoneOrders.getChildCount() > 0) {
            layoutCareZoneOrders.removeAllViews();
        }
        layoutCareZoneOrders.setVisibility(View.VISIBLE);
        int position = 0;

        for (Cart.CartItem shopCartItem : shopItemArrayList) {

            // Rows get this fragment as listener, so delete and item taps reach
            // careZoneRowDeleteIconClicked and careZoneRowItemClicked with the row's index.
            Util.addCareZoneOrderItem(getActivity(), shopCartItem, position++, inflater, layoutCareZoneOrders, this);
        }
    }

    /**
     * Add auto reorder items with a repeat quantity, by passing medicine list as a parameter
     */
    private void addOrderItems(List<Cart.CartItem> orderFormMedicineArrayList) {
        if (layoutOrders.getChildCount() > 0) {
            layoutOrders.removeAllViews();
        }
        layoutOrders.setVisibility(View.VISIBLE);
        int position = 0;
        for (Cart.CartItem orderFormMedicine : orderFormMedicineArrayList) {

            Log.i("Reorder Medicine Unit ", String.valueOf(orderFormMedicine.repeatQty));

            // Rows without a positive repeat quantity are skipped, and position advances only for
            // added rows, e.g. repeatQty values 2, 0, 1 give positions 0 and 1.
            if (orderFormMedicine.repeatQty > 0) {
                Util.addAutoReorderOrderItem(getActivity(), orderFormMedicine, position++, inflater,
                        layoutOrders);
            }


        }
    }


    @Override
    public void onClick(View v) {
        // Clicks are matched by view identity against the fields set in initializeViews.
        if (v == btnUploadPrescription) {

            // Upload starts only after the declaration is checked; the three stored prescription
            // image entries are blanked first so the merge screen starts without earlier images.
            if (prescDeclaration.isChecked()) {
                Pref.setStr("pref_presc_image", "");
                Pref.setStr("front_prec_img", "");
                Pref.setStr("back_prec_img", "");
                Util.launchPrescriptionMerge(getActivity(), false, true, null);
            } else {
                Util.showInfoDialog(getActivity(), "Info", "Please accept the declaration to proceed", null
                );
            }

        } else if (v == btnRetry) {
            // Retry reloads only when a network is available.
            if (!Util.isNetworkAvailable(mContext)) {
                Toast.makeText(mContext, "Please check your internet connection",
                        Toast.LENGTH_SHORT).show();
            } else {
                onLoadingBegin();
            }
        } else if (v == placeOrderbtn) {

            // Resets the wallet verification flag before every checkout launch.
            Pref.setBool("pref_health_wallet_verify", false);
            startActivity(new Intent(getActivity(), CheckoutActivity.class));

        } else if (v == prescriptionPreview) {
            // Preview uses the prescription from the last onSuccess and does nothing when it is
            // null.
            if (prescription != null) {
                PreviewDialog previewDialog = new PreviewDialog(getActivity(),
                        prescription.image);
                previewDialog.createPreviewDialog();
            }

        } else if (v == editPrescription) {
            // Edit opens the same merge screen without the declaration check and without blanking
            // the stored images.
            Util.launchPrescriptionMerge(getActivity(), false, true, null);

        }
    }

    /**
     * Sends a delete request for one SKU with the stored pincode, quote id and token; the loader
     * stays shown until cartItemCallback redraws the cart or shows the error layout.
     */
    @Override
    public void cureRowDeleteClicked(Cart.CartItem updateItem) {

        pbLoader.setVisibility(View.VISIBLE);

        ModelAddOrUpdateCart.Product product = new ModelAddOrUpdateCart.Product();
        product.setSku(updateItem.productSku);

        String pincode = Pref.getStr("pref_pincode", null);
        String quoteId = Pref.getStr("pref_quote_id", null);
        String token = Pref.getStr("pref_token", null);

        ArrayList<ModelAddOrUpdateCart.Product> products = new ArrayList<>();
        products.add(product);

        ModelAddOrUpdateCart.AddorUpdateCartRequestModel requestModel = new ModelAddOrUpdateCart.AddorUpdateCartRequestModel();
        requestModel.pincode = pincode;
        // The quote id is sent only when stored. onSuccess saves it as the text of a number, and
        // Long.parseLong turns it back, throwing on non-numeric text.
        if (quoteId != null) {
            requestModel.quoteId = Long.parseLong(quoteId);
        }
        requestModel.products = products;
        requestModel.token = token;
        ModelAddOrUpdateCart.deleteCartItem(requestModel, cartItemCallback);
    }

    @Override
    public void cureRowCertificateClicked(int position) {
    }

    /**
     * Same request as cureRowDeleteClicked, built for a care-zone row.
     */
    @Override
    public void careZoneRowDeleteIconClicked(Cart.CartItem updateItem) {

        pbLoader.setVisibility(View.VISIBLE);

        ModelAddOrUpdateCart.Product product = new ModelAddOrUpdateCart.Product();
        product.setSku(updateItem.productSku);

        String pincode = Pref.getStr("pref_pincode", null);
        String quoteId = Pref.getStr("pref_quote_id", null);
        String token = Pref.getStr("pref_token", null);

        ArrayList<ModelAddOrUpdateCart.Product> products = new ArrayList<>();
        products.add(product);

        ModelAddOrUpdateCart.AddorUpdateCartRequestModel requestModel = new ModelAddOrUpdateCart.AddorUpdateCartRequestModel();
        requestModel.pincode = pincode;
        if (quoteId != null) {
            requestModel.quoteId = Long.parseLong(quoteId);
        }
        requestModel.products = products;
        requestModel.token = token;
        ModelAddOrUpdateCart.deleteCartItem(requestModel, cartItemCallback);

    }

    /**
     * Collects every care-zone SKU in cart order so the details screen can page through them from
     * the tapped position, e.g. tapping position 1 of three products opens the second SKU.
     */
    @Override
    public void careZoneRowItemClicked(int position) {
        List<Cart.CartItem> shopItemArr = cart.careProducts;
        String[] skuArr = new String[shopItemArr.size()];
        for (int i = 0; i < shopItemArr.size(); i++) {
            Cart.CartItem cartProduct = shopItemArr.get(i);
            skuArr[i] = cartProduct.productSku;
        }
        getActivity().getFragmentManager()
                .beginTransaction()
                .replace(R.id.content_frame, ProductDetailsFragment.newInstance(skuArr,
                        position))
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void careZoneRowCertificateIconClicked(String supplierName, String imageUrl) {
    }

    /**
     * Bus handler for quantity changes; unpacks the event and hands its fields to updateCartItem.
     */
    @Subscribe
    public void onCartItemUpdate(CartItemUpdateEvent event) {
        Cart.CartItem item = event.item;
        String itemType = event.itemType;
        int itemCount = event.itemCount;
        updateCartItem(item, itemCount, itemType);
    }

    /**
     * Update the quantity of a shop or cure item in the cart
     */
    public void updateCartItem(Cart.CartItem cartItem, int quantity, String itemType) {
        // A null item sends no request and only shows a toast.
        pbLoader.setVisibility(View.VISIBLE);

        if (cartItem != null) {
            Cart.CartItem updateItem = cartItem;

            ModelAddOrUpdateCart.Product product = new ModelAddOrUpdateCart.Product();
            // The quantity travels as a string, e.g. 3 becomes "3".
            product.setQty(quantity + "");
            product.setSku(updateItem.productSku);
            // Only itemType "cure" adds refill fields, copying the row's repeat quantity and
            // frequency; itemType must not be null, since equals is called on it.
            if (itemType.equals("cure")) {
                product.setRefill("1");
                product.setRefillQty(String.valueOf(updateItem.repeatQty));
                product.setRefillFrequency(String.valueOf(updateItem.repeatFrequency));
            }
            String pincode = Pref.getStr("pref_pincode", null);
            String quoteId = Pref.getStr("pref_quote_id", null);
            String token = Pref.getStr("pref_token", null);

            ArrayList<ModelAddOrUpdateCart.Product> products = new ArrayList<>();
            products.add(product);

            ModelAddOrUpdateCart.AddorUpdateCartRequestModel requestModel = new ModelAddOrUpdateCart.AddorUpdateCartRequestModel();
            requestModel.pincode = pincode;
            if (quoteId != null) {
                requestModel.quoteId = Long.parseLong(quoteId);
            }
            requestModel.products = products;
            requestModel.token = token;
            // The reply goes to cartItemCallback, which redraws through onSuccess.
            ModelAddOrUpdateCart.updateCart(requestModel, cartItemCallback);
        } else {
            Toast.makeText(getActivity(), "Please check your Internet Connection and Try Again",
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void showPrescriptionUploaded() {
        // Acts only when prescriptionRequired equals 1, although onSuccess calls it for any
        // nonzero value; the coach screen waits 100 ms and checks isAdded again because the
        // fragment may be detached by then.
        if (cart.prescriptionRequired == 1) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        boolean isShown = false;
                        CoachScreenHelper.showCoachScreen(getActivity(), 10, isShown);
                    }
                }
            }, 100);

        }
    }

    private void onLoadingBegin() {
        // Hides both cart layouts and the failure view while the loader shows, then asks
        // Util.getCart to fetch the cart.
        pbLoader.setVisibility(View.VISIBLE);
        layoutFail.setVisibility(View.GONE);
        filledCartLayout.setVisibility(View.GONE);
        emptyCartLayout.setVisibility(View.GONE);
        Util.getCart(getActivity());
    }

    private void onError(String error) {
        // Every error ends on the empty-cart layout, not on the failure view that holds the retry
        // button.
        pbLoader.setVisibility(View.GONE);
        filledCartLayout.setVisibility(View.GONE);
        emptyCartLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Receives delete and update replies. A null or "200" status redraws through onSuccess; "400"
     * drops the stored quote id, and "402" also empties the stored cart, before both show the
     * empty layout.
     */
    public ResponseCallback<Cart> cartItemCallback = new ResponseCallback<Cart>(mContext) {
        @Override
        public void successCall(Cart cartResponseModel, Response response) {
            if (isAdded()) {
                if (cartResponseModel.status != null && !cartResponseModel.status.equalsIgnoreCase
                        ("200")) {
                    if (cartResponseModel.status.equalsIgnoreCase("400")) {
                        Pref.setStr("pref_quote_id", null);
                        onError(null);
                    } else if (cartResponseModel.status.equalsIgnoreCase("402")) {
                        Pref.setStr("pref_quote_id", null);
                        PrefHelper.emptyCart();
                        onError("Cart has been modified");
                    }
                } else {
                    onSuccess(cartResponseModel);
                }
                // The update-in-progress flag is reset after each reply handled while attached,
                // and after every failure.
                Util.isItemUpdateRequestInProgress.set(false);
            }
        }

        @Override
        public void failure(RetrofitError error) {
            onError("Please check your Internet Connection and Try Again");
            error.printStackTrace();
            Util.isItemUpdateRequestInProgress.set(false);
        }
    };

    private void onSuccess(Cart cartResponseModel) {
        // Stores the cart for onCartRefreshEvent to reload later, then keeps its item lists and
        // prescription in fields for the layout and click code.
        PrefHelper.setCart(cartResponseModel);
        cart = cartResponseModel;
        careItem = cartResponseModel.careProducts;
        cureItem = cartResponseModel.cureProducts;
        prescription = cartResponseModel.prescription;
        // Saves the quote id as text so later requests can parse it back with Long.parseLong.
        Pref.setStr("pref_quote_id", String.valueOf(cartResponseModel.quoteId));

        // Without customer data the referral preferences reset to disabled and blank.
        if (cartResponseModel.customer != null) {
            Pref.setInt("pref_referral_enable", cartResponseModel.customer.referralEnable);
            Pref.setStr("pref_referral_code", cartResponseModel.customer.referralCode);
        } else {
            Pref.setInt("pref_referral_enable", 0);
            Pref.setStr("pref_referral_code", "");
        }

        // Order matters: setCartLayouts computes the section totals that setViewValues and
        // setDeliveryCharge then read.
        setCartLayouts();
        PrefHelper.emptyUserDetailsPageInfo();
        setViewValues();
        setDeliveryCharge();

        if (cartResponseModel.prescriptionRequired != 0) {
            showPrescriptionUploaded();
        }

        // The loader and failure view are hidden only after the layouts are drawn.
        pbLoader.setVisibility(View.GONE);
        layoutFail.setVisibility(View.GONE);
    }

    /**
     * Refreshes the cart view from the stored cart
     */
    @Subscribe
    public void onCartRefreshEvent(CartRefreshEvent cartRefreshEvent) {
        // Redraws from the cart stored by PrefHelper instead of asking the server.
        cart = PrefHelper.getCart();
        // A missing cart or status "402" clears the quote id and stored cart. A null or "200"
        // status redraws through onSuccess; "400" clears the quote id and "401" shows a session
        // toast, both ending on the empty layout. Any other status changes nothing.
        if (cart != null && (cart.status == null || !cart.status.equalsIgnoreCase
                ("402"))) {
            if (cart.status != null && !cart.status.equalsIgnoreCase("200")) {
                if (cart.status.equalsIgnoreCase("400")) {
                    Pref.setStr("pref_quote_id", null);

                    onError(null);
                } else if (cart.status.equalsIgnoreCase("401")) {
                    Toast.makeText(getActivity(), "Session expired, Please login again",
                            Toast.LENGTH_SHORT).show();
                    onError(null);
                }
            } else {
                onSuccess(cart);
            }

        } else {
            Pref.setStr("pref_quote_id", null);
            PrefHelper.emptyCart();

            onError(null);
        }
    }
}
