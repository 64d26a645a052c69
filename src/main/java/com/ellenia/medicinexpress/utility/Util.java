/*
 * Gathers static helpers for the app's screens: network and string checks, unit conversions,
 * dialogs, cart row building, bitmap decoding, date formatting, navigation, pickers and a guarded
 * cart fetch. Much of the shared state lives in preferences reached through Pref, and results are
 * often announced on the BusProvider event bus rather than returned. Cart rows built here post
 * CartItemUpdateEvent when a quantity changes, and getCart posts CartRefreshEvent when its request
 * ends. Request codes 101 (gallery or file picker) and 201 (camera) link the launch helpers to
 * onCameraActivityResult. Static fields hold a shared progress dialog, shared date formatters,
 * in-flight flags and a picked date timestamp.
 */
package com.ellenia.medicinexpress.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.crashlytics.android.Crashlytics;
import com.ellenia.medicinexpress.Zigy;
import com.ellenia.medicinexpress.activity.CareZoneActivity;
import com.ellenia.medicinexpress.activity.CureZoneActivity;
import com.ellenia.medicinexpress.activity.HealthExchangeActivity;
import com.ellenia.medicinexpress.activity.HomeCarouselActivity;
import com.ellenia.medicinexpress.activity.LoginDialogActivity;
import com.ellenia.medicinexpress.activity.NotificationsActivity;
import com.ellenia.medicinexpress.activity.OrderConfirmedActivity;
import com.ellenia.medicinexpress.activity.PrescriptionMergeActivity;
import com.ellenia.medicinexpress.api.DeleteDocument;
import com.ellenia.medicinexpress.api.DeleteFamilyMember;
import com.ellenia.medicinexpress.camera.CameraActivity;
import com.ellenia.medicinexpress.dialogs.CertificateDialog;
import com.ellenia.medicinexpress.dialogs.ChangePinCodeDialog;
import com.ellenia.medicinexpress.dialogs.ComingSoonDialog;
import com.ellenia.medicinexpress.event.CartItemUpdateEvent;
import com.ellenia.medicinexpress.event.CartRefreshEvent;
import com.ellenia.medicinexpress.event.ImageSelectionEvent;
import com.ellenia.medicinexpress.fragment.AbstractBaseFragment;
import com.ellenia.medicinexpress.helper.LoginHelper;
import com.ellenia.medicinexpress.helper.PrefHelper;
import com.ellenia.medicinexpress.helper.ResponseCallback;
import com.ellenia.medicinexpress.model.Cart;
import com.ellenia.medicinexpress.model.CheckoutInfo;
import com.ellenia.medicinexpress.model.Document;
import com.ellenia.medicinexpress.model.DocumentCategory;
import com.ellenia.medicinexpress.model.FamilyMember;
import com.ellenia.medicinexpress.model.ModelAddMedicine;
import com.ellenia.medicinexpress.model.ModelAddOrUpdateCart;
import com.ellenia.medicinexpress.model.ModelResponse;
import com.ellenia.medicinexpress.views.ZigyProgressDialog;
import com.ellenia.medicinexpress.views.ZigyTextView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pmhlc.zigy.R;
import com.squareup.okhttp.OkHttpClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * A class for utility methods
 * 
 */
public class Util {

	/**
	 * Shared formatter for 12-hour times such as "9:30 AM"; showTimePicker both parses and writes
	 * with it, so a text view it fills can be read back by the next call. The locale is fixed when
	 * the class loads.
	 */
	public static final SimpleDateFormat TIME_DISPLAY_FORMAT = new SimpleDateFormat("h:mm a",Locale.getDefault());
	/**
	 * Full weekday name in the default locale taken at class load.
	 */
	public static final SimpleDateFormat DAY_OF_WEEK_FORMAT = new SimpleDateFormat("EEEE",Locale.getDefault());

	private static final String emailPattern = "^[\\w!#$%&'*+/=?`{|}~^-]+(?:\\.[\\w!#$%&'*+/=?`{|}~^-]+)*@(?:[a-zA-Z0-9-]+\\.)+[a-zA-Z]{2,6}$";

	/**
	 * The single progress dialog shared by showZigyProgressDialog and dismissZigyProgressDialog;
	 * at most one is held at a time, and it is rebuilt when the caller's context changes.
	 */
	private static ZigyProgressDialog zigyProgressDialog;

	/**
	 * One params instance is passed to addView for every cart row built here, so changing it
	 * changes the spacing of all those rows.
	 */
	private static final LinearLayout.LayoutParams DEFAULT_LINEAR_LAYOUT_PARAMS;

	static {
		// Full width and content height, with a 5 dp bottom margin so stacked cart rows are spaced
		// apart.
		DEFAULT_LINEAR_LAYOUT_PARAMS = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Runs at class load and reads Zigy.getContext(), so that context must be ready before any
		// member of Util is first used.
		int dp = getPXFromDP(Zigy.getContext(), 5);
		DEFAULT_LINEAR_LAYOUT_PARAMS.setMargins(0, 0, 0, dp);
	}

	/**
	 * Counts a connection that is still being set up as available; if there is no active network
	 * at all, the result is false.
	 */
	public static boolean isNetworkAvailable(Context mContext) {
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return (activeNetworkInfo != null) && activeNetworkInfo.isConnectedOrConnecting();
	}

	public static String emptyIfNull(String str) {
		// Treats the literal text "null", in any case, the same as a real null, so values that
		// arrive as that text display as empty.
		return (str == null || str.equalsIgnoreCase("null")) ? "" : str;
	}

	public static float zeroIfNull(Float i) {
		// Unboxes a possibly null Float, defaulting to 0.
		return i == null ? 0 : i;
	}

	public static  int booleanToInt(boolean bolean) {
		return bolean ? 1 : 0;
	}

	/**
	 * True only for text that is neither null, empty, nor the word "null" in any case.
	 */
	public static boolean isStringPresent(String str) {
		return (!TextUtils.isEmpty(str) && !str.equalsIgnoreCase("null"));
	}

	public static Long getLong(String str) {
		// Absent text and the literal "false" give 0; any other text must parse as a long, or
		// parseLong throws NumberFormatException.
		return Util.isStringPresent(str) && !str.equals("false") ? Long.parseLong(str) : 0;
	}

	/**
	 * Each call builds a new client with 60-second connect and read timeouts; no instance is
	 * shared between callers.
	 */
	public static OkHttpClient getClient() {
		OkHttpClient client = new OkHttpClient();
		client.setConnectTimeout(60, TimeUnit.SECONDS);
		client.setReadTimeout(60, TimeUnit.SECONDS);
		return client;
	}

	public static int getScreenHeight(Context context) {
		DisplayMetrics displayMetrics = context.getResources()
				.getDisplayMetrics();
		return displayMetrics.heightPixels;
	}

	public static int getScreenWidth(Context context) {
		DisplayMetrics displayMetrics = context.getResources()
				.getDisplayMetrics();
		return displayMetrics.widthPixels;
	}

	/**
	 * Converts density-independent pixels to pixels for the context's display, truncating toward
	 * zero; at density 2.0, 5 dp gives 10 px.
	 */
	public static int getPXFromDP(Context context, int dpValue) {
		Resources r = context.getResources();
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dpValue, r.getDisplayMetrics());

	}

	/**
	 * Normalises three fields of the passed medicine in place, turning null into "", so the
	 * caller's object is changed. Only specification and qty_per_pack reach the result; for
	 * example "10 mg" and "10 tablets" give "10 mg | 10 tablets".
	 */
	public static String getChooseFormString(ModelAddMedicine.Medicine medicine) {
		medicine.soldIn = Util.emptyIfNull(medicine.soldIn);
		medicine.specification = Util.emptyIfNull(medicine.specification);
		medicine.qty_per_pack = Util.emptyIfNull(medicine.qty_per_pack);
		return medicine.specification + " | " + medicine.qty_per_pack;
	}

	/**
	 * Does nothing when ctx is null. The dialog cannot be dismissed by back or an outside tap; No
	 * simply closes it, and only Yes runs yesAction.
	 */
	public static void showConfirmationDialog(Context ctx, String title, String message,
                                              DialogInterface.OnClickListener yesAction) {
		if (ctx != null) {
			new AlertDialog.Builder(ctx)
					.setTitle(title)
					.setMessage(message)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setCancelable(false)
					.setPositiveButton(android.R.string.yes, yesAction)
					.setNegativeButton(android.R.string.no, null).show();
		}
	}

	/**
	 * Not cancellable and offers only the positive button, so yesAction is the single way the user
	 * leaves the dialog. Unlike showConfirmationDialog, ctx is not checked for null.
	 */
	public static void showInfoDialog(Context ctx, String title, String message,
                                      DialogInterface.OnClickListener yesAction) {
		new android.support.v7.app.AlertDialog.Builder(ctx)
				.setTitle(title)
				.setCancelable(false)
				.setMessage(message)
				.setPositiveButton(android.R.string.yes, yesAction)
				.show();
	}

	/**
	 * Completes a placed order by moving the pending order id into the confirmed slot, clearing
	 * the failure flag, keeping the buyer's details if logged in, emptying the stored details page
	 * and cart, then opening the confirmation screen.
	 */
	public static void onOrderPlacedSuccessfully(Activity activity, CheckoutInfo checkoutInfo) {

		// Copies the pending check order id into pref_order_id before clearOrderIds at the end
		// wipes the pending value.
		Pref.setStr("pref_order_id", Pref.getStr("pref_check_order_id", null));
		Pref.setStr("pref_dc_no", Pref.getStr("pref_dc_no", null));
		Pref.setBool("pref_is_order_failed", false);

		// Contact details are kept only for a logged-in user; each value passes through
		// emptyIfNull, so a missing one is saved as "".
		if (checkoutInfo.getUserInfo().isUserLoggedIn()) {
			Pref.setStr("pref_corporate_email",
					Util.emptyIfNull(checkoutInfo.getUserInfo().getCorporateEmail()));
			Pref.setStr("pref_first_name",
					Util.emptyIfNull(checkoutInfo.getUserInfo().getFirstName()));
			Pref.setStr("pref_last_name",
					Util.emptyIfNull(checkoutInfo.getUserInfo().getLastName()));
			Pref.setStr("pref_contact_number",
					Util.emptyIfNull(checkoutInfo.getUserInfo().getContactNumber()));
		}
		PrefHelper.emptyUserDetailsPageInfo();
		LoginHelper.emptyCartDetails();
		// The increment id is read into the intent before clearOrderIds runs; moving clearOrderIds
		// above this would send a null extra.
		Intent intent = new Intent(activity,
				OrderConfirmedActivity.class);
		intent.putExtra("order_increment_id ", Pref.getStr("pref_check_order_increment_id", null));
		activity.startActivity(intent);
		Util.clearOrderIds();
	}

	public static void onOrderPaymentFailed(Activity activity, DialogInterface.OnClickListener onClickListener) {
		// Order ids are cleared before the dialog appears, so the pending order is dropped even if
		// the user never taps the button.
		Util.clearOrderIds();
		Util.showInfoDialog(activity, "Info", activity.getString(R.string.dialog_payment_failed),
				onClickListener);
	}

	/**
	 * Resets all pending-order preferences, including the auto-redirect counter back to 0.
	 */
	public static void clearOrderIds() {
		Pref.setStr("pref_check_order_id", null);
		Pref.setStr("pref_check_order_increment_id", null);
		Pref.setStr("pref_dc_no", null);
		Pref.setInt("pref_payment_auto_redirect_count", 0);
	}

	/**
	 * Inflates one cure cart row, fills it from the cart item and appends it to
	 * layoutCureZoneOrders. A null listener gives a read-only row: a plain quantity and no side
	 * buttons. A non-null listener gives a quantity spinner and a delete button. The certificate
	 * button works in both modes.
	 */
	public static void addCureZoneOrderItem(final Context ctx, final Cart.CartItem orderFormMedicine, int position,
                                            LayoutInflater inflater,
                                            LinearLayout layoutCureZoneOrders,
                                            final CartCureRowListener cureZoneOrderItemListener) {

		// Inflated with a null parent; the row gets its layout params only when it is added at the
		// end.
		final View layoutCureZoneOrderItem = inflater.inflate(R.layout.row_cart_cure_zone,
				null);

		ImageView ivMedicineHolderType = (ImageView) layoutCureZoneOrderItem
				.findViewById(R.id.ivMedicineIcon);
		ZigyTextView tvMedicineName = (ZigyTextView) layoutCureZoneOrderItem
				.findViewById(R.id.tvMedicineName);

		ZigyTextView potencyTv = (ZigyTextView) layoutCureZoneOrderItem.findViewById(R.id.tvPotency);

		ZigyTextView soldInTv = (ZigyTextView) layoutCureZoneOrderItem.findViewById(R.id.tvFormSoldIn);
		ZigyTextView specificationTv = (ZigyTextView) layoutCureZoneOrderItem.findViewById(R.id.tvFormSpecification);

		final RelativeLayout unitSpinnerLayout = (RelativeLayout) layoutCureZoneOrderItem.
				findViewById(R.id.unitSpinnerLayout);

		Spinner unittV = (Spinner) layoutCureZoneOrderItem
				.findViewById(R.id.unitsSpinner);

		ZigyTextView tvUnits = (ZigyTextView) layoutCureZoneOrderItem
				.findViewById(R.id.tvUnits);

		ZigyTextView soldBytV = (ZigyTextView) layoutCureZoneOrderItem
				.findViewById(R.id.tvSoldBy);

		ZigyTextView amounttV = (ZigyTextView) layoutCureZoneOrderItem
				.findViewById(R.id.tvAmount);

		ImageButton certificateBtn = (ImageButton) layoutCureZoneOrderItem
				.findViewById(R.id.cart_cure_zone_certificate);

		ImageButton deleteBtn = (ImageButton) layoutCureZoneOrderItem
				.findViewById(R.id.cart_cure_zone_delete);

		LinearLayout sideButtonLayout = (LinearLayout) layoutCureZoneOrderItem
				.findViewById(R.id.cart_cure_zone_side_btn_layout);

		LinearLayout errorLayout = (LinearLayout) layoutCureZoneOrderItem
				.findViewById(R.id.layoutError);

		ZigyTextView errorTv = (ZigyTextView) layoutCureZoneOrderItem.
				findViewById(R.id.tvError);

		// The container type picks the icon; emptyIfNull is needed because setSoldIn calls
		// equalsIgnoreCase on its argument.
		setSoldIn(Util.emptyIfNull(orderFormMedicine.soldIn), ivMedicineHolderType);

		tvMedicineName.setText(orderFormMedicine.name);

		potencyTv.setText(getPotencyText(orderFormMedicine.potency));

		soldInTv.setText(orderFormMedicine.specification);

		specificationTv.setText(orderFormMedicine.qtyPerPack);


		// Caps the ordered quantity at stock, writing the lower value back into the item, so the
		// text, spinner and amount below all use the capped number.
		if(orderFormMedicine.qty > orderFormMedicine.qtyAvailable){
			orderFormMedicine.qty = orderFormMedicine.qtyAvailable;
		}

		// Without a listener the row is read-only, so the quantity shows as plain text and the
		// spinner is hidden.
		if (cureZoneOrderItemListener == null) {
			tvUnits.setText(String.valueOf(orderFormMedicine.qty));
			tvUnits.setVisibility(View.VISIBLE);
			unitSpinnerLayout.setVisibility(View.GONE);
		} else {
			tvUnits.setVisibility(View.GONE);
			unitSpinnerLayout.setVisibility(View.VISIBLE);
			// Spinner choices run 1 through qtyAvailable; with qtyAvailable 5 the list is [1, 2,
			// 3, 4, 5].
			List<Integer> list = new ArrayList<Integer>();
			for (int i = 1; i <= orderFormMedicine.qtyAvailable; i++) {
				list.add(i);
			}
			ArrayAdapter<Integer> adapter = new ArrayAdapter<Integer>(
					ctx, R.layout.simple_spinner_item, list);
			adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);

			unittV.setAdapter(adapter);
			// Values start at 1, so quantity q sits at index q-1: qty 5 capped from 7 selects
			// index 4. The false argument turns off the selection animation.
			unittV.setSelection(orderFormMedicine.qty-1, false);
			// Each selection posts a CartItemUpdateEvent tagged "cure" with the chosen value.
			// Unlike the care row, this does not check isItemUpdateRequestInProgress.
			unittV.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
					BusProvider.getInstance()
							.post(new CartItemUpdateEvent(orderFormMedicine, "cure",
									Integer.valueOf(unittV.getSelectedItem().toString())));
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}

		// supplierName must be non-null, since toUpperCase is called on it directly; the
		// certificate dialog below relies on the same field.
		soldBytV.setText(orderFormMedicine.supplierName.toUpperCase());

		// Line total is unit price times the capped quantity, to two decimals in the default
		// locale; 12.5 times 3 shows "37.50".
		amounttV.setText(String.format("%.2f",
				orderFormMedicine.unitPrice * orderFormMedicine.qty));

		// Delete is offered only in editable mode, and the tap is handed to the listener along
		// with the item.
		if (cureZoneOrderItemListener != null) {
			sideButtonLayout.setVisibility(View.VISIBLE);

			deleteBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					cureZoneOrderItemListener.cureRowDeleteClicked(orderFormMedicine);
				}
			});
		} else {
			sideButtonLayout.setVisibility(View.GONE);
		}

		// Opens the supplier's certificate dialog from the row's captured item whenever the button
		// is tapped.
		certificateBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CertificateDialog certificateDialog = new CertificateDialog(ctx,
						orderFormMedicine.supplierName.toUpperCase(),
						orderFormMedicine.supplierCertificate,null);
				certificateDialog.createCertificateDialog();
			}
		});

		layoutCureZoneOrders.addView(layoutCureZoneOrderItem,
				DEFAULT_LINEAR_LAYOUT_PARAMS);

		// A notify value of exactly 1 shows the item's notification text in the error strip; any
		// other value hides both the strip and its text.
		if (orderFormMedicine.notify == 1) {
			errorLayout.setVisibility(View.VISIBLE);
			errorTv.setText(orderFormMedicine.notification);
		} else {
			errorLayout.setVisibility(View.GONE);
			errorTv.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds one care cart row, in the same editable or read-only modes as the cure row. It adds a
	 * product image loaded with Glide, and taps on the name or image report the row position to
	 * the listener.
	 */
	public static void addCareZoneOrderItem(final Context ctx, final Cart.CartItem shopCartItem, final int position,
			LayoutInflater inflater, LinearLayout layoutCareZoneOrders,
			final CareZoneCartRowListener careZoneOrderItemListener) {

		final View layoutCureZoneOrderItem = inflater.inflate(
				R.layout.row_cart_care_zone, null);

		ZigyTextView itemName = (ZigyTextView) layoutCureZoneOrderItem
				.findViewById(R.id.cart_care_zone_item_name);

		ImageView itemImage = (ImageView) layoutCureZoneOrderItem
				.findViewById(R.id.cart_care_zone_item_image);

		ZigyTextView amount = (ZigyTextView) layoutCureZoneOrderItem
				.findViewById(R.id.cart_care_zone_amount_value);

		final RelativeLayout unitsSpinnerLayout = (RelativeLayout) layoutCureZoneOrderItem
				.findViewById(R.id.unitsSpinnerLayout);

		Spinner unit = (Spinner) layoutCureZoneOrderItem
				.findViewById(R.id.unitsSpinner);

		ZigyTextView tvUnits = (ZigyTextView) layoutCureZoneOrderItem
				.findViewById(R.id.tvUnits);

		ZigyTextView soldBy = (ZigyTextView) layoutCureZoneOrderItem
				.findViewById(R.id.cart_care_zone_seller_company_name);

		ImageButton deleteIcon = (ImageButton) layoutCureZoneOrderItem
				.findViewById(R.id.raw_snapshot_order_delete);

		LinearLayout errorLayout= (LinearLayout) layoutCureZoneOrderItem
				.findViewById(R.id.cart_care_error_layout);

		ZigyTextView errorTv = (ZigyTextView) layoutCureZoneOrderItem
				.findViewById(R.id.cart_care_error_text);

		LinearLayout sideButtonLayout = (LinearLayout) layoutCureZoneOrderItem.
				findViewById(R.id.cart_care_zone_side_btn_layout);

		LinearLayout layout = (LinearLayout) layoutCureZoneOrderItem.
				findViewById(R.id.cart_care_item_layout);

		// With a listener, delete reports the item itself, while name and image taps report the
		// position passed in, so that position must match the listener's own indexing.
		if (careZoneOrderItemListener != null) {
			sideButtonLayout.setVisibility(View.VISIBLE);

			deleteIcon.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					careZoneOrderItemListener.careZoneRowDeleteIconClicked(shopCartItem);

				}

			});

			itemName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					careZoneOrderItemListener.careZoneRowItemClicked(position);
				}
			});

			itemImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					careZoneOrderItemListener.careZoneRowItemClicked(position);
				}
			});

		} else {
			sideButtonLayout.setVisibility(View.GONE);
		}

		itemName.setText(shopCartItem.name);
		// Caps quantity at stock in place, as in the cure row, before the spinner or amount read
		// it.
		if(shopCartItem.qty > shopCartItem.qtyAvailable){
			shopCartItem.qty = shopCartItem.qtyAvailable;
		}
		// Read-only rows show the quantity as text and hide the spinner.
		if (careZoneOrderItemListener == null) {
			tvUnits.setVisibility(View.VISIBLE);
			unitsSpinnerLayout.
					setVisibility(View.GONE);
			tvUnits.setText(String.valueOf(shopCartItem.qty));
		} else {
			tvUnits.setVisibility(View.GONE);
			unitsSpinnerLayout.setVisibility(View.VISIBLE);
			List<Integer> list = new ArrayList<Integer>();
			for (int i = 1; i <= shopCartItem.qtyAvailable; i++) {
				list.add(i);
			}
			ArrayAdapter<Integer> adapter = new ArrayAdapter<Integer>(
					ctx, R.layout.simple_spinner_item, list);
			adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);

			unit.setAdapter(adapter);
			// Selects index qty-1 because the choices start at 1; false skips the selection
			// animation.
			unit.setSelection(shopCartItem.qty - 1, false);
			unit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
					// Changes are posted, tagged "care", only while isItemUpdateRequestInProgress
					// is false; a selection made during an update is not posted.
					if(!isItemUpdateRequestInProgress.get()) {
						BusProvider.getInstance()
								.post(new CartItemUpdateEvent(shopCartItem, "care",
										Integer.valueOf(unit.getSelectedItem().toString())));
					}
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}

		soldBy.setText(shopCartItem.supplierName.toUpperCase());

		// Amount uses the capped quantity, to two decimals in the default locale.
		amount.setText(String.format("%.2f",
				shopCartItem.unitPrice * shopCartItem.qty));

		// A present thumbnail is loaded and centre-cropped, with the default icon shown until it
		// loads; any exception Glide throws here is ignored and the row still appears. With no
		// thumbnail, the default icon itself is loaded.
		if (shopCartItem.thumbnail != null) {
			try {
				Glide.with(ctx).load(shopCartItem.thumbnail).placeholder(R.drawable.default_icon).centerCrop().into(itemImage);
			} catch (Exception e) {
			}
		} else {
			Glide.with(ctx)
					.load(R.drawable.default_icon)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.into(itemImage);
		}

		// The error strip shows only when notify is exactly 1.
		if(shopCartItem.notify == 1) {
			errorLayout.setVisibility(View.VISIBLE);
			errorTv.setText(shopCartItem.notification);
		} else {
			errorLayout.setVisibility(View.GONE);
			errorTv.setVisibility(View.GONE);
		}

		layoutCareZoneOrders.addView(layoutCureZoneOrderItem,
				DEFAULT_LINEAR_LAYOUT_PARAMS);
	}

	/**
	 * Builds a read-only auto-reorder row: it shows repeatQty and the repeat frequency rather than
	 * the order quantity, and it has no listeners.
	 */
	public static void addAutoReorderOrderItem(Context ctx,
			Cart.CartItem orderFormMedicine, int position,
			LayoutInflater inflater, LinearLayout autoReorderLayout) {

		View layoutAutoReorderItem = inflater.inflate(
				R.layout.row_cart_autoreorder, null);

		ImageView medicineHolderTypeImage = (ImageView) layoutAutoReorderItem
				.findViewById(R.id.cart_cure_zone_autoreorder_medicine_holder_type);
		ZigyTextView medicineName = (ZigyTextView) layoutAutoReorderItem
				.findViewById(R.id.cart_cure_zone_autoreorder_medicine_name);
		ZigyTextView potency = (ZigyTextView) layoutAutoReorderItem
				.findViewById(R.id.tvPotency);
		ZigyTextView soldIn = (ZigyTextView) layoutAutoReorderItem
				.findViewById(R.id.cart_cure_zone_autoreorder_medicine_content_holder);
		ZigyTextView specification = (ZigyTextView) layoutAutoReorderItem
				.findViewById(R.id.cart_cure_zone_autoreorder_medicine_amount);
		ZigyTextView unit = (ZigyTextView) layoutAutoReorderItem
				.findViewById(R.id.tvUnits);
		ZigyTextView reorderLabel = (ZigyTextView) layoutAutoReorderItem
				.findViewById(R.id.tvReorderLabel);
		ZigyTextView amountLabel = (ZigyTextView) layoutAutoReorderItem
				.findViewById(R.id.tvAmount);

		Util.setSoldIn(Util.emptyIfNull(orderFormMedicine.soldIn), medicineHolderTypeImage);

		medicineName.setText(orderFormMedicine.name);

		potency.setText(getPotencyText(orderFormMedicine.potency));

		soldIn.setText(orderFormMedicine.specification);

		specification.setText(orderFormMedicine.qtyPerPack);

		unit.setText(String.valueOf(orderFormMedicine.repeatQty));

		// Frequency is shown in days; a frequency of 30 reads "Every 30 days".
		reorderLabel.setText("Every " + orderFormMedicine.repeatFrequency + " days");

		// Amount per reorder is unit price times repeatQty; 12.5 times 3 shows "37.50".
		amountLabel.setText(String.format("%.02f",
				(orderFormMedicine.unitPrice * orderFormMedicine.repeatQty)));

		autoReorderLayout.addView(layoutAutoReorderItem,
				DEFAULT_LINEAR_LAYOUT_PARAMS);
	}

	/**
	 * Longest side, in pixels, that decodeFileToBitmap, both getThumbnail methods and scaleDown
	 * aim for. It is public and mutable, so changing it changes all of them.
	 */
	public static int IMAGE_MAX_SIZE = 2048;

	/**
	 * Seconds timestamp of the last date picked through showDatePicker(Activity, EditText,
	 * boolean) with setMaxDate true, stored as midnight of that day.
	 */
	public static long timestamp = 0;


	/**
	 * Decodes in two passes: first only the bounds, then the pixels, with a power-of-two sample
	 * size that keeps the longest side near IMAGE_MAX_SIZE. The URI is opened twice because the
	 * first decode consumes its stream.
	 */
	public static Bitmap decodeFileToBitmap(Uri imageUri)
			throws IOException {
		InputStream is = null;
		Bitmap b = null;
		BitmapFactory.Options o = new BitmapFactory.Options();
		// With inJustDecodeBounds set, decodeStream fills only outWidth and outHeight and
		// allocates no pixels.
		o.inJustDecodeBounds = true;
		try {
			is = Zigy.getContext().getContentResolver().openInputStream(imageUri);

			BitmapFactory.decodeStream(is, null, o);
		} finally {
			if (is != null)
				is.close();
		}

		int scale = 1;
		// Finds the smallest power of two n such that dividing by n brings the longest side to
		// IMAGE_MAX_SIZE or below. For 5000 px: log(2048/5000)/log(0.5) is about 1.29, the ceiling
		// is 2, so scale is 4 and the result is about 1250 px. Images that already fit keep scale
		// 1.
		if (o.outHeight > IMAGE_MAX_SIZE || o.outWidth > IMAGE_MAX_SIZE) {
			scale = (int) Math.pow(
					2,
					(int) Math.ceil(Math.log(IMAGE_MAX_SIZE
							/ (double) Math.max(o.outHeight, o.outWidth))
							/ Math.log(0.5)));
		}

		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = scale;
		try {
			is = Zigy.getContext().getContentResolver().openInputStream(imageUri);

			b = BitmapFactory.decodeStream(is, null, o2);
		} finally {
			if (is != null)
				is.close();
		}
		return b;
	}

	/**
	 * Maps a container name to its icon, ignoring case. Strip and capsules share the tablet icon,
	 * cream shares the tube icon, and injection shares the vial icon. Unknown or empty names also
	 * fall back to the tablet icon. sold_in must be non-null.
	 */
	public static void setSoldIn(String sold_in, ImageView imageView) {
		imageView.setVisibility(View.VISIBLE);
		// Bottle|Tablet|Sachet|Inhaler|Pack|Vial|Tube|Bar|Strip|Jar
		if (sold_in.equalsIgnoreCase("bar")) {
			imageView.setImageResource(R.drawable.bar_ico);
		} else if (sold_in.equalsIgnoreCase("bottle")) {
			imageView.setImageResource(R.drawable.bottle_ico);
		} else if (sold_in.equalsIgnoreCase("inhaler")) {
			imageView.setImageResource(R.drawable.inhaler_ico);
		} else if (sold_in.equalsIgnoreCase("jar")) {
			imageView.setImageResource(R.drawable.jar_ico);
		} else if (sold_in.equalsIgnoreCase("pack")) {
			imageView.setImageResource(R.drawable.pack_ico);
		} else if (sold_in.equalsIgnoreCase("sachet")) {
			imageView.setImageResource(R.drawable.sachet_ico);
		} else if (sold_in.equalsIgnoreCase("tablet")
				|| sold_in.equalsIgnoreCase("strip")
				|| sold_in.equalsIgnoreCase("capsules")) {
			imageView.setImageResource(R.drawable.tablet_ico);
		} else if (sold_in.equalsIgnoreCase("tube")
				|| sold_in.equalsIgnoreCase("cream")) {
			imageView.setImageResource(R.drawable.tube_ico);
		} else if (sold_in.equalsIgnoreCase("vial")
				|| sold_in.equalsIgnoreCase("injection")) {
			imageView.setImageResource(R.drawable.vial_ico);
		} else {
			imageView.setImageResource(R.drawable.tablet_ico);
		}
	}

	/**
	 * Always dismisses any showing dialog first, then reuses the stored one only if it was built
	 * for the same context; otherwise it builds a new, cancellable one. If showing throws, for
	 * example because the activity is gone, the field is cleared and null is returned.
	 */
	public static Dialog showZigyProgressDialog(Context ctx) {
		dismissZigyProgressDialog();
		try {
			if (zigyProgressDialog == null
					|| !zigyProgressDialog.getContext().equals(ctx)) {
				zigyProgressDialog = new ZigyProgressDialog(ctx, false,null);
				zigyProgressDialog.setCancelable(true);
			}
			zigyProgressDialog.show();
		} catch (Exception e) {
			zigyProgressDialog = null;
		}

		return zigyProgressDialog;
	}

	/**
	 * Safe to call with no dialog. If dismiss throws, the stored dialog is dropped, so the next
	 * show builds a fresh one.
	 */
	public static void dismissZigyProgressDialog() {
		try {
			if (zigyProgressDialog != null && zigyProgressDialog.isShowing()) {
				zigyProgressDialog.dismiss();
			}
		} catch (Exception e) {

			zigyProgressDialog = null;
		}
	}

	public static String getDeliveryType(String deliveryType) {
		// "normal" or "Regular Delivery", ignoring case, map to "Regular"; every other value maps
		// to "Premium". A null argument throws.
		return (deliveryType.equalsIgnoreCase("normal") ||
				deliveryType.equalsIgnoreCase("Regular Delivery")) ? "Regular" : "Premium";
	}

	public static String getPotencyText(String potency) {
		// Null, empty or "0" all show as "N/A"; any other text is returned unchanged.
		if(potency == null || potency.length() <= 0 || potency.equalsIgnoreCase("0")) {
			return "N/A";
		} else {
			return potency;
		}
	}

	/**
	 * Gets file type using context & file URI
	 *
	 * @param context the Context
	 * @param uri     the uri
	 * @return the type of file
	 */
	public static String getFileType(Context context, Uri uri) {
		String extension = null;

		try {
			ContentResolver cR = context.getContentResolver();
			MimeTypeMap mime = MimeTypeMap.getSingleton();
			// Asks the content resolver for the MIME type, then maps it to an extension, so
			// "image/png" gives "png". The result is null when the type is unknown or the lookup
			// throws.
			extension = mime.getExtensionFromMimeType(cR.getType(uri));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return extension;
	}

	/**
	 * Gets file extension for the passed string
	 *
	 * @param fileName the file name to parse
	 * @return String the ext null if not found
	 */
	public static String getExtension(String fileName) {
		String ext = null;
		// Content URIs, in any case, have no meaningful extension in their text, so they return
		// null here; callers can use getFileType for those.
		if (fileName != null && !fileName.toUpperCase().startsWith("CONTENT://")) {
			int index = fileName.lastIndexOf(".");
			if (index != -1) {
				// Takes everything after the last dot: "scan.final.pdf" gives "pdf", and a name
				// with no dot gives null.
				ext = fileName.substring(index + 1);
			}
		}
		return ext;
	}


	/**
	 * Display pattern for dates such as "05 Mar 2021" style text; the date pickers use it both to
	 * parse the existing text and to write the chosen date.
	 */
	public static final SimpleDateFormat DISPLAY_DATE_FORMAT = new SimpleDateFormat(
			"dd MMM yyyy", Locale.getDefault());

	/**
	 * Uses the same pattern and locale as DISPLAY_DATE_FORMAT.
	 */
	public static final SimpleDateFormat DOCUMENT_API_DATE_FORMAT = new SimpleDateFormat("dd MMM yyyy" + "", Locale.getDefault());

	/**
	 * The argument is seconds since the epoch, so it is multiplied by 1000 for Calendar; the same
	 * holds for every time helper below.
	 */
	public static String getDateStr(long time) {
		Calendar cal = Calendar.getInstance(Resources.getSystem()
				.getConfiguration().locale);
		cal.setTimeInMillis(time * 1000);
		String date = DateFormat.format("dd MMM yyyy", cal).toString();
		return date;
	}



	/**
	 * Converts epoch seconds to a Date; it is the inverse of componentTimeToTimestamp.
	 */
	public static Date getDate(long time) {
		Calendar cal = Calendar.getInstance(Resources.getSystem()
				.getConfiguration().locale);
		cal.setTimeInMillis(time * 1000);
		return cal.getTime();
	}

	public static String getTime(long time) {
		Calendar cal = Calendar.getInstance(Resources.getSystem()
				.getConfiguration().locale);
		cal.setTimeInMillis(time * 1000);
		String date = DateFormat.format("h:mm a", cal).toString();
		return date;
	}

	/**
	 * Date and 12-hour time in a single "dd MMM yyyy | h:mm a" string, from epoch seconds.
	 */
	public static String getDateWithTime(long time) {
		Calendar cal = Calendar.getInstance(Resources.getSystem()
				.getConfiguration().locale);
		cal.setTimeInMillis(time * 1000);
		String date = DateFormat.format("dd MMM yyyy | h:mm a", cal).toString();
		return date;
	}

	/**
	 * Formats epoch seconds in the device's default time zone with the same pattern as
	 * getDateWithTime; no time-zone offset is applied here.
	 */
	public static String getGMTFromISTDateWithTime(long time) {
		return DateFormat.format("dd MMM yyyy | h:mm a", new Date(time  * 1000)).toString();
	}

	public static String convertGmtToLocalDate(long time) {
		return DateFormat.format("dd MMM yyyy",  new Date(time * 1000)).toString();
	}

	public static String convertGmtToLocalTime(long time) {
		return DateFormat.format("h:mm a", new Date(time * 1000)).toString();
	}

	/**
	 * Shifts the instant back by 330 minutes, which is 5 hours 30 minutes. The ParseException in
	 * the signature is never thrown by this body.
	 */
	public static Date convertIstToUtc(Date date) throws ParseException {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(Calendar.MINUTE, -330);
		return c.getTime();
	}

	/**
	 * Month is zero-based, as Calendar and DatePicker use it. Seconds and milliseconds are zeroed,
	 * and the result is in whole seconds in the device time zone, matching the seconds that
	 * getDate and getDateStr expect.
	 */
	public static long componentTimeToTimestamp(int year, int month, int day,
			int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, year);
		c.set(Calendar.MONTH, month);
		c.set(Calendar.DATE, day);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return (c.getTimeInMillis() / 1000L);
	}

	public static String getWelcomeMessage() {
		String message = "";
		Calendar calendar = Calendar.getInstance();
		int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
		// Hours 1 to 11 give morning and 12 to 16 give afternoon; every other hour, including 0,
		// falls to evening.
		if (currentHour > 0 && currentHour < 12) {
			message = "Good Morning";
		} else if (currentHour >= 12 && currentHour < 17) {
			message = "Good Afternoon";
		} else {
			message = "Good Evening";
		}
		return message;
	}

	/**
	 * Same conversion as getPXFromDP, but it takes a float and uses the context from
	 * Zigy.getContext() instead of a caller's context.
	 */
	public static int dipToPixels(float dipValue) {
		DisplayMetrics metrics = Zigy.getContext().getResources()
				.getDisplayMetrics();
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dipValue, metrics);
	}

	/**
	 * Tells whether the given coordinate is present in the view
	 * */
	public static boolean isViewContains(View view, int rx, int ry) {
		// Compares raw screen coordinates with the view's on-screen rectangle, so rx and ry must
		// be screen coordinates, not coordinates within the view. The edges count as inside.
		int[] l = new int[2];
		view.getLocationOnScreen(l);
		int x = l[0];
		int y = l[1];
		int w = view.getWidth();
		int h = view.getHeight();

		if (rx < x || rx > x + w || ry < y || ry > y + h) {
			return false;
		}
		return true;
	}

	private static File createImageFile() throws IOException {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",Locale.US).format(new Date());
		String imageFileName = "JPEG_" + timeStamp + "_";
		File storageDir = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// createTempFile appends a unique part between prefix and suffix, so two captures in the
		// same second still get different files.
		File image = File.createTempFile(imageFileName, /* prefix */
				".jpg", /* suffix */
				storageDir /* directory */
		);

		return image;
	}

	/**
	 * Pass an Activity or a Fragment to start the camera from
	 * */
	public static File dispatchTakePictureIntent(Object activityOrFragment) {
		// Returns the file the camera app is told to write to, or null when no camera app exists
		// or the file can't be created. The caller must keep this file, because the result intent
		// may not carry the image.
		Intent takePictureIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// Ensure that there's a camera activity to handle the intent
		File photoFile = null;
		if (takePictureIntent.resolveActivity(Zigy.getContext()
				.getPackageManager()) != null) {
			// Create the File where the photo should go
			try {
				photoFile = createImageFile();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			// Continue only if the File was successfully created
			if (photoFile != null) {
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(photoFile));

				// Request code 201 is the one onCameraActivityResult treats as a camera result.
				// Any object that isn't an Activity or one of the two Fragment types throws after
				// the file has already been created.
				if (activityOrFragment instanceof Activity)
					((Activity) activityOrFragment).startActivityForResult(
							takePictureIntent, 201);
				else if (activityOrFragment instanceof Fragment)
					((Fragment) activityOrFragment).startActivityForResult(
							takePictureIntent, 201);
				else if (activityOrFragment instanceof android.support.v4.app.Fragment)
					((android.support.v4.app.Fragment) activityOrFragment)
							.startActivityForResult(takePictureIntent,
									201);
				else
					throw new IllegalArgumentException(
							"activityOrFragment should be an Activity or Fragment");
			}
		}

		return photoFile;
	}

	/**
	 * Hides soft keyboard
	 *
	 * @param activity the Activity
	 */
	public static void hideSoftKeyboard(Activity activity) {
		// Does nothing when no view has focus, because the window token comes from the focused
		// view.
		if (activity.getCurrentFocus() != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) activity
					.getSystemService(Activity.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(activity
					.getCurrentFocus().getWindowToken(), 0);
		}
	}

	/**
	 * Shows soft keyboard
	 * 
	 * @param ctx
	 *            Context
	 * @param et
	 *            EditText for which keyboard has to be open
	 */
	public static void showSoftKeyboard(Context ctx, EditText et) {
		InputMethodManager imm = (InputMethodManager) ctx
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(et, 0);
	}

	/**
	 * Validate email
	 * 
	 * @param email
	 *            the String
	 * @return boolean true for valid false for invalid
	 */
	public static boolean isEmailValid(String email) {
		// The pattern is compiled on each call, and trimming lets surrounding spaces pass. A null
		// email throws.
		Pattern pattern = Pattern.compile(emailPattern);
		Matcher matcher = pattern.matcher(email.trim());
		return matcher.matches();
	}

	/**
	 * Changing the pincode invalidates both the stored user-details page and the order list, so
	 * both are emptied.
	 */
	public static void emptyPrefrencesOnChangingPincode() {
		PrefHelper.emptyUserDetailsPageInfo();
		PrefHelper.emptyOrderList();
	}
	
	public static int getDeviceDensity(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int density = metrics.densityDpi;
        return density;
}
	
	public static String getDensityString(Context mContext) {
        String result = "";
        // 120 and 160 dpi both give "mdpi", 240 gives "hdpi", and 320 along with every other
        // density, higher or lower, gives "xhdpi".
        switch (getDeviceDensity(mContext)) {
            case 120:
                result = "mdpi";
                break;
            case 160:
                result = "mdpi";
                break;
            case 240:
                result = "hdpi";
                break;
            case 320:
                result = "xhdpi";
                break;
            default:
                result = "xhdpi";
                break;
        }
        return result;
    }

	/**
	 * Lower-cases the whole string, then upper-cases the first letter after each whitespace or
	 * '/'. For example "JOHN doe/SMITH" becomes "John Doe/Smith". Null or empty input is returned
	 * as it is.
	 */
	public static String capitalizeWords(String string) {
		if (!TextUtils.isEmpty(string)) {
			char[] chars = string.toLowerCase().toCharArray();
			boolean found = false;
			for (int i = 0; i < chars.length; i++) {
				if (!found && Character.isLetter(chars[i])) {
					chars[i] = Character.toUpperCase(chars[i]);
					found = true;
				} else if (Character.isWhitespace(chars[i]) || chars[i] == '/') { // You
					// can add other chars here
					found = false;
				}
			}
			return String.valueOf(chars);
		}
		return string;
	}



	/**
	 * Handles results from the picker (101) and camera (201) launches in this class. Each
	 * successful result posts an ImageSelectionEvent with a source tag and returns the URI; other
	 * codes, or a result that isn't OK, return null with no event.
	 */
	public static Uri onCameraActivityResult(int requestCode, int resultCode, Intent data, String selectedImagePath){
		Uri selectedImageUri = null;
		Log.i("Result code", Integer.toString(resultCode));
		Log.i("Request code", Integer.toString(requestCode));
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 101) { // Gallery
				selectedImageUri = data.getData();
				BusProvider.getInstance()
						.post(new ImageSelectionEvent(selectedImageUri, "prescription_gallery", selectedImagePath));

			} else if (requestCode == 201) { // Camera
				// "output" is the MediaStore.EXTRA_OUTPUT key, so this relies on the result intent
				// echoing back the extras; data and its extras must be non-null.
				selectedImageUri = ((Uri) data.getExtras().get("output"));
				BusProvider.getInstance()
						.post(new ImageSelectionEvent(selectedImageUri, "prescription_camera", selectedImagePath));
			}
		}
		return selectedImageUri;
	}

	public static void sendGoogleAnalyticsEvent(String eventName) {
		// The cast needs Zigy.getContext() to be the Zigy application object. The name is sent as
		// a screen view, not as an analytics event.
		Tracker tracker = ((Zigy) Zigy.getContext()).getTracker();
		try {
			tracker.setScreenName(eventName);
			tracker.send(new HitBuilders.ScreenViewBuilder().build());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void navigateToVault(Activity activity) {
		// Logged-in users go straight to the vault, with CLEAR_TOP reusing an existing instance.
		// Others see the login dialog with FwdOnLogin 3, which the login screen reads to decide
		// where to go next.
		if (LoginHelper.isUserLoggedIn()) {
			Intent i = new Intent(new Intent(activity, HealthExchangeActivity.class));
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(i);

		} else {
			Bundle b = new Bundle();
			b.putInt("FwdOnLogin", 3);
			launchLoginDialog(activity, b);
		}
	}

	/**
	 * Only checks that all three values exist. Unlike navigateToCure and navigateToCare, blank
	 * fe_id or branch_id still count as set here.
	 */
	public static boolean isPincodeSet() {
		String pincode = Pref.getStr("pref_pincode", null);
		String feId =Pref.getStr("fe_id",null);
		String branchId =Pref.getStr("branch_id",null);

		return pincode != null && feId != null && branchId != null;
	}

	/**
	 * Needs a saved pincode plus non-blank fe_id and branch_id, or the pincode dialog opens. Type
	 * "normal" or "tatkal", ignoring case, opens the cure zone; "shop" and any other type get
	 * different coming-soon dialogs. A missing type defaults to "Tatkal".
	 */
	public static void navigateToCure(Activity activity) {

		String pincode = Pref.getStr("pref_pincode", null);
		String feId = Pref.getStr("fe_id", "").trim();
		String branchId = Pref.getStr("branch_id", "").trim();
		String pincodeType = Pref.getStr("pref_pincode_type", "Tatkal");

		if (pincode != null && !feId.equals("") && !branchId.equals("")) {

			if (pincodeType.equalsIgnoreCase("normal") || pincodeType.equalsIgnoreCase("tatkal")) {
				activity.startActivity(new Intent(activity, CureZoneActivity.class));
			} else {

				if(pincodeType.equalsIgnoreCase("shop")){
					ComingSoonDialog.startDialog(activity, true, true);
				} else {
					ComingSoonDialog.startDialog(activity, false, true);
				}
			}
		} else {
			ChangePinCodeDialog.createDialog(activity, true, null, null);
		}

	}

	/**
	 * Same checks as navigateToCure, except that "shop" pincodes may also enter the care zone;
	 * every other type gets the coming-soon dialog.
	 */
	public static void navigateToCare(Activity activity) {

		String pincode = Pref.getStr("pref_pincode", null);
		String feId = Pref.getStr("fe_id", "").trim();
		String branchId = Pref.getStr("branch_id", "").trim();
		String pincodeType = Pref.getStr("pref_pincode_type", "Tatkal");

		if (pincode != null && !feId.equals("") && !branchId.equals("") ) {

			if (pincodeType.equalsIgnoreCase("normal") || pincodeType.equalsIgnoreCase("tatkal")
					||pincodeType.equalsIgnoreCase("shop")) {
				activity.startActivity(new Intent(activity, CareZoneActivity.class));
			} else {
				ComingSoonDialog.startDialog(activity, false, false);
			}
		} else {
			ChangePinCodeDialog.createDialog(activity, false, null, null);
		}

	}

	/**
	 * Reads the whole stream into memory and closes it, so the caller's stream can't be used
	 * afterwards. The bytes are then decoded twice, bounds first, which a stream could not be
	 * rewound for.
	 */
	public static Bitmap getThumbnail(InputStream input) throws IOException {
		int originalSize = 0;
		int originalWidth = 0, originalHeight = 0;
		Bitmap bitmap = null;

		BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
		onlyBoundsOptions.inJustDecodeBounds = true;
		onlyBoundsOptions.inDither = true;// optional
		onlyBoundsOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;// optional

		byte[] data = readAllBytes(input);
		input.close();
		BitmapFactory.decodeByteArray(data, 0, data.length, onlyBoundsOptions);

		originalWidth = onlyBoundsOptions.outWidth;
		originalHeight = onlyBoundsOptions.outHeight;
		// When the bounds decode fails, outWidth and outHeight are -1, so unreadable data gives
		// null.
		if ((originalWidth == -1) || (originalHeight == -1))
			return null;

		if (originalHeight > originalWidth)
			originalSize = originalHeight;
		else
			originalSize = originalWidth;

		// Integer division floors the ratio: a 5000 px side gives 5000/2048 = 2, so inSampleSize
		// is 2 and about 2500 px remain. A side of 2048 or less keeps ratio 1.
		double ratio = (originalSize > IMAGE_MAX_SIZE) ? (originalSize / IMAGE_MAX_SIZE)
				: 1.0;

		BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
		bitmapOptions.inSampleSize = getPowerOfTwoForSampleRatio(ratio);
		bitmapOptions.inDither = true; // optional
		bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;// optional
		bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, bitmapOptions);

		return bitmap;
	}

	/**
	 * Copies in 8 KB chunks until read returns -1; it leaves the stream open for the caller to
	 * close.
	 */
	private static byte[] readAllBytes(InputStream input) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = input.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	/**
	 * Places two decoded images side by side: width is the sum of both widths, height the larger
	 * height. 1000x800 and 900x1200 give 1900x1200, with the back image drawn starting at x =
	 * 1000.
	 */
	public static Bitmap processingBitmap(Uri frontImgBitmapUri, Uri backImgBitmapUri) throws IOException {

		Bitmap frontImgBitmap = decodeFileToBitmap(frontImgBitmapUri);
		Bitmap backImgBitmap = decodeFileToBitmap(backImgBitmapUri);


		int w, h;
		w = frontImgBitmap.getWidth() > backImgBitmap.getWidth() ? frontImgBitmap.getWidth() + backImgBitmap.getWidth() :
				frontImgBitmap.getWidth() + backImgBitmap.getWidth();
		h = frontImgBitmap.getHeight() > backImgBitmap.getHeight() ? frontImgBitmap.getHeight() :
				backImgBitmap.getHeight();

		Bitmap mergedBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

		Canvas comboImage = new Canvas(mergedBitmap);
		comboImage.drawBitmap(frontImgBitmap, 0f, 0f, null);
		comboImage.drawBitmap(backImgBitmap, frontImgBitmap.getWidth(), 0f, null);

		return mergedBitmap;
	}

	/**
	 * Same two-pass decode as the stream overload, but the URI is opened once for bounds and again
	 * for pixels instead of being buffered in memory.
	 */
	public static Bitmap getThumbnail(Uri uri) throws IOException {
		InputStream input = null;
		int originalSize = 0;
		int originalWidth = 0, originalHeight = 0;
		Bitmap bitmap = null;

		BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
		onlyBoundsOptions.inJustDecodeBounds = true;
		onlyBoundsOptions.inDither = true;// optional
		onlyBoundsOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;// optional
		try {
			input = Zigy.getContext().getContentResolver().openInputStream(uri);

			BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
		} finally {
			if (input != null)
				input.close();
		}

		originalWidth = onlyBoundsOptions.outWidth;
		originalHeight = onlyBoundsOptions.outHeight;
		if ((originalWidth == -1) || (originalHeight == -1))
			return null;

		// originalWidth and originalWidth are initiated as -1 so check for the
		// original size
		if (originalHeight > originalWidth)
			originalSize = originalHeight;
		else
			originalSize = originalWidth;

		// initializing the ratio toe identify how many time we need to sclae
		// down
		double ratio = (originalSize > IMAGE_MAX_SIZE) ? (originalSize / IMAGE_MAX_SIZE)
				: 1.0;

		BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
		bitmapOptions.inSampleSize = getPowerOfTwoForSampleRatio(ratio);
		bitmapOptions.inDither = true; // optional
		bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;// optional
		try {
			input = Zigy.getContext().getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(input, null, bitmapOptions);
		} finally {
			if (input != null)
				input.close();
		}
		return bitmap;
	}

	/**
	 * Rounds the ratio down to a power of two, since the decoder works in powers of two: 3.0 gives
	 * 2, 5.7 gives 4, and anything below 1 gives 1.
	 */
	public static int getPowerOfTwoForSampleRatio(double ratio) {
		int k = Integer.highestOneBit((int) Math.floor(ratio));

		if (k == 0)
			return 1;
		else
			return k;
	}

	/**
	 * Converts {@link Drawable} to {@link Bitmap}
	 * 
	 * @param drawable
	 *            the {@link Drawable}
	 * 
	 * @return the {@link Bitmap}
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap bitmap = null;

		// A BitmapDrawable's own bitmap is returned directly, so drawing on the result also
		// changes the drawable's bitmap.
		if (drawable instanceof BitmapDrawable) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			if (bitmapDrawable.getBitmap() != null) {
				return bitmapDrawable.getBitmap();
			}
		}

		// Drawables without an intrinsic size, such as plain colours, are drawn into a 1x1 bitmap.
		if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
			bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888); // Single
																			// color
																			// bitmap
																			// will
																			// be
																			// created
																			// of
																			// 1x1
																			// pixel
		} else {
			bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		}

		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * Scales down bitmap to a certain size
	 * 
	 * @param realImage
	 *            the {@link Bitmap}
	 * @param filter
	 *            true if bitmap needs to e filtered
	 * 
	 * @return the scaled down {@link Bitmap}
	 */
	public static Bitmap scaleDown(Bitmap realImage, boolean filter) {

		// Picks the ratio that makes the longer side exactly IMAGE_MAX_SIZE: 4096x3072 gives 0.5
		// and 2048x1536. A smaller image is enlarged instead; 1024x512 gives 2048x1024.
		float ratio = Math.min(
				(float) Util.IMAGE_MAX_SIZE / realImage.getWidth(),
				(float) Util.IMAGE_MAX_SIZE / realImage.getHeight());
		int width = Math.round(realImage.getWidth() * ratio);
		int height = Math.round(realImage.getHeight() * ratio);

		Bitmap newBitmap = Bitmap.createScaledBitmap(realImage, width, height,
				filter);
		return newBitmap;
	}

	/**
	 * CLEAR_TOP brings back an existing home screen and removes the activities above it.
	 */
	public static void launchHome(Context ctx) {

		Intent intentHome = new Intent(ctx,
				HomeCarouselActivity.class);
		intentHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		ctx.startActivity(intentHome);
	}

	public static void launchLoginDialog(Context ctx, Bundle extras) {
		Intent intent = new Intent(ctx, LoginDialogActivity.class);

		if (extras != null)
			intent.putExtras(extras);

		ctx.startActivity(intent);
	}

	/**
	 * Replaces the content placeholder with a new instance of the class, adding to the back stack
	 * only if the fragment asks for it. Commit is asynchronous, and any failure is logged and
	 * returns null.
	 */
	public static AbstractBaseFragment setFragment(Activity activity,
			Class<? extends AbstractBaseFragment> fragmentClass) {
		AbstractBaseFragment fragment = null;
		try {

			fragment = AbstractBaseFragment.getInstance(fragmentClass);
			FragmentTransaction fragmentTransaction = activity
					.getFragmentManager().beginTransaction();
			fragmentTransaction.replace(R.id.layoutContentPlaceholder,
					fragment);
			if (fragment.isAddToBackStack()) {
				fragmentTransaction.addToBackStack(null);
			}
			fragmentTransaction.commit();
		} catch (Exception e) {
			Log.e("Util", "Failed to set fragment", e);
			fragment = null;
		}
		return fragment;
	}

	/**
	 * To launch respective activity or handle url action Actions examples are
	 * cure or care etc passed inside android deeplink argurment
	 * 
	 * @param ctx
	 * @param action
	 */
	public static Intent handleDeeplinkAction(Context ctx, String action) {
		// Null or empty actions open notifications; text starting with "cure", "vault" or "care"
		// opens that zone. For "care", the part after '?' is passed on as ACTION, so "care?cat=5"
		// gives "cat=5". Links starting with http open outside the app and return null, as do all
		// other actions.
		Intent intent = null;
		if (action == null || action.isEmpty()) {
			intent = new Intent(ctx, NotificationsActivity.class);
		} else if (action.startsWith("cure")) {
			intent = new Intent(ctx, CureZoneActivity.class);
		} else if (action.startsWith("vault")) {
			intent = new Intent(ctx, HealthExchangeActivity.class);
		} else if (action.startsWith("care")) {
			intent = new Intent(ctx, CareZoneActivity.class);
				if(action.contains("?")) {
					String paramsStr = action.substring(action.indexOf("?") + 1);
					intent.putExtra("ACTION", paramsStr);
			}
		} else {
			if (action.startsWith("http")) {
				openUrlExternal(ctx, action);
			}
			return intent;
		}
		// Flags every intent returned from here as launched straight from a deep link.
		intent.putExtra("id_directly_launched ", true);
		return intent;
	}

	/**
	 * Parses birth dates in year-month-day form; it uses the default locale because no locale is
	 * given.
	 */
	private static final SimpleDateFormat dobDateFormat = new SimpleDateFormat(
			"yyyy-MM-dd");

	/**
	 * Age is the difference in years, minus one if this year's birthday has not yet come by day of
	 * year. A parse failure gives null.
	 */
	public static String getAge(String dateStr) {
		Calendar dob = Calendar.getInstance();
		Calendar today = Calendar.getInstance();
		String ageS = null;
		try {
			dob.setTime(dobDateFormat.parse(dateStr));
			int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
			if (today.get(Calendar.DAY_OF_YEAR) < dob.get(Calendar.DAY_OF_YEAR)) {
				age--;
			}
			Integer ageInt = new Integer(age);
			ageS = ageInt.toString();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return ageS;
	}

	/**
	 * Formatter for parsing {@link DateFormat} for documents.
	 */
	private static final SimpleDateFormat documentDateFormat = new SimpleDateFormat("dd MMM yyyy" ,Locale.US);

	/**
	 * Returns null when the text doesn't match "dd MMM yyyy".
	 */
	public static Date getDocumentDate(String dateStr) {
		Date date = null;
		try {
			date = documentDateFormat.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * The delete request is sent only after the user taps Yes; the callback receives the result.
	 */
	public static void onDeleteFamilyMember(Activity activity, final FamilyMember familyMemberToDelete, final ResponseCallback<ModelResponse> callback) {
		Util.showConfirmationDialog(activity,
				activity.getString(R.string.title_dialog_confirm_delete),
				activity.getString(R.string.msg_dialog_confirm_delete),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						DeleteFamilyMember.execute(familyMemberToDelete.getId(), callback);
					}
				});
	}

	/**
	 * As with family members, the document is deleted only after the user confirms.
	 */
	public static void onDeleteDocument(Activity activity, final Document documentToDelete,
										final ResponseCallback<ModelResponse> callback) {
		Util.showConfirmationDialog(activity,
				activity.getString(R.string.title_dialog_confirm_delete),
				activity.getString(R.string.msg_dialog_confirm_delete),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
										int which) {
						DeleteDocument.execute(documentToDelete.getId(), callback);
					}
				});
	}

	/**
	 * Opens on initDate, or on today when it is null. With setMaxDate, dates after the moment of
	 * the call can't be chosen.
	 */
	public static void showDatePicker(Activity activity,
			final DatePickerDialog.OnDateSetListener callback, Date initDate, boolean setMaxDate) {
		DatePickerDialog datePickerDialog;
		Calendar cal = Calendar.getInstance();
		if (initDate != null) {
			cal.setTime(initDate);
			datePickerDialog = new DatePickerDialog(activity, callback,
					cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
					cal.get(Calendar.DAY_OF_MONTH));
		} else {
			datePickerDialog = new DatePickerDialog(activity, callback,
					cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
					cal.get(Calendar.DAY_OF_MONTH));
		}
		//Set Max DAte To Current Date
		if(setMaxDate) {
			datePickerDialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
		}
		datePickerDialog.show();

	}

	/**
	 * Starts from the time already in the text view when it parses as "h:mm a", otherwise from
	 * now. It opens in 12-hour mode and writes the chosen time back in the same format.
	 */
	public static void showTimePicker(Context ctx, final TextView timePickerTextView) {

		Calendar initCal = Calendar.getInstance();
		String currentTimeStr = (timePickerTextView.getText().toString()).trim();
		try {
			initCal.setTime(TIME_DISPLAY_FORMAT.parse(currentTimeStr));
		} catch (ParseException e) {
			initCal.setTime(new Date());
		}

		TimePickerDialog timePickerDialog = new TimePickerDialog(ctx,
				new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						Calendar cal = Calendar.getInstance();
						cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
						cal.set(Calendar.MINUTE, minute);
						timePickerTextView.setText(TIME_DISPLAY_FORMAT.format(cal.getTime()));

					}
				}, initCal.get(Calendar.HOUR_OF_DAY), initCal.get(Calendar.MINUTE), false);


		timePickerDialog.show();
	}

	public static boolean isCameraSupported() {
		return Zigy.getContext().getPackageManager()
				.hasSystemFeature(PackageManager.FEATURE_CAMERA);
	}

	/**
	 * A code of 0 or less falls back to 201, the code that onCameraActivityResult treats as a
	 * camera result.
	 */
	public static void launchCustomCamera(Activity activity,  int customRequestCode){
		Intent cameraIntent = new Intent(activity, CameraActivity.class);
		activity.startActivityForResult(cameraIntent, (customRequestCode > 0 ? customRequestCode
				: 201));
	}

	/**
	 * Offers PDF, JPEG and PNG files. When a vendor file manager's pick action resolves, the
	 * chooser leads with it and lists the generic picker as an extra choice. Codes of 0 or less
	 * fall back to 101, and a toast appears if nothing can handle the request.
	 */
	public static void openFile(Activity activity, int customRequestCode) {

		String[] PDF_MIME_TYPES = new String[] { "application/pdf", "image/jpeg", "image/png"};

		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("*/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.putExtra(Intent.EXTRA_MIME_TYPES, PDF_MIME_TYPES);

		Intent chooserIntent = null;

		Intent sIntent = new Intent("com.sec.android.app.myfiles.PICK_DATA");
		sIntent.addCategory(Intent.CATEGORY_DEFAULT);

		if (activity.getPackageManager().resolveActivity(sIntent, 0) != null){
			// it is device with samsung file manager
			chooserIntent = Intent.createChooser(sIntent, "Select File");
			chooserIntent.putExtra(
					Intent.EXTRA_INITIAL_INTENTS,
					new Intent[] { intent });
		}
		else{
			chooserIntent = Intent.createChooser(intent, "Select File");
		}

		try {
			activity.startActivityForResult(
					chooserIntent,
					(customRequestCode > 0 ? customRequestCode
							: 101));
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(Zigy.getContext(),
					"No suitable File Manager was found.",
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Same chooser set-up as openFile, limited to JPEG and PNG images.
	 */
	public static void openImageFile(Activity activity, int customRequestCode) {

		String[] IMAGE_MIME_TYPES = new String[] { "image/jpeg", "image/png"};

		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.putExtra(Intent.EXTRA_MIME_TYPES, IMAGE_MIME_TYPES);

		Intent chooserIntent = null;

		Intent sIntent = new Intent("com.sec.android.app.myfiles.PICK_DATA");
		sIntent.putExtra("CONTENT_TYPE", "image/*");
		sIntent.addCategory(Intent.CATEGORY_DEFAULT);

		if (activity.getPackageManager().resolveActivity(sIntent, 0) != null){
			// it is device with samsung file manager
			chooserIntent = Intent.createChooser(sIntent, "Select Picture");
			chooserIntent.putExtra(
					Intent.EXTRA_INITIAL_INTENTS,
					new Intent[] { intent });
		}
		else{
			chooserIntent = Intent.createChooser(intent, "Select Picture");
		}

		try {
			activity.startActivityForResult(
					chooserIntent,
					(customRequestCode > 0 ? customRequestCode
							: 101));
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(Zigy.getContext(),
					"No suitable File Manager was found.",
					Toast.LENGTH_SHORT).show();
		}


	}

	/**
	 * Fills the field with the picked date in display format. The current text is parsed first, so
	 * text that fails to parse throws before the dialog opens and no picker appears. With
	 * setMaxDate, the day's midnight is also stored in timestamp.
	 */
	public static void showDatePicker(final Activity activity, final EditText input, boolean setMaxDate) {
		try {
			showDatePicker(activity, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					Calendar cal = Calendar.getInstance();
					cal.set(year, monthOfYear, dayOfMonth);

					if (setMaxDate)
						Util.timestamp = Util.componentTimeToTimestamp(year,
								monthOfYear,
								dayOfMonth, 0, 0);

					input.setText(DISPLAY_DATE_FORMAT.format(cal.getTime()));
				}
			}, ( input.getText().length() > 0 ? DISPLAY_DATE_FORMAT.parse(input.getText().toString()) : null)
					, setMaxDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts the merge screen with request code 1. FrontImagePath is added only when a front image
	 * is given.
	 */
	public static void launchPrescriptionMerge(Activity activity, boolean basicOptionsOnly, boolean uploadImage,
											   Uri optionalFrontImageUri) {
		Intent i = new Intent(activity, PrescriptionMergeActivity.class);
		if(optionalFrontImageUri != null) {
			i.putExtra("FrontImagePath", optionalFrontImageUri.toString());
		}
		i.putExtra("UploadImage", uploadImage);
		i.putExtra("BasicOptionsOnly", basicOptionsOnly);
		activity.startActivityForResult(i, 1);
	}

	/**
	 * True when the category name contains "prescription", ignoring case. A null category gives
	 * false.
	 */
	public static boolean isPrescriptionCategory(DocumentCategory documentCategory) {

		return (documentCategory != null &&
				documentCategory.name.toLowerCase().contains("prescription"));

	}

	/**
	 * Set just before the cart request is sent and cleared when it ends in success or failure, so
	 * only one fetch runs at a time. A call made while one is pending is silently skipped.
	 */
	public static AtomicBoolean isCartRequestInProgress = new AtomicBoolean();
	public static void getCart(Context ctx) {
		Log.e("CRP", "" + isCartRequestInProgress);
		if(!isCartRequestInProgress.get()) {
			ModelAddOrUpdateCart.GetCartRequestModel request = new ModelAddOrUpdateCart.GetCartRequestModel();
			request.pincode = Pref.getStr("pref_pincode", "");
			// A stored quote id is sent only when present and non-empty; it must be numeric or
			// parseLong throws.
			if(Pref.getStr("pref_quote_id", null) != null
					&& !Pref.getStr("pref_quote_id", null).isEmpty()) {
				request.quoteId = Long.parseLong(Pref.getStr("pref_quote_id", null));
			}
			request.token = Pref.getStr("pref_token", "");
			request.deliveryMode = 0;
			isCartRequestInProgress.set(true);
			// With a context the app's ResponseCallback is used; without one a plain Retrofit
			// callback is used. Both end in the same handlers below.
			if(ctx != null) {
				ModelAddOrUpdateCart.getCart(request, new ResponseCallback<Cart>(ctx) {

					@Override
					public void successCall(Cart cart, Response response) {
						onCartSuccess(cart);
					}

					@Override
					public void failure(RetrofitError retrofitError) {
						onCartFailure(retrofitError);
					}
				});
			} else {
				ModelAddOrUpdateCart.getCart(request, new Callback<Cart>() {

					@Override
					public void success(Cart cart, Response response) {
						onCartSuccess(cart);
					}

					@Override
					public void failure(RetrofitError retrofitError) {
						onCartFailure(retrofitError);
					}
				});
			}
		}
	}

	/**
	 * Clears the in-flight flag first so a listener may fetch again, then stores the cart, empties
	 * the details page and tells subscribers to refresh.
	 */
	private static void onCartSuccess(Cart cart) {
		isCartRequestInProgress.set(false);
		PrefHelper.setCart(cart);
		PrefHelper.emptyUserDetailsPageInfo();
		CartRefreshEvent e = new CartRefreshEvent();
		BusProvider.getInstance().post(e);
	}

	/**
	 * Still posts CartRefreshEvent after a failure, so screens waiting on the cart stop waiting
	 * even though nothing changed.
	 */
	private static void onCartFailure(RetrofitError retrofitError) {
		isCartRequestInProgress.set(false);
		retrofitError.printStackTrace();
		CartRefreshEvent e = new CartRefreshEvent();
		BusProvider.getInstance().post(e);
	}

	/**
	 * Care cart rows read this flag and skip posting quantity changes while it is true.
	 */
	public static AtomicBoolean isItemUpdateRequestInProgress = new AtomicBoolean();

	public static void logUserForCrashlytics() {
		try {
			// User details are attached only when an email is stored; the name is first and last
			// name joined with a space.
			final String email = Pref.getStr("pref_email", null);
			if (email != null) {
				Crashlytics.setUserIdentifier(Pref.getStr("pref_user_id", null));
				Crashlytics.setUserEmail(email);
				Crashlytics.setUserName(Pref.getStr("pref_first_name", "") + " " + Pref.getStr("pref_last_name", ""));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String MD5Password(String password){
		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		md.update(password.getBytes());

		byte byteData[] = md.digest();

		//convert the byte to hex format
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < byteData.length; i++) {
			// Adding 0x100 forces three hex digits, and dropping the first keeps two, zero-padded:
			// byte 0x0a becomes "10a", then "0a". Sixteen bytes give 32 lower-case hex characters.
			sb.append(Integer.toString((byteData[i] & 0xff) + 0x100, 16).substring(1));
		}

		return sb.toString();
	}

	public static void openUrlExternal(Context ctx, String url) {

		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
		// NEW_TASK lets this start from a non-activity context, and MULTIPLE_TASK, paired with
		// NEW_DOCUMENT, opens the viewer in its own task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

		ctx.startActivity(intent);
	}
}
