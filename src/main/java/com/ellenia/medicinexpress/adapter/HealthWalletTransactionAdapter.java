/*
 * Lists health wallet transactions as one card per order: its id, creation time, status, payment
 * mode, total, and the amounts paid from the health wallet and from paidFromZigyMoney. Rejected
 * orders, matched without regard to case, get a distinct border and orange status text; all other
 * orders get a white card with light-black status text. Each of the two refund lines appears only
 * when its value, run through Util.zeroIfNull, is non-zero. Row views are recycled through a
 * ViewHolder kept in the row's tag.
 */
package com.ellenia.medicinexpress.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ellenia.medicinexpress.model.ModelHealthWalletTransactions;
import com.ellenia.medicinexpress.utility.Util;
import com.ellenia.medicinexpress.views.ZigyTextView;
import com.pmhlc.zigy.R;

import java.util.List;

public class HealthWalletTransactionAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    private Context context;
    private List<ModelHealthWalletTransactions.Orders> orderedMedicineList;


    private boolean isOrderRejected = false;

    public HealthWalletTransactionAdapter(Context context, List<ModelHealthWalletTransactions.Orders> orderedMedicineList) {
        this.context = context;
        this.orderedMedicineList = orderedMedicineList;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return orderedMedicineList.size();
    }

    @Override
    public ModelHealthWalletTransactions.Orders getItem(int position) {
        return orderedMedicineList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    /**
     * Binds a health wallet transaction row (row_my_health_wallet_transactions.xml).
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View myOrderView = convertView;
        ViewHolder viewHolder;

        ModelHealthWalletTransactions.Orders boughtMedicine = getItem(position);

        // A null convertView means a new card is inflated and its views are cached in a holder;
        // otherwise the holder stored in the tag is reused.
        if (convertView == null) {
            myOrderView = mLayoutInflater.inflate(R.layout.row_my_health_wallet_transactions, null);
            viewHolder = new ViewHolder();

            viewHolder.orderId = (ZigyTextView) myOrderView.findViewById(R.id.my_orders_order_id);
            viewHolder.orderedOn = (ZigyTextView) myOrderView.findViewById(R.id.my_orders_ordered_on);
            viewHolder.status = (ZigyTextView) myOrderView.findViewById(R.id.my_orders_status);
            viewHolder.timeEditToLeft = (ZigyTextView) myOrderView.findViewById(R.id.my_orders_myorders_time_left_to_edit);

            viewHolder.paymentMode = (ZigyTextView) myOrderView.findViewById(R.id.my_orders_payment_method);
            viewHolder.amount = (ZigyTextView) myOrderView.findViewById(R.id.my_orders_amount);

            viewHolder.paidFrmHealthWallet = (ZigyTextView) myOrderView.findViewById(R.id.my_orders_paid_wallet);
            viewHolder.paidFromZigyMoney = (ZigyTextView) myOrderView.findViewById(R.id.my_orders_paid_zigy_money);
            viewHolder.urMoneyRefunded = (ZigyTextView) myOrderView.findViewById(R.id.my_orders_urmoney_refunded);
            viewHolder.zigyMoneyRefunded = (ZigyTextView) myOrderView.findViewById(R.id.my_orders_zigy_money_refunded);
            viewHolder.urMoneyRefundedLabel = (ZigyTextView) myOrderView.findViewById(R.id.urmoney_refunded_label);
            viewHolder.zigyMoneyRefundedLabel = (ZigyTextView) myOrderView.findViewById(R.id.zigy_money_refunded_label);

            myOrderView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) myOrderView.getTag();
        }

        // The match ignores case, so "Rejected" and "REJECTED" both count. Both branches set the
        // background and the status colour, so a recycled card from a rejected order does not keep
        // its orange styling.
        if (boughtMedicine.orderStatus.equalsIgnoreCase("rejected")) {
            isOrderRejected = true;
            myOrderView.setBackground(ContextCompat.getDrawable(context, R.drawable.round_corner_reject_order_border));
            viewHolder.status.setTextColor(context.getResources().getColor(R.color.orange));
        } else {
            isOrderRejected = false;
            myOrderView.setBackground(ContextCompat.getDrawable(context, R.drawable.round_corner_white_card));
            viewHolder.status.setTextColor(context.getResources().getColor(R.color.light_black));
        }

        viewHolder.orderId.setText(boughtMedicine.order);


        viewHolder.orderedOn.setText(Util.getDateWithTime(boughtMedicine.created_at));

        viewHolder.status.setText(boughtMedicine.orderStatus);


        // orderTotal arrives as a string and is parsed to float before formatting, so "120.5" is
        // shown as "120.50".
        viewHolder.amount.setText(String.format("%.2f", Util.zeroIfNull(Float.parseFloat(boughtMedicine.orderTotal))));
        viewHolder.paymentMode.setText(boughtMedicine.payment_mode);

        // Unlike the refund fields, the two paid amounts are never hidden here and are shown to
        // two decimals even when zero.
        viewHolder.paidFrmHealthWallet.setText(String.format("%.2f", Util.zeroIfNull(boughtMedicine.paidFromHealthWallet)));
        viewHolder.paidFromZigyMoney.setText(String.format("%.2f", Util.zeroIfNull(boughtMedicine.paidFromZigyMoney)));

        // Value and label are hidden or shown together, so a zero refund leaves no empty label;
        // both branches set visibility, which resets recycled cards.
        if (Util.zeroIfNull(boughtMedicine.UrMoneyRefunded) != 0) {
            viewHolder.urMoneyRefunded.setText(String.format("%.2f", Util.zeroIfNull(boughtMedicine.UrMoneyRefunded)));
            viewHolder.urMoneyRefunded.setVisibility(View.VISIBLE);
            viewHolder.urMoneyRefundedLabel.setVisibility(View.VISIBLE);
        } else {
            viewHolder.urMoneyRefunded.setVisibility(View.GONE);
            viewHolder.urMoneyRefundedLabel.setVisibility(View.GONE);
        }
        if (Util.zeroIfNull(boughtMedicine.ZigymoneyRefunded) != 0) {
            viewHolder.zigyMoneyRefunded.setText(String.format("%.2f", Util.zeroIfNull(boughtMedicine.ZigymoneyRefunded)));
            viewHolder.zigyMoneyRefunded.setVisibility(View.VISIBLE);
            viewHolder.zigyMoneyRefundedLabel.setVisibility(View.VISIBLE);
        } else {
            viewHolder.zigyMoneyRefunded.setVisibility(View.GONE);
            viewHolder.zigyMoneyRefundedLabel.setVisibility(View.GONE);
        }


        return myOrderView;
    }


    /**
     * Holds a card's views, found once at inflation and reused through the row tag.
     */
    public static class ViewHolder {
        ZigyTextView orderId, orderedOn, status, amount, paymentMode, timeEditToLeft,
                paidFrmHealthWallet, paidFromZigyMoney, urMoneyRefunded, zigyMoneyRefunded,
                urMoneyRefundedLabel, zigyMoneyRefundedLabel;
    }


}
