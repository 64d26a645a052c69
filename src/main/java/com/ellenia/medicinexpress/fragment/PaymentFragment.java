/*
 * Places an order for the current checkout and then drives the payment that follows in an embedded
 * WebView. When the view is created, it builds a PlaceOrderRequest from the saved checkout details
 * and Pref values. It then either asks the server for the status of an order id already stored in
 * Pref, or submits the request. Each Retrofit callback picks the next step from the returned
 * status string, such as loading the mobile payment page, completing the order or returning to the
 * cart. The WebView client passes finished URLs that carry "?code=" to webURLResponse, times out
 * the progress dialog and swaps in a retry layout on errors. Order ids, the quote id and a
 * failed-order flag carry over to later attempts through Pref keys.
 */
package com.ellenia.medicinexpress.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.ellenia.medicinexpress.activity.BaseActivity;
import com.ellenia.medicinexpress.activity.CartActivity;
import com.ellenia.medicinexpress.activity.CheckoutActivity;
import com.ellenia.medicinexpress.helper.LoginHelper;
import com.ellenia.medicinexpress.helper.PrefHelper;
import com.ellenia.medicinexpress.model.CheckoutInfo;
import com.ellenia.medicinexpress.model.ModelPlaceOrder;
import com.ellenia.medicinexpress.model.PlaceOrderRequest;
import com.ellenia.medicinexpress.utility.L;
import com.ellenia.medicinexpress.utility.Pref;
import com.ellenia.medicinexpress.utility.Url;
import com.ellenia.medicinexpress.utility.Util;
import com.pmhlc.zigy.R;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The host activity may implement PaymentFragmentListener to hear outcomes. When the host is a
 * BaseActivity or a CheckoutActivity, it also gets a back-press handler while the view exists. The
 * only click this fragment handles is the retry button.
 */
public class PaymentFragment extends Fragment implements View.OnClickListener {

    /**
     * These are the payment method strings sent in placeOrderRequest.paymentMethod.
     * callPlaceOrderApi picks the corporate mode for cashless totals and cash on delivery
     * otherwise.
     */
    private static final String PAYMENT_MODE_CASH = "cashondelivery";
    private static final String PAYMENT_MODE_CORPORATE = "corporate";
    private WebView paymentWebView;
    private Context _context;
    private Dialog zigyProgressDialog;
    private CheckoutInfo checkoutInfo;
    private PlaceOrderRequest placeOrderRequest;
    /**
     * Read from Pref in onCreate, defaulting to 0. A value of 1 lets a zero grand total skip the
     * payment page, just as a verified health wallet does.
     */
    private int isAdfs = 0;
    private LinearLayout layoutFail;
    private Button btnRetry;
    /**
     * Lets webURLResponse act on only one result URL per payment page load. It is also reset when
     * the view is recreated.
     */
    private boolean orderProcessed = false;
    /**
     * Chosen anew on each callPlaceOrderApi call and read by placeOrderCallback. In corporate mode
     * a placed order completes without opening the payment page.
     */
    private String paymentMode;
    /**
     * Handles the status lookup for an order id already stored in Pref, made either on entry or
     * after the payment page returns code 200. The outer status says whether the lookup worked.
     * Only on "200" is orderStatus inspected: a cancel value ends in the cart, "pending_payment"
     * reopens the payment page and anything else completes the order.
     */
    private retrofit.Callback<ModelPlaceOrder.OrderStatusModel> orderStatusCallback = new
            retrofit.Callback<ModelPlaceOrder.OrderStatusModel>() {
                @Override
                public void success(ModelPlaceOrder.OrderStatusModel orderStatusModel, Response
                        response) {
                    // The dialog is dismissed before the isAdded check, so it closes even when the
                    // fragment has already left its activity.
                    dismissZigyDialog();

                    if (isAdded()) {

                        if (orderStatusModel.status.equalsIgnoreCase("200")) {

                            // Written by setIds from the place-order response. It is null if
                            // setIds never stored one.
                            String prefOrderIncrementId = Pref.getStr(
                                    "pref_check_order_increment_id", null);
                            L.e("prefOrderIncrementId " + prefOrderIncrementId);
                            // Uses contains rather than equals, so any status that includes
                            // "cancel", for example "payment_cancel", counts as a failed payment.
                            if (orderStatusModel.orderStatus.contains("cancel")) {
                                Util.onOrderPaymentFailed(getActivity(), new DialogInterface
                                        .OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intentCart = new Intent
                                                (getActivity(), CartActivity.class);
                                        intentCart.putExtra("id_directly_launched ", true);
                                        startActivity(intentCart);
                                        // Finishing the activity keeps the payment screen off the
                                        // back stack once the user is sent to the cart.
                                        getActivity().finish();
                                    }
                                });

                            } else if (orderStatusModel.orderStatus.equalsIgnoreCase("pending" +
                                    "_payment")) {
                                // This is the same URL shape used after placing an order.
                                // onPageFinished recognises it by
                                // "/mobilepayment/index?ordertransid" and makes the WebView
                                // visible again.
                                String url = Url.DOMAIN_HTTPS + "/mobilepayment/index" + "?ordertransid="
                                        + prefOrderIncrementId;
                                paymentWebView.loadUrl(url);
                                Toast.makeText(getActivity(), "Payment was pending", Toast
                                        .LENGTH_SHORT).show();

                            } else {
                                Util.onOrderPlacedSuccessfully(getActivity(), checkoutInfo);
                                Toast.makeText(getActivity(), "Payment confirmation page", Toast
                                        .LENGTH_SHORT).show();
                            }

                        } else if (orderStatusModel.status.equalsIgnoreCase("204")) {
                            Toast.makeText(getActivity(), "Order id not found.", Toast
                                    .LENGTH_SHORT).show();

                        } else if (orderStatusModel.status.equalsIgnoreCase("402")) {
                            // Dropping the quote and emptying the local cart makes the next visit
                            // build a fresh quote. Unlike the cancel branch, the activity is not
                            // finished here.
                            Pref.setStr("pref_quote_id", null);
                            PrefHelper.emptyCart();
                            Toast.makeText(getActivity(), "Cart has been modified, Please revisit " +
                                    "the cart", Toast.LENGTH_SHORT).show();

                            Intent intent = new Intent(getActivity(), CartActivity.class);
                            intent.putExtra("id_directly_launched ", true);
                            startActivity(intent);

                        } else {
                            // Any other status drops the quote id but, unlike the 402 branch,
                            // leaves the local cart as it is before opening it.
                            Pref.setStr("pref_quote_id", null);
                            Toast.makeText(getActivity(), "Product Not Found.", Toast
                                    .LENGTH_SHORT).show();
                            Intent intentCart = new Intent(getActivity(), CartActivity.class);
                            intentCart.putExtra("id_directly_launched ", true);
                            startActivity(intentCart);
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    dismissZigyDialog();
                    if (isAdded()) {
                        Toast.makeText(getActivity(), "Please check your Internet Connection and Try" +
                                " Again", Toast.LENGTH_SHORT).show();
                    }


                }
            };
    /**
     * Handles the place-order response. Only status "200" with a non-null orderIncrementId counts
     * as placed. "204" and "403" keep the quote for a retry through storeOrderFailedDetails, and
     * "402" empties the cart. "401" and any other status report failure to the listener and open
     * the cart.
     */
    private retrofit.Callback<ModelPlaceOrder.PlaceOrderModel> placeOrderCallback = new retrofit
            .Callback<ModelPlaceOrder.PlaceOrderModel>() {
        @Override
        public void success(ModelPlaceOrder.PlaceOrderModel placeOrderModel, Response response) {
            dismissZigyDialog();

            if (isAdded()) {

                //Place Order Status code Check.
                if (placeOrderModel.status.equalsIgnoreCase("200") &&
                        placeOrderModel
                                .orderIncrementId != null) {

                    //Store order ids.
                    setIds(placeOrderModel);
                    // The quote is spent once an order exists. The order id stored by setIds sends
                    // later attempts to the status lookup instead of placing a second order.
                    Pref.setStr("pref_quote_id", null);

                    //Save user details when returned with the order
                    if (placeOrderModel.token != null && placeOrderModel.user != null) {
                        LoginHelper.saveUserDetails(placeOrderModel.token, placeOrderModel.user);
                    }

                    // The payment page opens unless the mode is corporate or the total can be
                    // skipped. Example: cash mode, verified health wallet, isAdfs 0 and grandTotal
                    // 0f make both inner parts false, so the order completes without a page. With
                    // grandTotal 150f the second part is true and the page loads.
                    if (!paymentMode.equals(PAYMENT_MODE_CORPORATE) && (
                            (!UserDetailFragment
                                    .isHealthWalletVerified && isAdfs != 1) || checkoutInfo
                                    .checkoutTotalsInfo.grandTotal != 0f)) {
                        String url = Url.DOMAIN_HTTPS + "/mobilepayment/index" + "?ordertransid=" +
                                placeOrderModel.orderIncrementId;
                        paymentWebView.loadUrl(url);
                    } else {
                        Util.onOrderPlacedSuccessfully(getActivity(), checkoutInfo);
                    }

                } else if (placeOrderModel.status.equalsIgnoreCase("204")) {

                    // Keeps dcNo and quoteId and raises the failed flag. The next
                    // callPlaceOrderApi then resends them along with the stored transaction id.
                    storeOrderFailedDetails(placeOrderModel);
                    mListener.onPaymentFragmentInteraction("launch_cart", "");
                    // Reported to the listener as "204" with a confirmation message. The 403
                    // branch below reports the same pair after also showing the server message.
                    mListener.onOrderPlaced("204", "Need " +
                            "Confirmation.");

                } else if (placeOrderModel.status.equalsIgnoreCase("402")) {

                    Pref.setStr("pref_quote_id", null);
                    PrefHelper.emptyCart();
                    Toast.makeText(getActivity(), "Cart has been modified, Please revisit the " +
                            "cart", Toast.LENGTH_SHORT).show();

                    Intent intent = new Intent(getActivity(), CartActivity.class);
                    intent.putExtra("id_directly_launched ", true);
                    startActivity(intent);
                } else if (placeOrderModel.status.equalsIgnoreCase("403")) {
                    storeOrderFailedDetails(placeOrderModel);
                    mListener.onPaymentFragmentInteraction("launch_cart", "");
                    Toast.makeText(_context, placeOrderModel.message, Toast.LENGTH_SHORT).show();
                    mListener.onOrderPlaced("204", "Need " +
                            "Confirmation.");
                } else if (placeOrderModel.status.equalsIgnoreCase("401")) {
                    // A 401 is passed on as the generic "400" failure, just as any unrecognised
                    // status is in the last branch.
                    mListener.onOrderPlaced("400", "failed");
                    Toast.makeText(getActivity(), "Session expired, Please login again", Toast
                            .LENGTH_SHORT).show();
                    Intent intentCart = new Intent(getActivity(), CartActivity.class);
                    intentCart.putExtra("id_directly_launched ", true);
                    startActivity(intentCart);
                } else {
                    try {
                        // Wrapped in try so that a logging error cannot stop the failure handling
                        // that follows.
                        Crashlytics.log(Log.WARN, "PAYMENT FRAGMENT", "Place order status: " + placeOrderModel.status + "" +
                                "\nOrder Id:" + placeOrderModel.orderIncrementId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mListener.onOrderPlaced("400", "failed");
                    Toast.makeText(_context, placeOrderModel.message, Toast.LENGTH_LONG).show();
                    Intent intentCart = new Intent(getActivity(), CartActivity.class);
                    intentCart.putExtra("id_directly_launched ", true);
                    startActivity(intentCart);
                }
            }
        }

        @Override
        public void failure(RetrofitError error) {
            // This toast uses the stored _context, so it is shown even when the fragment is no
            // longer added, before the isAdded check.
            Toast.makeText(_context, "Please check your Internet Connection and Try" +
                    " Again", Toast.LENGTH_SHORT).show();

            if (isAdded()) {
                error.printStackTrace();
                dismissZigyDialog();
                mListener.onOrderPlaced("400", "failed");
                Toast.makeText(_context, getString(R.string.error_msg_payment_failed), Toast
                        .LENGTH_LONG).show();
                Intent intentCart = new Intent(getActivity(), CartActivity.class);
                intentCart.putExtra("id_directly_launched ", true);
                startActivity(intentCart);
            }
        }
    };

    /**
     * Records what a retry needs after a 204 or 403: an empty order id, the dc number, the quote
     * id and pref_is_order_failed set to true. callPlaceOrderApi reads these values whenever that
     * flag is set.
     */
    private void storeOrderFailedDetails(ModelPlaceOrder.PlaceOrderModel placeOrderModel) {
        L.e("storeOrderFailedDetails");
        Pref.setStr("pref_order_id", "");
        Pref.setStr("pref_dc_no", placeOrderModel.dcNo);
        Pref.setStr("pref_quote_id", placeOrderModel.quoteId);
        Pref.setBool("pref_is_order_failed", true);

    }

    /**
     * Registered with the host in onCreateView and removed in onDestroyView. It returns true once
     * the confirm dialog is shown, whatever the user picks later. Yes clears order ids through
     * Util.clearOrderIds and goes to the cart, finishing this activity. No only closes the dialog.
     */
    private BaseActivity.BackButtonCallBack mBackButtonCallBack = new BaseActivity
            .BackButtonCallBack() {
        @Override
        public boolean onBackButtonClicked() {
            AlertDialog.Builder builder = new AlertDialog.Builder(_context);
            builder.setMessage(getString(R.string.payment_backpress_prompt));
            builder.setPositiveButton(getString(R.string.btn_yes), new DialogInterface
                    .OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Util.clearOrderIds();
                    Intent intentCart = new Intent(getActivity(), CartActivity.class);
                    intentCart.putExtra("id_directly_launched ", true);
                    startActivity(intentCart);
                    getActivity().finish();
                }
            });
            builder.setNegativeButton(getString(R.string.btn_no), new DialogInterface
                    .OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
            return true;
        }
    };
    /**
     * Set in onAttach only when the activity implements PaymentFragmentListener, and cleared in
     * onDetach.
     */
    private PaymentFragmentListener mListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so the Retrofit callbacks and the WebView client can show toasts and dialogs from
        // the activity given at creation.
        _context = getActivity();
        // The request builders and the cashless message read this object. It must be non-null, as
        // must its user, address and totals parts, because their getters are called on it
        // directly.
        checkoutInfo = PrefHelper.getUserDetails();
        isAdfs = Pref.getInt("pref_is_adfs", 0);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams
                .SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment_web, container, false);
        // Reset because a recreated view starts a new place-order attempt.
        orderProcessed = false;
        layoutFail = (LinearLayout) view.findViewById(R.id.layout_fail);
        btnRetry = (Button) view.findViewById(R.id.btnRetry);
        btnRetry.setOnClickListener(this);
        paymentWebView = (WebView) view.findViewById(R.id.payment_web_view);
        paymentWebView.getSettings().setJavaScriptEnabled(true);
        // The client must be installed before callPlaceOrderApi can lead to loadUrl, so that every
        // page event reaches it.
        webViewCalls();
        TextView cashlessText = (TextView) view.findViewById(R.id.payment_cashless_message);
        // Visible only when the user is availing corporate and the totals are cashless. Cashless
        // totals alone are enough for callPlaceOrderApi to choose corporate mode.
        cashlessText.setVisibility(checkoutInfo.getUserInfo().isCorporateAvailing() &&
                checkoutInfo.checkoutTotalsInfo.isCashless
                ? View.VISIBLE : View.GONE);

        // The order of these two calls matters: callPlaceOrderApi writes paymentMethod and the
        // retry fields into the request built here.
        createPlaceOrderRequestModel();
        callPlaceOrderApi();

        // A host that is a BaseActivity takes the first branch. CheckoutActivity is used only when
        // the host is not a BaseActivity.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).setmBackButtonCallBack(mBackButtonCallBack);
        } else if (getActivity() instanceof CheckoutActivity) {
            ((CheckoutActivity) getActivity()).setmBackButtonCallBack(mBackButtonCallBack);
        }
        return view;

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Every dismissal goes through dismissZigyDialog, which checks isShowing, so a later
        // callback that dismisses again does nothing.
        dismissZigyDialog();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the interface leaves mListener null rather than
            // failing here.
            if (activity instanceof PaymentFragmentListener) {
                mListener = (PaymentFragmentListener) activity;
            }
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Mirrors the registration in onCreateView, so the host stops routing back presses to this
        // fragment once its view is gone.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).setmBackButtonCallBack(null);
        } else if (getActivity() instanceof CheckoutActivity) {
            ((CheckoutActivity) getActivity()).setmBackButtonCallBack(null);
        }

    }

    /**
     * Shows the progress dialog, chooses the payment mode and fills either the retry fields or a
     * new transaction id. It then takes one of three paths: a status lookup when
     * pref_check_order_id is set, order placement when a quote id exists, and otherwise the cart.
     * It is called from onCreateView and from the retry button.
     */
    private void callPlaceOrderApi() {

        zigyProgressDialog = Util.showZigyProgressDialog(_context);

        //Add Payment Mode/
        if (this.checkoutInfo != null && this.checkoutInfo.checkoutTotalsInfo != null && this
                .checkoutInfo.checkoutTotalsInfo.isCashless) {
            paymentMode = PAYMENT_MODE_CORPORATE;
        } else {
            paymentMode = PAYMENT_MODE_CASH;
        }
        placeOrderRequest.paymentMethod = paymentMode;

        // The flag is set by storeOrderFailedDetails after a 204 or 403. The earlier dcNo, quote,
        // token and transaction id overwrite the fresh values, so the retry carries the same
        // transaction id as the failed attempt.
        if (Pref.getBool("pref_is_order_failed", false)) {
            L.i("callPlaceOrderApi");
            placeOrderRequest.dcNo = Pref.getStr("pref_dc_no", "");
            placeOrderRequest.quoteId = Pref.getStr("pref_quote_id", null);
            placeOrderRequest.token = Pref.getStr("pref_token", "");
            placeOrderRequest.transactionId = Pref.getStr("pref_transaction_id", "");

        } else {

            String deviceId = Settings.Secure.getString(_context.getContentResolver(),
                    Settings.Secure
                            .ANDROID_ID);
            // Example: device id "abc" at 12345 ms gives "abc_12345". It is saved so that a retry
            // after a failure can resend it.
            String transactionId = deviceId + "_" + System.currentTimeMillis();
            placeOrderRequest.transactionId = transactionId;
            Pref.setStr("pref_transaction_id", transactionId);
        }

        String checkOrderId = Pref.getStr("pref_check_order_id", null);
        L.e("order id:" + checkOrderId);

        // A stored order id takes priority over the quote, so an order placed earlier is checked
        // rather than placed again.
        if (checkOrderId != null) {
            ModelPlaceOrder.getOrderStatus(checkOrderId, orderStatusCallback);
        } else if (placeOrderRequest.quoteId != null) {

            ModelPlaceOrder.getPlaceOrderData(placeOrderRequest, placeOrderCallback);
        } else {
            Intent intent = new Intent(getActivity(), CartActivity.class);
            intent.putExtra("id_directly_launched ", true);
            startActivity(intent);
        }

    }

    /**
     * Must run before callPlaceOrderApi. The quote id and token read here are replaced there when
     * a failed order is retried, and the helpers below fill the nested parts of this new request.
     */
    private void createPlaceOrderRequestModel() {

        placeOrderRequest = new PlaceOrderRequest();
        placeOrderRequest.pincode = Pref.getStr("pref_pincode", "");
        placeOrderRequest.feId = Pref.getStr("fe_id", "");
        placeOrderRequest.isCorporate = Util.booleanToInt(checkoutInfo.getUserInfo()
                .isCorporateAvailing());
        placeOrderRequest.quoteId = Pref.getStr("pref_quote_id", null);
        placeOrderRequest.token = Pref.getStr("pref_token", "");
        placeOrderRequest.coupon = checkoutInfo.getCouponCode();
        placeOrderRequest.otp = checkoutInfo.getOtp();
        placeOrderRequest.deliveryMode = 0;
        placeOrderRequest.version = "android v3.1.0";

        addCustomerInfo();
        addPateintInfo();
        addDeliveryAddressInfo();
        addBillingAddressInfo();
    }

    /**
     * Only corporateEmail passes through Util.emptyIfNull. The other user fields are copied
     * exactly as CheckoutInfo returns them.
     */
    private void addCustomerInfo() {
        placeOrderRequest.customer.customerId = Pref.getStr("pref_user_id", "");
        placeOrderRequest.customer.firstName = checkoutInfo.getUserInfo().getFirstName();
        placeOrderRequest.customer.lastName = checkoutInfo.getUserInfo().getLastName();
        placeOrderRequest.customer.email = checkoutInfo.getUserInfo().getEmail();
        placeOrderRequest.customer.corporateEmail = Util.emptyIfNull(checkoutInfo.getUserInfo()
                .getCorporateEmail());
        placeOrderRequest.customer.phone = checkoutInfo.getUserInfo().getContactNumber();
        placeOrderRequest.customer.referralCode = checkoutInfo.getUserInfo().getReferralCode();
    }

    private void addPateintInfo() {

        // Patient fields are filled only when a prescription is required. Otherwise they keep
        // whatever the new PlaceOrderRequest holds.
        if (checkoutInfo.prescriptionRequired != 0) {
            placeOrderRequest.patient.prescriptionId = checkoutInfo.prescriptionId;
            placeOrderRequest.patient.patientName = checkoutInfo.getPatientInfo().getPatientName
                    ();
            placeOrderRequest.patient.doctorName = checkoutInfo.getPatientInfo().getDoctorName();
            placeOrderRequest.patient.prescriptionDate = checkoutInfo.getPatientInfo()
                    .getPrescriptionDate();
            placeOrderRequest.patient.relation = checkoutInfo.getPatientInfo().getRelation();
            placeOrderRequest.patient.patientEmail = checkoutInfo.getPatientInfo()
                    .getPatientEmail();
            placeOrderRequest.patient.patientPhone = checkoutInfo.getPatientInfo()
                    .getPrescriptionContactNumber();
        }
    }

    /**
     * deliveryTime is copied only for the delivery address. The billing address below sets no such
     * field.
     */
    private void addDeliveryAddressInfo() {
        placeOrderRequest.deliveryAddress.firstName = checkoutInfo.getDeliveryAddress()
                .getFirstName();
        placeOrderRequest.deliveryAddress.lastName = checkoutInfo.getDeliveryAddress()
                .getLastName();
        placeOrderRequest.deliveryAddress.addressLine1 = checkoutInfo.getDeliveryAddress()
                .getLine1();
        placeOrderRequest.deliveryAddress.addressLine2 = checkoutInfo.getDeliveryAddress()
                .getLine2();
        placeOrderRequest.deliveryAddress.city = checkoutInfo.getDeliveryAddress().getCity();
        placeOrderRequest.deliveryAddress.state = checkoutInfo.getDeliveryAddress().getState();
        placeOrderRequest.deliveryAddress.pincode = checkoutInfo.getDeliveryAddress()
                .getPincode();
        placeOrderRequest.deliveryAddress.deliveryTime = checkoutInfo.getDeliveryAddress()
                .getDeliveryTime();
    }

    private void addBillingAddressInfo() {
        placeOrderRequest.billingAddress.firstName = checkoutInfo.getBillingAddress()
                .getFirstName();
        placeOrderRequest.billingAddress.lastName = checkoutInfo.getBillingAddress().getLastName();
        placeOrderRequest.billingAddress.addressLine1 = checkoutInfo.getBillingAddress().getLine1();
        placeOrderRequest.billingAddress.addressLine2 = checkoutInfo.getBillingAddress().getLine2();
        placeOrderRequest.billingAddress.city = checkoutInfo.getBillingAddress().getCity();
        placeOrderRequest.billingAddress.state = checkoutInfo.getBillingAddress().getState();
        placeOrderRequest.billingAddress.pincode = checkoutInfo.getBillingAddress().getPincode();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View view) {
        // Only the retry button inside layout_fail is wired to this listener.
        if (view == btnRetry) {
            onLoadingBegin();
        }
    }

    /**
     * Retries only when a network is available and no progress dialog is showing, so a second
     * request does not start while one is running. zigyProgressDialog already exists here because
     * callPlaceOrderApi ran in onCreateView.
     */
    private void onLoadingBegin() {
        if (Util.isNetworkAvailable(_context)) {
            if (!zigyProgressDialog.isShowing()) {
                layoutFail.setVisibility(View.GONE);
                callPlaceOrderApi();
            }
        } else {
            Toast.makeText(_context, "Please check your internet connection", Toast
                    .LENGTH_SHORT).show();
        }
    }

    /**
     * Does nothing when no dialog exists or it is already closed. This lets the callbacks, the
     * timeout handler and the WebView events each call it.
     */
    private void dismissZigyDialog() {
        if (zigyProgressDialog != null && zigyProgressDialog.isShowing()) {
            zigyProgressDialog.dismiss();
        }
    }

    /**
     * Hides the WebView and shows the retry layout. onPageFinished makes the WebView visible again
     * only when the payment page loads.
     */
    private void noNetworkConnection() {
        Toast.makeText(_context, "Please check your internet connection", Toast.LENGTH_SHORT)
                .show();
        paymentWebView.setVisibility(View.GONE);
        layoutFail.setVisibility(View.VISIBLE);
    }

    /**
     * Acts on the result code carried by a URL loaded after the payment page. The code is
     * everything after the first '='. Example: a URL ending in "?code=402" gives "402", which
     * shows the payment-failed dialog and clears the order ids.
     */
    private void webURLResponse(String url) {

        L.e("url " + url);
        String code = url.substring(url.indexOf('=') + 1);
        L.e("code " + code);
        L.e("orderProcessed  " + orderProcessed);
        // An empty code, as from a URL ending in "code=", is ignored. orderProcessed is set before
        // branching, and onPageFinished clears it when the payment page loads again.
        if (!orderProcessed && code.length() > 0) {
            L.e("innnnnnnnnnn");
            orderProcessed = true;

            // The 417 and 402 dialogs appear only when no progress dialog is showing. Because the
            // flag is already set, a skipped dialog is not shown later in this load. Codes other
            // than 417, 200 and 402 do nothing but still mark the load as processed.
            if (code.equalsIgnoreCase("417")) {
                if (!zigyProgressDialog.isShowing()) {
                    Util.showInfoDialog(getActivity(), "Info", "Order is not valid.Please try" +
                            " again.", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intentCart = new Intent(getActivity(), CartActivity.class);
                            intentCart.putExtra("id_directly_launched ", true);
                            startActivity(intentCart);
                            getActivity().finish();
                        }
                    });
                }
            } else if (code.equalsIgnoreCase("200")) {
                // Confirm the payment status with the server before completing the order
                String checkOrderId = Pref.getStr("pref_check_order_id", null);
                // Without a stored order id there is nothing to check, so a 200 completes the
                // order directly.
                if (checkOrderId != null) {
                    if (zigyProgressDialog == null || !zigyProgressDialog.isShowing()) {
                        zigyProgressDialog = Util.showZigyProgressDialog(_context);
                    }
                    ModelPlaceOrder.getOrderStatus(checkOrderId, orderStatusCallback);
                } else {
                    Util.onOrderPlacedSuccessfully(getActivity(), checkoutInfo);
                }

            } else if (code.equalsIgnoreCase("402")) {
                if (!zigyProgressDialog.isShowing()) {
                    Util.showInfoDialog(getActivity(), "Info", getString(R.string
                            .dialog_payment_failed), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intentCart = new Intent(getActivity(), CartActivity.class);
                            intentCart.putExtra("id_directly_launched ", true);
                            startActivity(intentCart);
                            getActivity().finish();
                        }
                    });
                }
                // Runs even when the dialog was skipped because a progress dialog was showing.
                Util.clearOrderIds();
            }
        }
    }

    /**
     * Installs the WebView client. Its timer state lives in the anonymous class, so all page loads
     * in this view share it.
     */
    private void webViewCalls() {
        paymentWebView.setWebViewClient(new WebViewClient() {

            // Holds the thread started by the latest onPageStarted. An older thread compares
            // itself to this field after sleeping and stays silent if it has been replaced.
            volatile Thread timeoutThread;
            // True while a page load is in progress. onPageFinished sets it to false, so a
            // sleeping thread that was not interrupted in time still sends nothing.
            volatile boolean timeout = true;
            // Created on the thread that builds the client, the main thread in onCreateView, so
            // handleMessage runs where the dialog and views may be touched. The timeout thread
            // only sends it an empty message.
            private Handler progressHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    dismissZigyDialog();
                    if (!Util.isNetworkAvailable(_context)) {
                        noNetworkConnection();
                    }
                }

            };


            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError
                    error) {
                // Never load the payment page over an untrusted connection
                handler.cancel();
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String
                    host, String realm) {
                // Answers every HTTP auth challenge with the fixed Url credentials, whatever the
                // host or realm.
                handler.proceed(Url.AUOTH_NAME, Url.AUOTH_PASSWORD);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // Relies on callPlaceOrderApi having created zigyProgressDialog, since it runs
                // before any URL is loaded. A new dialog and timer start only when no dialog is
                // showing, so redirects during a load keep the current ones.
                if (Util.isNetworkAvailable(_context)) {
                    if (!zigyProgressDialog.isShowing()) {

                        zigyProgressDialog = Util.showZigyProgressDialog(_context);
                        if (timeoutThread != null) {
                            timeoutThread.interrupt();
                        }
                        timeout = true;

                        // Dismiss the progress dialog if the page hasn't finished within a minute
                        timeoutThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Example: if a page that started at 0 s has not finished by
                                    // 60 s, the handler closes the dialog and, when there is no
                                    // network, shows the retry layout.
                                    Thread.sleep(60000);
                                    if (timeout && Thread.currentThread() == timeoutThread) {
                                        progressHandler.sendEmptyMessage(0);
                                    }

                                } catch (InterruptedException e) {
                                    L.d("Thread interrupted");
                                    e.printStackTrace();
                                }
                            }
                        });
                        timeoutThread.start();

                    }

                } else {
                    noNetworkConnection();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Only the first finish after a start stops the timer. Later finishes in the same
                // load find timeout already false.
                if(timeout){
                    if (timeoutThread != null) {
                        timeoutThread.interrupt();
                    }
                    timeout=false;
                }
                L.e("onPageFinished url " + url);
                dismissZigyDialog();
                // The payment page is checked first, so a payment page URL is never passed to
                // webURLResponse even if it also contains "?code=".
                if (url.contains("/mobilepayment/index?ordertransid")) {
                    paymentWebView.setVisibility(View.VISIBLE);
                    // A new payment attempt starts with no result handled yet.
                    orderProcessed = false;

                } else if (url.contains("?code=")) {
                    webURLResponse(url);
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                // Closes the dialog as soon as the WebView reports full progress, which can happen
                // before onPageFinished.
                if (paymentWebView.getProgress() == 100) {
                    dismissZigyDialog();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String
                    failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                dismissZigyDialog();
                L.e("errorCode: " + errorCode);
                // Any load error swaps the WebView for the retry layout. The retry button then
                // calls callPlaceOrderApi again rather than reloading the failed page.
                paymentWebView.setVisibility(View.GONE);
                layoutFail.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The increment id rebuilds the payment URL when a payment is pending. The order id makes the
     * next callPlaceOrderApi check status instead of placing a new order.
     */
    private void setIds(ModelPlaceOrder.PlaceOrderModel placeOrderModel) {
        Pref.setStr("pref_check_order_increment_id", placeOrderModel.orderIncrementId);
        Pref.setStr("pref_check_order_id", placeOrderModel.orderId);
        Pref.setStr("pref_dc_no", placeOrderModel.dcNo);
    }

    /**
     * Implemented by the host activity to hear outcomes. onPaymentFragmentInteraction receives
     * "launch_cart" on 204 and 403. onOrderPlaced receives status "204" or "400" together with a
     * message.
     */
    public interface PaymentFragmentListener {
        void onPaymentFragmentInteraction(String action, String data);

        void onOrderPlaced(String status, String message);
    }
}
