/*
 * Shows the checkout order summary: contact, patient and address details, the cart's two item
 * groups and the money totals. It also lets the user apply or remove a coupon, toggle a wallet
 * deduction and accept terms before proceeding. Cart and checkout details come from PrefHelper in
 * onCreate. onCreateView binds the views, fills the fixed sections and then either fetches totals
 * through GetTotals or redraws the cached ones. Totals and coupon replies both write into
 * checkoutInfo.checkoutTotalsInfo and call updateTotals, and three coupon flags let couponCallback
 * finish a proceed tap deferred until a typed coupon is validated. Replies that signal a changed
 * cart clear the stored quote and cart and return the user to CartActivity.
 */
package com.ellenia.medicinexpress.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellenia.medicinexpress.activity.CartActivity;
import com.ellenia.medicinexpress.activity.StaticContentActivity;
import com.ellenia.medicinexpress.api.GetTotals;
import com.ellenia.medicinexpress.dialogs.PreviewDialog;
import com.ellenia.medicinexpress.helper.PrefHelper;
import com.ellenia.medicinexpress.model.Cart;
import com.ellenia.medicinexpress.model.CheckoutInfo;
import com.ellenia.medicinexpress.model.CheckoutTotalsInfo;
import com.ellenia.medicinexpress.model.ModelValidateCoupon;
import com.ellenia.medicinexpress.utility.C;
import com.ellenia.medicinexpress.utility.Pref;
import com.ellenia.medicinexpress.utility.Util;
import com.ellenia.medicinexpress.views.ZigyEditText;
import com.ellenia.medicinexpress.views.ZigyTextView;
import com.pmhlc.zigy.R;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Must be hosted by an activity implementing SummaryFragmentListener, or onAttach throws. The
 * fragment itself answers clicks on the proceed button, prescription thumbnail, terms link, coupon
 * removal views and offers link.
 */
public class SummaryFragment extends Fragment implements View.OnClickListener {

    private static final String ARG_PARAM1 = "param1";
    private RelativeLayout availableBalanceLayout;
    private LinearLayout careZoneLayout;
    /**
     * Assigned only in onCreate; coupon replies update checkoutInfo's totals rather than this
     * object.
     */
    private Cart cart;
    private View cartGrandTotalLayout;
    /**
     * Holds the user, patient, address, coupon code and totals for this checkout. Each successful
     * totals or coupon reply replaces its checkoutTotalsInfo, which updateTotals reads. The whole
     * object is saved back through PrefHelper on proceed.
     */
    CheckoutInfo checkoutInfo;
    private RelativeLayout coorporatePayableLayout;
    private RelativeLayout couponErrLayout;
    private RelativeLayout couponSuccessLayout;
    private View couponView;
    private LinearLayout cureZoneLayout;
    private List<Cart.CartItem> cureZoneMedicineList;
    private View discountView;
    private ZigyEditText etCoupon;
    private LinearLayout healthWalletLayout;
    private LayoutInflater inflater;
    /**
     * Read from the "pref_is_adfs" preference with default 0. A value of 1 makes updateTotals show
     * the wallet section, just as a verified health wallet does.
     */
    private int isAdfs;
    private ImageView ivCouponRemove;
    private ImageView ivCouponSuccess;
    private LinearLayout layoutCareZoneOrders;
    private LinearLayout layoutCureZoneOrders;
    private LinearLayout layoutZigyBalance;
    SummaryFragmentListener mListener;
    private RelativeLayout netPayableLayout;
    private TextView paidFromUrMoney;
    private TextView paidFromZigyMoney;
    private RelativeLayout paidFromZigyMoneyLayout;
    /**
     * Read for its prescription flag in setCartLayouts and for the icon type of the preview
     * dialog; setCartLayouts skips it while null.
     */
    private Cart.CartItem pharmacyMedicineList;
    private RelativeLayout prescriptionAddedLayout;
    private LinearLayout prescriptionInfoLayout;
    private ImageView prescriptionPreview;
    Button proceedButton;
    private List<Cart.CartItem> shopItemList;
    private RelativeLayout summaryDeliveryChargeLayout;
    CheckBox termsCheckbox;
    private ZigyTextView tvCareZoneTotal;
    private ZigyTextView tvCorporatePayable;
    private ZigyTextView tvCouponError;
    private ZigyTextView tvCouponValidated;
    private ZigyTextView tvCureZoneTotal;
    private ZigyTextView tvDeliveryCharge;
    private ZigyTextView tvDiscount;
    private ZigyTextView tvGrandTotal;
    private ZigyTextView tvNetPayableAmount;
    private ZigyTextView tvTermsAndConditionsLink;
    private ZigyTextView tvTotalAmount;
    private ZigyTextView tvViewOffers;
    private ZigyTextView tvZigyAvailableBalance;
    View view;
    private TextView zigyMoneyBalance;
    CheckBox zigyMoneyCheckbox;
    private RelativeLayout zigyMoneyLayout;
    /**
     * Holds the dialog of the latest totals request so that its callbacks and onDestroy can
     * dismiss it; each request replaces the reference.
     */
    private Dialog zigyProgressDialog;
    /**
     * True until the first onCreateView fetches totals. Because the field lives on the fragment
     * instance, a later onCreateView for the same instance redraws the totals already in
     * checkoutInfo instead of fetching again.
     */
    boolean isFirstTime = true;
    /**
     * Filled by getOrderList from the sizes of the cart's cure and care lists; a zero count hides
     * that section in setCartLayouts.
     */
    private int pharmacyMedicineCount = 0;
    private int shopMedicineCount = 0;
    /**
     * Set by a successful apply reply and cleared by removal, rejection and other statuses. While
     * true, neither the focus listener nor the proceed guard sends the typed code again.
     */
    private boolean isCouponApplied = false;
    /**
     * Set only when proceed was tapped while a typed coupon was still unapplied; a successful
     * apply reply then clicks proceed again.
     */
    private boolean proceedAfterApplyingCoupon = false;
    /**
     * Tells the shared couponCallback whether the pending request was a removal (true) or an apply
     * (false). applyCoupon clears it and the remove click sets it.
     */
    private boolean isCouponRemoved = false;
    /**
     * Sent with every totals request: 1 after the wallet checkbox is checked, 0 after it is
     * unchecked. It outlives the view, so updateTotals can re-check a rebuilt checkbox from it.
     */
    private int removeZigyMoney = 0;
    /**
     * Shared by apply and remove requests, so the branch taken depends on isCouponRemoved when the
     * reply arrives. The status here is a string, unlike the integer status of the totals reply.
     */
    Callback<Cart> couponCallback = new Callback<Cart>() {
        public void success(Cart couponModel, Response response) {
            // Replies that arrive after the fragment is detached touch no views.
            if (SummaryFragment.this.isAdded()) {
                SummaryFragment.this.etCoupon.setEnabled(true);
                // The stored code is blanked first for every status. Only the successful apply
                // branch below writes a code back, so after a removal or a rejection getCouponCode
                // returns an empty string.
                SummaryFragment.this.checkoutInfo.setCouponCode("");
                switch (couponModel.status) {
                    case "200":
                        Toast.makeText(SummaryFragment.this.getActivity(), couponModel.message, Toast.LENGTH_SHORT).show();
                        if (!SummaryFragment.this.isCouponRemoved) {
                            // For an apply, the code saved is whatever the field holds when the
                            // reply arrives. The field stays disabled while the request is pending,
                            // so this is the text that was sent.
                            SummaryFragment.this.checkoutInfo.setCouponCode(SummaryFragment.this.etCoupon.getText()
                                    .toString().trim());
                            SummaryFragment.this.isCouponApplied = true;
                            SummaryFragment.this.couponApplied();
                            if (SummaryFragment.this.proceedAfterApplyingCoupon) {
                                // performClick re-enters onClick with isCouponApplied already
                                // true, so the deferred-coupon guard there is skipped and proceed
                                // saves checkoutInfo. This click happens before the reply's totals
                                // are copied in below; reordering these steps changes which totals
                                // the proceed path saves.
                                SummaryFragment.this.proceedButton.performClick();
                            }
                        } else {
                            // A successful removal resets the coupon area to an empty, visible
                            // entry field and hides the discount and applied rows; updateTotals
                            // below then redraws the amounts from the reply.
                            SummaryFragment.this.isCouponApplied = false;
                            SummaryFragment.this.discountView.setVisibility(View.GONE);
                            SummaryFragment.this.tvCouponValidated.setText("");
                            SummaryFragment.this.couponSuccessLayout.setVisibility(View.GONE);
                            SummaryFragment.this.etCoupon.setText("");
                            SummaryFragment.this.etCoupon.setVisibility(View.VISIBLE);
                            SummaryFragment.this.ivCouponSuccess.setVisibility(View.GONE);
                        }
                        // Both apply and remove replies carry fresh totals, and updateTotals reads
                        // them without a null check.
                        SummaryFragment.this.checkoutInfo.checkoutTotalsInfo = couponModel.totals;
                        SummaryFragment.this.updateTotals();
                        break;
                    // A rejected code keeps the typed text and the entry field, which was
                    // re-enabled above so the user can correct it; totals are not redrawn.
                    case "400":
                        SummaryFragment.this.isCouponApplied = false;
                        SummaryFragment.this.ivCouponSuccess.setVisibility(View.GONE);
                        SummaryFragment.this.tvCouponError.setText(couponModel.message);
                        SummaryFragment.this.couponErrLayout.setVisibility(View.VISIBLE);
                        break;
                    case "402":
                        // Status 402 is treated as a changed cart: the saved quote id and local
                        // cart are cleared, and the cart screen is started before this activity
                        // finishes.
                        Pref.setStr("pref_quote_id", null);
                        PrefHelper.emptyCart();
                        Toast.makeText(SummaryFragment.this.getActivity(), "Cart has been modified, Please revisit the cart", Toast.LENGTH_SHORT)
                                .show();
                        Intent intent = new Intent(SummaryFragment.this.getActivity(), CartActivity.class);
                        intent.putExtra("id_directly_launched ", true);
                        SummaryFragment.this.startActivity(intent);
                        SummaryFragment.this.getActivity().finish();
                        break;
                    default:
                        // Any other status gets the same redirect as 402, without the toast, and
                        // only if the activity is not already finishing.
                        SummaryFragment.this.isCouponApplied = false;
                        if (!SummaryFragment.this.getActivity().isFinishing()) {
                            Pref.setStr("pref_quote_id", null);
                            PrefHelper.emptyCart();
                            Intent cartIntent = new Intent(SummaryFragment.this.getActivity(), CartActivity.class);
                            cartIntent.putExtra("id_directly_launched ", true);
                            SummaryFragment.this.startActivity(cartIntent);
                            SummaryFragment.this.getActivity().finish();
                        }
                        break;
                }
                // Cleared after every reply the fragment handles, so a later reply cannot replay
                // the proceed click on its own. The failure path clears it too; replies that
                // arrive after detach leave the flag set.
                SummaryFragment.this.proceedAfterApplyingCoupon = false;
            }
        }

        // The toast is shown only while attached. The field is re-enabled so the user can try
        // again, no coupon code is kept, and a deferred proceed is dropped.
        public void failure(RetrofitError error) {
            SummaryFragment.this.checkoutInfo.setCouponCode("");
            SummaryFragment.this.etCoupon.setEnabled(true);
            SummaryFragment.this.proceedAfterApplyingCoupon = false;
            if (SummaryFragment.this.isAdded()) {
                Toast.makeText(SummaryFragment.this.getActivity(), "Please check your Internet Connection and Try Again", Toast.LENGTH_SHORT)
                        .show();
            }
        }
    };

    /**
     * Stores param1 in the arguments bundle under the key "param1", the same text as ARG_PARAM1.
     */
    public static SummaryFragment newInstance(String param1) {
        SummaryFragment fragment = new SummaryFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework uses this public no-argument constructor when it recreates the fragment;
     * newInstance is how the argument is passed.
     */
    public SummaryFragment() {
    }

    /**
     * The cart and user details loaded here must be non-null: onCreateView and setUserDetails read
     * them without checks. The always-hidden soft input mode keeps the keyboard hidden when the screen
     * opens.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.cart = PrefHelper.getCart();
        this.checkoutInfo = PrefHelper.getUserDetails();
        this.isAdfs = Pref.getInt("pref_is_adfs", 0);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * The order of calls matters here. getOrderList must fill the counts before setCartLayouts
     * decides which sections to show. prescriptionInfoLayout is bound before setCartLayouts reads
     * it. All views that updateTotals touches, and the checkbox listener, exist before the totals
     * step at the end. The auto reorder row is always hidden on this screen.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        this.view = inflater.inflate(R.layout.fragment_summary, container, false);
        RelativeLayout autoReorderLayout = (RelativeLayout) this.view.findViewById(R.id.auto_reorder_layout);
        autoReorderLayout.setVisibility(View.GONE);
        initializeCartViews(this.view);
        setUserDetails();
        this.tvTermsAndConditionsLink = (ZigyTextView) this.view.findViewById(R.id.tvTermsAndConditionsLink);
        this.prescriptionInfoLayout = (LinearLayout) this.view.findViewById(R.id.prescription_info_layout);
        this.proceedButton = (Button) this.view.findViewById(R.id.summary_proceed_button);
        this.proceedButton.setOnClickListener(this);
        this.termsCheckbox = (CheckBox) this.view.findViewById(R.id.summary_terms_condition_checkbox);
        this.etCoupon = (ZigyEditText) this.view.findViewById(R.id.summary_promo_code_edittext);
        this.ivCouponSuccess = (ImageView) this.view.findViewById(R.id.summary_promo_code_tick);
        this.ivCouponRemove = (ImageView) this.view.findViewById(R.id.summary_promo_code_image);
        this.couponErrLayout = (RelativeLayout) this.view.findViewById(R.id.coupon_err_layout);
        this.couponSuccessLayout = (RelativeLayout) this.view.findViewById(R.id.coupon_code_success_layout);
        this.tvCouponError = (ZigyTextView) this.view.findViewById(R.id.summary_coupan_error);
        this.tvDiscount = (ZigyTextView) this.view.findViewById(R.id.summary_discount_amount);
        this.discountView = this.view.findViewById(R.id.summary_discount_row);
        this.couponView = this.view.findViewById(R.id.summary_coupon_layout);
        this.tvCouponValidated = (ZigyTextView) this.view.findViewById(R.id.summary_promo_code_textview);
        this.tvViewOffers = (ZigyTextView) this.view.findViewById(R.id.tv_view_offers);
        this.healthWalletLayout = (LinearLayout) this.view.findViewById(R.id.health_wallet_layout);
        this.zigyMoneyLayout = (RelativeLayout) this.view.findViewById(R.id.use_zigy_money_layout);
        this.availableBalanceLayout = (RelativeLayout) this.view.findViewById(R.id.avialable_balance);
        this.paidFromZigyMoneyLayout = (RelativeLayout) this.view.findViewById(R.id.paid_from_zigy_money);
        this.zigyMoneyCheckbox = (CheckBox) this.view.findViewById(R.id.zigy_money_checkbox);
        this.paidFromUrMoney = (TextView) this.view.findViewById(R.id.summary_paid_urmoney);
        this.paidFromZigyMoney = (TextView) this.view.findViewById(R.id.summary_paid_zigy_money);
        this.tvZigyAvailableBalance = (ZigyTextView) this.view.findViewById(R.id.zigy_available_balance);
        this.layoutZigyBalance = (LinearLayout) this.view.findViewById(R.id.zigy_money_layout);
        this.zigyMoneyBalance = (TextView) this.view.findViewById(R.id.summary_available_money);
        // Every change refetches totals with the new removeZigyMoney, so a toggle shows a progress
        // dialog and redraws all amounts when the reply arrives.
        this.zigyMoneyCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SummaryFragment.this.removeZigyMoney = 1;
                } else {
                    SummaryFragment.this.removeZigyMoney = 0;
                }
                SummaryFragment.this.getCheckoutInfoTotals();
            }
        });
        this.tvCouponValidated.setOnClickListener(this);
        this.ivCouponRemove.setOnClickListener(this);
        this.tvViewOffers.setOnClickListener(this);
        // Leaving the field applies the typed code without the empty-code toast. The isEnabled
        // check skips this while a coupon request is pending, and isCouponApplied stops an already
        // applied code from being sent again.
        this.etCoupon.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus && SummaryFragment.this.etCoupon.isEnabled() && SummaryFragment.this.etCoupon.getText().length() > 0 && !SummaryFragment.this.isCouponApplied) {
                    SummaryFragment.this.applyCoupon(false);
                }
            }
        });
        // Any editor action, whatever its actionId, validates and applies the code. Returning true
        // marks the action as consumed.
        this.etCoupon.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                applyCoupon(true);
                return true;
            }
        });
        this.tvTotalAmount = (ZigyTextView) this.view.findViewById(R.id.summary_item_total_amount);
        this.netPayableLayout = (RelativeLayout) this.view.findViewById(R.id.summary_net_payable_layout);
        this.tvNetPayableAmount = (ZigyTextView) this.view.findViewById(R.id.summary_payable_amount);
        this.tvDeliveryCharge = (ZigyTextView) this.view.findViewById(R.id.summary_delivery_charge);
        this.cartGrandTotalLayout = this.view.findViewById(R.id.cart_grand_total_layout);
        this.summaryDeliveryChargeLayout = (RelativeLayout) this.view.findViewById(R.id.summary_delivery_charge_layout);
        this.coorporatePayableLayout = (RelativeLayout) this.view.findViewById(R.id.summary_corporate_payable_layout);
        this.tvCorporatePayable = (ZigyTextView) this.view.findViewById(R.id.summary_corporate_payable_charge);
        // The grand total row stays hidden on this screen, though updateTotals still sets its
        // text.
        this.cartGrandTotalLayout.setVisibility(View.GONE);
        this.tvTermsAndConditionsLink.setOnClickListener(this);
        getOrderList();
        setCartLayouts();
        // The first creation asks the server for totals. A later view for the same fragment reuses
        // checkoutInfo.checkoutTotalsInfo without a request.
        if (this.isFirstTime) {
            getCheckoutInfoTotals();
            this.isFirstTime = false;
        } else {
            updateTotals();
        }
        return this.view;
    }

    /**
     * With validate true, an empty code is refused with a toast and nothing is sent. With validate
     * false, the code is sent as is; the callers that pass false first check that the text is
     * non-empty. The third argument is 0 for an apply, while the remove click sends 1. The field
     * stays disabled until couponCallback re-enables it, which blocks edits and keeps the focus
     * listener from sending a second request.
     */
    private void applyCoupon(boolean validate) {
        String code = this.etCoupon.getText().toString().trim();
        if (validate && code.trim().equals("")) {
            Toast.makeText(getActivity(), "Please Enter Coupon code", Toast.LENGTH_SHORT).show();
        } else {
            // Marks the pending reply as an apply for couponCallback.
            this.isCouponRemoved = false;
            this.etCoupon.setEnabled(false);
            ModelValidateCoupon.getValidateCouponData(this.couponCallback, code, 0);
        }
    }

    /**
     * Re-reads the listener from the host activity on every resume. It fails with a
     * ClassCastException if the host does not implement SummaryFragmentListener.
     */
    public void onResume() {
        super.onResume();
        try {
            this.mListener = (SummaryFragmentListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Binds the cart summary views under the given root and makes the prescription thumbnail
     * clickable; onClick answers that click with a preview dialog.
     */
    public void initializeCartViews(View view) {
        this.tvCureZoneTotal = (ZigyTextView) view.findViewById(R.id.cart_cure_zone_total_order);
        this.tvCareZoneTotal = (ZigyTextView) view.findViewById(R.id.cart_care_zone_total_order);
        this.tvGrandTotal = (ZigyTextView) view.findViewById(R.id.cart_total_amount);
        this.layoutCureZoneOrders = (LinearLayout) view.findViewById(R.id.layoutCureZoneOrderItems);
        this.layoutCareZoneOrders = (LinearLayout) view.findViewById(R.id.layoutCareZoneOrderItems);
        this.cureZoneLayout = (LinearLayout) view.findViewById(R.id.cart_cure_zone_list_layout);
        this.careZoneLayout = (LinearLayout) view.findViewById(R.id.cart_care_zone_list_layout);
        this.prescriptionAddedLayout = (RelativeLayout) view.findViewById(R.id.cart_prescription_added_layout);
        this.prescriptionPreview = (ImageView) view.findViewById(R.id.cart_prescription_preview);
        this.prescriptionPreview.setOnClickListener(this);
    }

    /**
     * Fills the contact, patient, delivery and billing sections from checkoutInfo. User info, both
     * addresses, and their line1, line2 and city values are read without null checks, while email
     * and state may be null.
     */
    private void setUserDetails() {
        View layoutEmailId = this.view.findViewById(R.id.layoutEmailId);
        ZigyTextView userInfoFirstNameTv = (ZigyTextView) this.view.findViewById(R.id.summary_user_first_name);
        ZigyTextView userInfoLastNameTv = (ZigyTextView) this.view.findViewById(R.id.summary_user_last_name);
        ZigyTextView userInfoContactNumberTv = (ZigyTextView) this.view.findViewById(R.id.summary_user_contact_number);
        ZigyTextView userInfoEmailTv = (ZigyTextView) this.view.findViewById(R.id.summary_user_email);
        ZigyTextView patientNameTv = (ZigyTextView) this.view.findViewById(R.id.summary_patient_name);
        ZigyTextView doctorNameTv = (ZigyTextView) this.view.findViewById(R.id.summary_patient_doctor_name);
        ZigyTextView prescriptionDateTv = (ZigyTextView) this.view.findViewById(R.id.summary_patient_prescription_date);
        ZigyTextView patientEmailTv = (ZigyTextView) this.view.findViewById(R.id.summary_patient_email_id);
        LinearLayout patientEmailLayout = (LinearLayout) this.view.findViewById(R.id.summary_patient_email_id_layout);
        ZigyTextView patientContactTv = (ZigyTextView) this.view.findViewById(R.id.summary_patient_contact);
        ZigyTextView deliveryAddressNameTv = (ZigyTextView) this.view.findViewById(R.id.summary_delivery_address_name);
        ZigyTextView deliveryAddressTv = (ZigyTextView) this.view.findViewById(R.id.summary_delivery_address_whole_address);
        ZigyTextView deliveryAddressPincodeTv = (ZigyTextView) this.view.findViewById(R.id.summary_delivery_address_pincode);
        ZigyTextView deliveryAddressTimeTv = (ZigyTextView) this.view.findViewById(R.id.summary_delivery_address_delivery_time);
        ZigyTextView billingAddressNameTv = (ZigyTextView) this.view.findViewById(R.id.summary_billing_address_name);
        ZigyTextView billingAddressTv = (ZigyTextView) this.view.findViewById(R.id.summary_billing_address_whole_address);
        ZigyTextView billingAddressPincodeTv = (ZigyTextView) this.view.findViewById(R.id.summary_billing_address_pincode);
        userInfoFirstNameTv.setText(this.checkoutInfo.getUserInfo().getFirstName());
        userInfoLastNameTv.setText(this.checkoutInfo.getUserInfo().getLastName());
        userInfoContactNumberTv.setText(this.checkoutInfo.getUserInfo().getContactNumber());
        // A null or empty email hides the whole email row rather than showing a blank value.
        if (this.checkoutInfo.getUserInfo().getEmail() == null || this.checkoutInfo.getUserInfo().getEmail().length() <= 0) {
            layoutEmailId.setVisibility(View.GONE);
        } else {
            userInfoEmailTv.setText(this.checkoutInfo.getUserInfo().getEmail());
        }
        // Patient details appear only when the cart requires a prescription and has one attached.
        // Otherwise the heading and the block are hidden and patient info is never read.
        if (this.cart.prescriptionRequired == 0 || this.cart.prescription == null) {
            ZigyTextView patientText = (ZigyTextView) this.view.findViewById(R.id.summary_patient_info_text);
            LinearLayout patientLayout = (LinearLayout) this.view.findViewById(R.id.summary_patient_info_layout);
            patientText.setVisibility(View.GONE);
            patientLayout.setVisibility(View.GONE);
        } else {
            patientNameTv.setText(this.checkoutInfo.getPatientInfo().getPatientName());
            doctorNameTv.setText(this.checkoutInfo.getPatientInfo().getDoctorName());
            // The stored prescription date is parsed by Util.getDate and reformatted with
            // Util.DISPLAY_DATE_FORMAT for display.
            prescriptionDateTv.setText("" + Util.DISPLAY_DATE_FORMAT.format(Util.getDate(this.checkoutInfo.getPatientInfo().getPrescriptionDate())));
            if (this.checkoutInfo.getPatientInfo().getPatientEmail() == null || this.checkoutInfo.getPatientInfo().getPatientEmail().equalsIgnoreCase("")) {
                patientEmailLayout.setVisibility(View.GONE);
            } else {
                patientEmailTv.setText(this.checkoutInfo.getPatientInfo().getPatientEmail());
            }
            patientContactTv.setText(this.checkoutInfo.getPatientInfo().getPrescriptionContactNumber());
        }
        deliveryAddressNameTv.setText(this.checkoutInfo.getDeliveryAddress().getFirstName() + " " + this.checkoutInfo.getDeliveryAddress().getLastName());
        // Joins the non-empty address parts with ", ". For example, line1 "12 Main St", an empty
        // line2, city "Riverside" and a null state give "12 Main St, Riverside".
        StringBuilder address = new StringBuilder();
        if (this.checkoutInfo.getDeliveryAddress().getLine1().length() > 0) {
            address.append(this.checkoutInfo.getDeliveryAddress().getLine1());
        }
        if (this.checkoutInfo.getDeliveryAddress().getLine2().length() > 0) {
            address.append(", ").append(this.checkoutInfo.getDeliveryAddress().getLine2());
        }
        if (this.checkoutInfo.getDeliveryAddress().getCity().length() > 0) {
            address.append(", ").append(this.checkoutInfo.getDeliveryAddress().getCity());
        }
        if (!(this.checkoutInfo.getDeliveryAddress().getStateValue() == null || this.checkoutInfo.getDeliveryAddress().getStateValue().length() <= 0)) {
            address.append(", ").append(this.checkoutInfo.getDeliveryAddress().getStateValue());
        }
        deliveryAddressTv.setText(address.toString());
        deliveryAddressPincodeTv.setText("Pin Code: " + this.checkoutInfo.getDeliveryAddress().getPincode());
        deliveryAddressTimeTv.setText(getResources().getString(R.string.preferred_deliver_time) + ": " + this.checkoutInfo.getDeliveryAddress().getDeliveryTimeValue());
        // When billing matches delivery, the name and pin code rows are hidden and a fixed
        // sentence replaces the address. The early return skips building the billing text.
        if (this.checkoutInfo.getBillingAddress().isSameToDeliveryAddress()) {
            billingAddressNameTv.setVisibility(View.GONE);
            billingAddressPincodeTv.setVisibility(View.GONE);
            billingAddressTv.setText("Same As Delivery Address");
            return;
        }
        billingAddressNameTv.setText(this.checkoutInfo.getBillingAddress().getFirstName() + " " + this.checkoutInfo.getBillingAddress().getLastName());
        // Uses the same joining rules as the delivery address above.
        StringBuilder billingAddress = new StringBuilder();
        if (this.checkoutInfo.getBillingAddress().getLine1().length() > 0) {
            billingAddress.append(this.checkoutInfo.getBillingAddress().getLine1());
        }
        if (this.checkoutInfo.getBillingAddress().getLine2().length() > 0) {
            billingAddress.append(", ").append(this.checkoutInfo.getBillingAddress().getLine2());
        }
        if (this.checkoutInfo.getBillingAddress().getCity().length() > 0) {
            billingAddress.append(", ").append(this.checkoutInfo.getBillingAddress().getCity());
        }
        if (this.checkoutInfo.getBillingAddress().getStateValue() != null && this.checkoutInfo.getBillingAddress().getStateValue().length() > 0) {
            billingAddress.append(", ").append(this.checkoutInfo.getBillingAddress().getStateValue());
        }
        billingAddressTv.setText(billingAddress.toString());
        billingAddressPincodeTv.setText("Pin Code: " + this.checkoutInfo.getBillingAddress().getPincode());
    }

    /**
     * Shows a progress dialog, then requests totals with the current removeZigyMoney. On status
     * 200 the reply replaces checkoutInfo's totals and is redrawn. Any other status is treated as
     * a changed cart and sends the user back to the cart screen. Both callbacks dismiss the dialog
     * only while the fragment is attached; onDestroy also dismisses one still showing.
     */
    private void getCheckoutInfoTotals() {
        this.zigyProgressDialog = Util.showZigyProgressDialog(getActivity());
        GetTotals.execute(this.removeZigyMoney, new Callback<CheckoutTotalsInfo>() {
            public void success(CheckoutTotalsInfo checkoutTotalsInfo, Response response) {
                if (SummaryFragment.this.isAdded()) {
                    if (checkoutTotalsInfo.status == 200) {
                        SummaryFragment.this.checkoutInfo.checkoutTotalsInfo = checkoutTotalsInfo;
                        SummaryFragment.this.updateTotals();
                    } else {
                        Pref.setStr("pref_quote_id", null);
                        PrefHelper.emptyCart();
                        Toast.makeText(SummaryFragment.this.getActivity(), "Cart has been modified, Please revisit the cart", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(SummaryFragment.this.getActivity(), CartActivity.class);
                        intent.putExtra("id_directly_launched ", true);
                        SummaryFragment.this.startActivity(intent);
                        SummaryFragment.this.getActivity().finish();
                    }
                    if (SummaryFragment.this.zigyProgressDialog != null && SummaryFragment.this.zigyProgressDialog.isShowing()) {
                        SummaryFragment.this.zigyProgressDialog.dismiss();
                    }
                }
            }

            public void failure(RetrofitError retrofitError) {
                retrofitError.printStackTrace();
                if (SummaryFragment.this.isAdded()) {
                    if (SummaryFragment.this.zigyProgressDialog != null && SummaryFragment.this.zigyProgressDialog.isShowing()) {
                        SummaryFragment.this.zigyProgressDialog.dismiss();
                    }
                    // On the first load checkoutTotalsInfo may still be unset, so updateTotals can
                    // throw. The exception is caught and printed so that the toast below still
                    // shows.
                    try {
                        SummaryFragment.this.updateTotals();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(SummaryFragment.this.getActivity(), "Please check your Internet Connection and Try Again", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
    }

    /**
     * Fails fast with a ClassCastException when the host activity does not implement
     * SummaryFragmentListener; onDetach clears the reference again.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            this.mListener = (SummaryFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Dispatches by comparing the clicked view with the bound fields, so a view must be bound in
     * onCreateView or initializeCartViews before it can match.
     */
    public void onClick(View v) {
        // Sent as the remove flag when the applied-coupon label or the remove icon is tapped.
        int removeCouponFlag = 1;
        if (v == this.proceedButton) {
            // Proceeding requires the terms box to be checked; otherwise only a toast is shown.
            if (this.termsCheckbox.isChecked()) {
                String currentEnteredCoupon = this.etCoupon.getText().toString().trim();
                // A typed code that differs from the stored one and is not applied is validated
                // first. Example: the user types "SAVE10" and taps proceed while still in the
                // field; the stored code is "", so the request is sent. On success couponCallback
                // clicks proceed again, while a rejection leaves the user here with the error
                // shown.
                if (currentEnteredCoupon.length() > 0 && !currentEnteredCoupon.equals(this.checkoutInfo.getCouponCode()) && !this.isCouponApplied) {
                    this.proceedAfterApplyingCoupon = true;
                    applyCoupon(false);
                    return;
                }
                // Clears the stored order ids and persists checkoutInfo, coupon code and totals
                // included, before telling the host to move on.
                Util.clearOrderIds();
                PrefHelper.saveUserDetails(this.checkoutInfo);
                this.mListener.onSummaryFragmentInteraction("summary_proceed_clicked");
                return;
            }
            Toast.makeText(getActivity(), "Please agree to the Terms and Conditions", Toast.LENGTH_SHORT).show();
        } else if (v == this.prescriptionPreview) {
            // Reads iconType from pharmacyMedicineList, so that field must be set before the
            // thumbnail is tapped.
            new PreviewDialog(getActivity(), this.pharmacyMedicineList.iconType).createPreviewDialog();
        } else if (v == this.tvTermsAndConditionsLink) {
            openTermsAndConditions();
        } else if (v == this.tvCouponValidated || v == this.ivCouponRemove) {
            // Ask the server to drop the currently applied coupon
            this.isCouponApplied = false;
            // Set before the request so that couponCallback takes its removal branch.
            this.isCouponRemoved = true;
            Callback<Cart> callback = this.couponCallback;
            // This is the code stored by the last successful apply.
            String couponCode = this.checkoutInfo.getCouponCode();
            if (!this.isCouponRemoved) {
                removeCouponFlag = 0;
            }
            ModelValidateCoupon.getValidateCouponData(callback, couponCode, removeCouponFlag);
        } else if (v == this.tvViewOffers) {
            // Opens the static content screen with C.FLAG_OFFERS as its intent flags; the terms
            // link opens the same activity without flags.
            Intent intent = new Intent(getActivity(), StaticContentActivity.class);
            intent.setFlags(C.FLAG_OFFERS);
            startActivity(intent);
        }
    }

    public void onStop() {
        super.onStop();
    }

    /**
     * Drops the listener so a detached fragment holds no reference to its activity; onAttach or
     * onResume sets it again.
     */
    public void onDetach() {
        super.onDetach();
        this.mListener = null;
    }

    /**
     * Closes a totals progress dialog that is still showing, since its callbacks dismiss it only
     * while the fragment is attached.
     */
    public void onDestroy() {
        super.onDestroy();
        if (this.zigyProgressDialog != null && this.zigyProgressDialog.isShowing()) {
            this.zigyProgressDialog.dismiss();
        }
    }

    /**
     * Shows each item group only when getOrderList counted items in it. Counts below ten are
     * padded to two digits, so 3 becomes "03" while 12 stays "12". It also seeds the discount row
     * from the cart's discountAmount text, which updateTotals later sets again from couponAmount.
     */
    public void setCartLayouts() {
        if (this.pharmacyMedicineCount > 0) {
            String pharmacyMedicineCountString = Integer.toString(this.pharmacyMedicineCount);
            if (this.pharmacyMedicineCount <= 9) {
                pharmacyMedicineCountString = "0" + pharmacyMedicineCountString;
            }
            this.tvCureZoneTotal.setText(pharmacyMedicineCountString);
            this.cureZoneLayout.setVisibility(View.VISIBLE);
            this.cureZoneMedicineList = this.cart.cureProducts;
            addCureZoneOrderItems(this.cureZoneMedicineList);
            // The prescription info row follows the item's isPrescription flag only when
            // pharmacyMedicineList is set; otherwise it keeps its layout default.
            if (this.pharmacyMedicineList != null) {
                this.prescriptionInfoLayout.setVisibility(this.pharmacyMedicineList.isPrescription != 0 ? View.VISIBLE : View.GONE);
            }
        } else {
            this.cureZoneLayout.setVisibility(View.GONE);
        }
        if (this.shopMedicineCount > 0) {
            String shopMedicineCountString = Integer.toString(this.shopMedicineCount);
            if (this.shopMedicineCount <= 9) {
                shopMedicineCountString = "0" + shopMedicineCountString;
            }
            this.tvCareZoneTotal.setText(shopMedicineCountString);
            this.careZoneLayout.setVisibility(View.VISIBLE);
            this.shopItemList = this.cart.careProducts;
            addCareZoneOrderItems(this.shopItemList);
        } else {
            this.careZoneLayout.setVisibility(View.GONE);
        }
        // Only null, "" and "0" count as no discount; any other text is shown as given.
        if (!(this.cart.discountAmount == null || this.cart.discountAmount.equals("") || this.cart.discountAmount.equals("0") || this.cart.discountAmount.isEmpty())) {
            this.discountView.setVisibility(View.VISIBLE);
            this.tvDiscount.setText(this.cart.discountAmount);
        }
        this.netPayableLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Takes the counts from the list sizes. A null cart or null list leaves the count at its
     * previous value, which is 0 on first use.
     */
    public void getOrderList() {
        if (this.cart != null) {
            if (this.cart.cureProducts != null) {
                this.pharmacyMedicineCount = this.cart.cureProducts.size();
            }
            if (this.cart.careProducts != null) {
                this.shopMedicineCount = this.cart.careProducts.size();
            }
        }
    }

    /**
     * Rebuilds the cure section. Old rows are removed so a repeated call does not stack rows, then
     * each item goes to Util.addCureZoneOrderItem with its zero-based position and this container.
     */
    public void addCureZoneOrderItems(List<Cart.CartItem> orderFormMedicineArrayList) {
        if (this.layoutCureZoneOrders.getChildCount() > 0) {
            this.layoutCureZoneOrders.removeAllViews();
        }
        this.layoutCureZoneOrders.setVisibility(View.VISIBLE);
        int position = 0;
        for (Cart.CartItem orderFormMedicine : orderFormMedicineArrayList) {
            int position1 = position + 1;
            Util.addCureZoneOrderItem(getActivity(), orderFormMedicine, position, this.inflater, this.layoutCureZoneOrders, null);
            position = position1;
        }
    }

    /**
     * Works like addCureZoneOrderItems for the care section, using Util.addCareZoneOrderItem.
     */
    public void addCareZoneOrderItems(List<Cart.CartItem> shopItemArrayList) {
        if (this.layoutCareZoneOrders.getChildCount() > 0) {
            this.layoutCareZoneOrders.removeAllViews();
        }
        this.layoutCareZoneOrders.setVisibility(View.VISIBLE);
        int position = 0;
        for (Cart.CartItem shopCartItem : shopItemArrayList) {
            int position1 = position + 1;
            Util.addCareZoneOrderItem(getActivity(), shopCartItem, position, this.inflater, this.layoutCareZoneOrders, null);
            position = position1;
        }
    }

    /**
     * Starts the static content screen with no flags, unlike the offers link, which adds
     * C.FLAG_OFFERS.
     */
    public void openTermsAndConditions() {
        startActivity(new Intent(getActivity(), StaticContentActivity.class));
    }

    /**
     * Swaps the entry field for the applied-coupon row and hides any error. The label prefers the
     * code in the latest totals and falls back to the code stored in checkoutInfo when the totals
     * carry none.
     */
    private void couponApplied() {
        this.couponErrLayout.setVisibility(View.GONE);
        this.ivCouponSuccess.setVisibility(View.VISIBLE);
        this.etCoupon.setVisibility(View.GONE);
        this.tvCouponValidated.setText(this.checkoutInfo.checkoutTotalsInfo.couponCode != null && !this.checkoutInfo.checkoutTotalsInfo.couponCode.isEmpty() ? this.checkoutInfo.checkoutTotalsInfo.couponCode : this.checkoutInfo.getCouponCode());
        this.couponSuccessLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Redraws every amount from checkoutInfo.checkoutTotalsInfo, which must be non-null. Amounts
     * are formatted with two decimals, so a couponAmount of 12.5 shows as "12.50".
     */
    private void updateTotals() {
        // A zero or negative coupon amount clears the typed code and hides the discount row. A
        // positive amount shows the applied row only if the totals name a code.
        if (this.checkoutInfo.checkoutTotalsInfo.couponAmount <= 0.0f) {
            this.etCoupon.setText("");
            this.tvDiscount.setText("0.00");
            this.discountView.setVisibility(View.GONE);
        } else {
            if (!(this.checkoutInfo.checkoutTotalsInfo.couponCode == null || this.checkoutInfo.checkoutTotalsInfo.couponCode.isEmpty())) {
                couponApplied();
            }
            this.tvDiscount.setText(String.format("%.2f", new Object[]{Float.valueOf(this.checkoutInfo.checkoutTotalsInfo.couponAmount)}));
            this.discountView.setVisibility(View.VISIBLE);
        }
        // Cashless totals add a corporate payable row.
        if (this.checkoutInfo.checkoutTotalsInfo.isCashless) {
            this.coorporatePayableLayout.setVisibility(View.VISIBLE);
            this.tvCorporatePayable.setText(String.format("%.2f", new Object[]{Float.valueOf(this.checkoutInfo.checkoutTotalsInfo.corporatePayable)}));
        } else {
            this.coorporatePayableLayout.setVisibility(View.GONE);
        }
        // The delivery row appears only for a charge above zero.
        if (this.checkoutInfo.checkoutTotalsInfo.deliveryCharge > 0.0f) {
            this.summaryDeliveryChargeLayout.setVisibility(View.VISIBLE);
            this.tvDeliveryCharge.setText(String.format("%.2f", new Object[]{Float.valueOf(this.checkoutInfo.checkoutTotalsInfo.deliveryCharge)}));
        } else {
            this.summaryDeliveryChargeLayout.setVisibility(View.GONE);
        }
        // The wallet section appears for a verified health wallet or when isAdfs is 1, and in that
        // case the coupon entry and offers link are hidden.
        if (UserDetailFragment.isHealthWalletVerified || this.isAdfs == 1) {
            // A showUseZigyMoney of 0 hides the balance row and its checkbox. setChecked fires the
            // checkbox listener only if the box was unchecked, as on a rebuilt view, and that
            // refetches totals with the same removeZigyMoney.
            if (this.checkoutInfo.checkoutTotalsInfo.showUseZigyMoney == 0) {
                this.layoutZigyBalance.setVisibility(View.GONE);
            } else {
                this.layoutZigyBalance.setVisibility(View.VISIBLE);
                this.tvZigyAvailableBalance.setText(String.format("%.2f", new Object[]{Float.valueOf(this.checkoutInfo.checkoutTotalsInfo.zigyMoneyBalance)}) + ")");
                if (this.removeZigyMoney == 1) {
                    this.zigyMoneyCheckbox.setChecked(true);
                }
            }
            this.tvViewOffers.setVisibility(View.GONE);
            this.couponView.setVisibility(View.GONE);
            this.healthWalletLayout.setVisibility(View.VISIBLE);
            this.zigyMoneyLayout.setVisibility(View.VISIBLE);
            // The health wallet block ends up visible only when paidFromUrMoney is nonzero;
            // otherwise it is hidden again right after being shown above.
            if (this.checkoutInfo.checkoutTotalsInfo.paidFromUrMoney != 0.0f) {
                this.healthWalletLayout.setVisibility(View.VISIBLE);
                this.availableBalanceLayout.setVisibility(View.VISIBLE);
                this.paidFromUrMoney.setText(String.format("%.2f", new Object[]{Float.valueOf(this.checkoutInfo.checkoutTotalsInfo.paidFromUrMoney)}));
            } else {
                this.healthWalletLayout.setVisibility(View.GONE);
                this.availableBalanceLayout.setVisibility(View.GONE);
            }
            if (this.checkoutInfo.checkoutTotalsInfo.paidFromZigyMoney != 0.0f) {
                this.paidFromZigyMoneyLayout.setVisibility(View.VISIBLE);
                this.paidFromZigyMoney.setText(String.format("%.2f", new Object[]{Float.valueOf(this.checkoutInfo.checkoutTotalsInfo.paidFromZigyMoney)}));
            } else {
                this.paidFromZigyMoneyLayout.setVisibility(View.GONE);
            }
            this.zigyMoneyBalance.setText(String.format("%.2f", new Object[]{Float.valueOf(this.checkoutInfo.checkoutTotalsInfo.urMoneyBalance)}));
        }
        // The grand total fills both the hidden grand total row and the net payable row.
        this.tvTotalAmount.setText(String.format("%.2f", new Object[]{Float.valueOf(this.checkoutInfo.checkoutTotalsInfo.subTotal)}));
        this.tvGrandTotal.setText(String.format("%.2f", new Object[]{Float.valueOf(this.checkoutInfo.checkoutTotalsInfo.grandTotal)}));
        this.tvNetPayableAmount.setText(String.format("%.2f", new Object[]{Float.valueOf(this.checkoutInfo.checkoutTotalsInfo.grandTotal)}));
    }

    /**
     * The only event this fragment sends is "summary_proceed_clicked", after checkoutInfo has been
     * saved.
     */
    public interface SummaryFragmentListener {
        void onSummaryFragmentInteraction(String str);
    }
}
