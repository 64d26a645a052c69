/*
 * Dialog where a user enters an email and an order id to look up that order's status. The
 * constructor registers on the bus and loads the message strings. createTrackOrderDialog must be
 * called next, because it finds the views that every click path uses. Go, or an editor action in
 * the order id field, checks the inputs in a fixed order and then calls
 * ModelTrackOrder.trackOrder. Its callback shows the status and switches between a login button
 * and an order detail button. A LoginEvent on the bus, or tapping order detail, closes the dialog
 * and opens MyOrdersActivity.
 */
package com.ellenia.medicinexpress.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellenia.medicinexpress.activity.MyOrdersActivity;
import com.ellenia.medicinexpress.event.LoginEvent;
import com.ellenia.medicinexpress.helper.LoginHelper;
import com.ellenia.medicinexpress.model.ModelTrackOrder;
import com.ellenia.medicinexpress.utility.BusProvider;
import com.ellenia.medicinexpress.utility.Pref;
import com.ellenia.medicinexpress.utility.Util;
import com.ellenia.medicinexpress.views.ZigyTextView;
import com.pmhlc.zigy.R;
import com.squareup.otto.Subscribe;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TrackOrderDialog implements android.view.View.OnClickListener {

	/**
	 * An order id shorter than this is refused without a request: "12345678" (8 characters) fails
	 * and "123456789" passes. There is no upper limit.
	 */
	private static final int ORDERID_MIN_LENGTH = 9;

	/* ------------------- VIEWS ------------------- */

	private Dialog trackOrderDialog;
	private Context mContext;
	
	private EditText emailId, orderId;
	private Button  loginBtn, orderDetailBtn, goBtn;
	private ImageView closeBtn;
	private View statusView;
	private ZigyTextView statusTextView;

	/**
	 * Set only when a lookup succeeds without an error flag. showOrderDetail calls toString on it,
	 * and the detail button gets a listener only in that same branch, so it is set before it is
	 * read.
	 */
	private Long orderIdText;
	private String errorMessageText, invalidEmailMessageText, emptyOrderIdMessageText, invalidOrderIdMessageText, emptyEmailOrderIdMessageText;

	/* ------------------- CONSTRUCTOR ------------------- */
	
	public TrackOrderDialog(Context context) {
		// The bus registration lasts until dismissDialog. While registered, this instance receives
		// every LoginEvent.
		BusProvider.getInstance().register(this);
		mContext = context;
		errorMessageText = mContext.getString(R.string.track_error_message);
		invalidEmailMessageText = mContext.getString(R.string.invalid_email_message);
		emptyOrderIdMessageText = mContext.getString(R.string.empty_oder_id_message);
		invalidOrderIdMessageText = mContext.getString(R.string.invalid_oder_id_message);
		emptyEmailOrderIdMessageText = mContext.getString(R.string.fill_email_order_id_message);
	}


	/**
	 * Function to create the track order dialog
	 */
	public void createTrackOrderDialog() {
		creatingDialog();
	}

	/**
	 * This function creates the track order dialog
	 */
	private void creatingDialog() {

		trackOrderDialog = new Dialog(mContext, R.style.DialogStyle);
		// The dialog cannot be closed with back or an outside touch. It closes only through paths
		// that call dismissDialog, so the bus unregister always runs.
		trackOrderDialog.setCancelable(false);
		trackOrderDialog.setContentView(R.layout.dialog_track_order);
		trackOrderDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		emailId = (EditText) trackOrderDialog.findViewById(R.id.email_id);
		orderId = (EditText) trackOrderDialog.findViewById(R.id.order_id);
		loginBtn = (Button) trackOrderDialog.findViewById(R.id.login_btn);
		orderDetailBtn = (Button) trackOrderDialog.findViewById(R.id.order_detail_btn);
		goBtn = (Button) trackOrderDialog.findViewById(R.id.go_btn);
		closeBtn = (ImageView) trackOrderDialog.findViewById(R.id.close_button);
		statusView = trackOrderDialog.findViewById(R.id.status_layout);
		statusTextView = (ZigyTextView)trackOrderDialog.findViewById(R.id.tracking_status);

		// The login button has no listener until showLoginButton runs, so tapping it before a
		// lookup does nothing.
		hideOrderDetailBtn();

		// Any editor action on the order id field runs the same checks as the Go button, and
		// returning true consumes the action.
		orderId.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				goBtn.performClick();
				return true;
			}
		});

		closeBtn.setOnClickListener(this);
		goBtn.setOnClickListener(this);
		trackOrderDialog.show();
	}

	private void dismissDialog() {
		trackOrderDialog.dismiss();
		BusProvider.getInstance().unregister(this);
	}
	
	@Override
	public void onClick(View v) {

		// Views are matched by identity. The login and detail buttons reach here only while
		// showLoginButton or showOrderButton has set this listener on them.
		if (v == closeBtn) {
			dismissDialog();
		} else if (v == goBtn) {
			trackOrder();
		} else if (v == loginBtn) {
			Util.launchLoginDialog(mContext, null);
		} else if (v == orderDetailBtn) {
			showOrderDetail();
		}

		
	}

	private void trackOrder() {

		String email = emailId.getText().toString();
		String orderIncrementId = orderId.getText().toString();

		// The checks run in order and only the first failing one shows a message. For example, a
		// valid email with order id "1234" passes the first three checks and fails the length
		// check. The network check comes last, so bad input is reported even when offline.
		if(orderIncrementId.isEmpty() && email.isEmpty()){
			Toast.makeText(mContext, emptyEmailOrderIdMessageText, Toast.LENGTH_SHORT).show();
		}else if (!Util.isEmailValid(email)) {
			Toast.makeText(mContext, invalidEmailMessageText, Toast.LENGTH_SHORT).show();
		}else if (orderIncrementId.isEmpty()){
			Toast.makeText(mContext, emptyOrderIdMessageText, Toast.LENGTH_SHORT).show();
		}else if(orderIncrementId.length() < ORDERID_MIN_LENGTH){
			Toast.makeText(mContext, invalidOrderIdMessageText, Toast.LENGTH_SHORT).show();
		} else if (!Util.isNetworkAvailable(mContext)) {
			Toast.makeText(mContext, "Please check your internet connection", Toast.LENGTH_SHORT).show();
		} else {
			Callback<ModelTrackOrder.TrackOrderModel> trackOrderModelCallback = new Callback<ModelTrackOrder.TrackOrderModel>() {
				@Override
				public void success(ModelTrackOrder.TrackOrderModel trackOrderModel, Response response) {

					// Only a status equal to "200", ignoring case, changes the UI. Any other
					// status gives no message and leaves the dialog as it was.
					if (trackOrderModel.status.equalsIgnoreCase("200")) {
						// An error flag clears any earlier result and its detail button, then
						// offers login when the user is logged out.
						if(trackOrderModel.data.error){
							hideOrderDetailBtn();
							hideStatus();
							showLoginButton();
							Toast.makeText(mContext, errorMessageText, Toast.LENGTH_SHORT).show();
						}else{
							orderIdText = trackOrderModel.data.orderId;
							showStatus(trackOrderModel.data.status);
							// When logged in, the detail button appears only if showOrderButton's
							// email check passes. Otherwise the buttons keep their previous state.
							if(LoginHelper.isUserLoggedIn()){
								showOrderButton();
							}else{
								showLoginButton();
							}
						}
					}
				}
				// A network or parse failure is ignored: there is no message and the UI is
				// unchanged.
				@Override
				public void failure(RetrofitError retrofitError) {
				}
			};

			ModelTrackOrder.trackOrder(email, orderIncrementId, trackOrderModelCallback);
		}
	}

	private void hideOrderDetailBtn(){
		orderDetailBtn.setVisibility(View.GONE);
	}
	/**
	 * The detail button is offered only when the saved login email equals the typed email,
	 * ignoring case.
	 */
	private void showOrderButton(){

		if(Pref.getStr("pref_email","").equalsIgnoreCase(emailId.getText().toString())){
			loginBtn.setVisibility(View.GONE);
			orderDetailBtn.setVisibility(View.VISIBLE);
			loginBtn.setOnClickListener(null);
			orderDetailBtn.setOnClickListener(this);
		}

	}

	/**
	 * When the user is logged in, this only hides the login button and leaves the detail button's
	 * visibility as it was.
	 */
	private void showLoginButton(){
		if(!LoginHelper.isUserLoggedIn()){
			loginBtn.setVisibility(View.VISIBLE);
			orderDetailBtn.setVisibility(View.GONE);
			loginBtn.setOnClickListener(this);
			orderDetailBtn.setOnClickListener(null);
		}else{
			loginBtn.setVisibility(View.GONE);
			loginBtn.setOnClickListener(null);
		}
	}

	private void showStatus(String status){
		statusTextView.setText(status);
		statusView.setVisibility(View.VISIBLE);
	}

	private void hideStatus(){
		statusView.setVisibility(View.GONE);
	}

	/**
	 * Dismissing first unregisters from the bus before control passes to MyOrdersActivity.
	 */
	private void showOrderDetail() {
		dismissDialog();
		Intent intent = new Intent(mContext, MyOrdersActivity.class);
		intent.putExtra("intent_launch", "launch_order_detail");
		intent.putExtra("id_directly_launched ", true);
		intent.putExtra("order_increment_id ", orderId.getText().toString());
		intent.putExtra("intent_order_id", orderIdText.toString());
		mContext.startActivity(intent);
	}

	/**
	 * Any LoginEvent received while registered lands here, whichever screen started the login.
	 */
	private void showOrderList() {
		dismissDialog();
		Intent intent = new Intent(mContext, MyOrdersActivity.class);
		mContext.startActivity(intent);
	}

	@Subscribe
	public void onLoginEvent(LoginEvent event)
	{
		showOrderList();
	}
}
