/*
 * Fills a list of the user's orders, one row per MyOrderHeader, recycling rows through the
 * ViewHolder tag pattern. Each row shows the order ID, status, total amount with two decimals,
 * creation date and payment mode. Rejected orders get a separate card background and an orange
 * status colour.
 */
package com.ellenia.medicinexpress.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ellenia.medicinexpress.model.ModelGetMyOrdersList.MyOrderHeader;
import com.ellenia.medicinexpress.utility.Util;
import com.ellenia.medicinexpress.views.ZigyTextView;
import com.pmhlc.zigy.R;

import java.util.List;

/**
 * 
 * Adapter class for  My Orders List
 *
 */
public class MyOrderListAdapter extends BaseAdapter{
	private LayoutInflater mLayoutInflater;
	private List<MyOrderHeader> orderedMedicineList;
	private Context context;
	private boolean isOrderRejected = false;
    public MyOrderListAdapter(Context context,
                                    List<MyOrderHeader> orderedMedicineList) {
			this.context = context;
			this.orderedMedicineList = orderedMedicineList;

		mLayoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

	public int getCount() {
		return orderedMedicineList.size();
	}

	public MyOrderHeader getItem(int position) {
		return orderedMedicineList.get(position);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		MyOrderHeader boughtMedicine = getItem(position);
		// Creating a view holder class
		ViewHolder holder;
		// check if convertView is null then inflate a new row
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.row_my_order_item,
					null);
			holder = new ViewHolder();
			holder.orderId = (ZigyTextView) convertView
					.findViewById(R.id.my_orders_order_id);
			holder.orderedOn = (ZigyTextView) convertView
					.findViewById(R.id.my_orders_ordered_on);
			holder.status = (ZigyTextView) convertView
					.findViewById(R.id.my_orders_status);	
			holder.timeEditToLeft = (ZigyTextView) convertView
					.findViewById(R.id.my_orders_myorders_time_left_to_edit);
			holder.paymentMode =(ZigyTextView)convertView.findViewById(R.id.my_orders_payment_method);
			holder.amount = (ZigyTextView)convertView.findViewById(R.id.my_orders_amount);			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The status test ignores case. Both branches set the background and text colour because a
		// recycled row keeps whatever styling its last order gave it. isOrderRejected is
		// overwritten on each bind, so it reflects only the most recently bound row.
		if (boughtMedicine.getOrder_status().equalsIgnoreCase("rejected")) {
			isOrderRejected = true;
			convertView.setBackground(ContextCompat.getDrawable(context, R.drawable.round_corner_reject_order_border));
			holder.status.setTextColor(context.getResources().getColor(R.color.orange));
		} else {
			isOrderRejected = false;
			convertView.setBackground(ContextCompat.getDrawable(context, R.drawable.round_corner_white_card));
			holder.status.setTextColor(context.getResources().getColor(R.color.light_black));
		}
		holder.orderId.setText(boughtMedicine.getOrder_increment_id());		
		holder.status.setText(boughtMedicine.getOrder_status());
		// Parses the amount string as a float and formats it to two decimals in the default
		// locale, so "150.5" becomes "150.50". A null or non-numeric value throws here.
		holder.amount.setText(String.format("%.2f",Float.parseFloat(boughtMedicine.show_total_amount)));
		// created_at must be a numeric string, since Long.parseLong throws otherwise. The number
		// is passed unchanged to Util.getDateWithTime.
		holder.orderedOn.setText(Util.getDateWithTime(Long.parseLong(boughtMedicine.getCreated_at())));
		// A null payment mode blanks the text so a recycled row does not keep the previous order's
		// mode.
		if(boughtMedicine.getPayment_mode() != null){
			holder.paymentMode.setText(boughtMedicine.getPayment_mode());
		}else if(boughtMedicine.getPayment_mode() == null){
			holder.paymentMode.setText("");
		}
		return convertView;
	}
	
	/**
	 * View holder class
	 * 
	 */
	public static class ViewHolder {
		public ZigyTextView orderId;		
		public ZigyTextView status;
		public ZigyTextView timeEditToLeft;
		public ZigyTextView orderedOn;
		public ZigyTextView amount;
		public ZigyTextView paymentMode;
	}

	@Override
	public long getItemId(int position) {
		// Every position reports the same id, 0.
		return 0;
	}
}
