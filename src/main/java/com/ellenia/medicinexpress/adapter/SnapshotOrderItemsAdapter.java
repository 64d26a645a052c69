/*
 * Lists the medicines of an order snapshot. Each row shows the name, a prescription warning,
 * potency, pack details, supplier, amount and an optional auto-reorder line. Rows reuse a
 * ViewHolder kept in the view's tag, and every bind sets both the shown and the hidden state of
 * the optional parts so recycled rows carry nothing over. Edit and delete taps go to the hosting
 * fragment through SnapshotRowListener with the row index, while the certificate button opens a
 * CertificateDialog directly.
 */
package com.ellenia.medicinexpress.adapter;

import android.app.Fragment;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ellenia.medicinexpress.dialogs.CertificateDialog;
import com.ellenia.medicinexpress.model.OrderFormMedicine;
import com.ellenia.medicinexpress.utility.Util;
import com.ellenia.medicinexpress.views.ZigyTextView;
import com.pmhlc.zigy.R;

import java.util.List;

public class SnapshotOrderItemsAdapter extends ArrayAdapter<OrderFormMedicine> {

    private List<OrderFormMedicine> boughtMedicineList;
    private LayoutInflater minInflater;
    private Context mContext;
    SnapshotRowListener listener;

    /**
     * Implemented by the fragment handed to the constructor; both methods receive the list index
     * of the tapped row.
     */
    public interface SnapshotRowListener {
        void snapshotRowDeleteClicked(int index);

        void snapshotRowEditClicked(int index);
    }

    /**
     * The fragment must implement SnapshotRowListener, or the cast throws ClassCastException here.
     * The same list is given to the superclass and kept in boughtMedicineList, which getCount and
     * getItem read.
     */
    public SnapshotOrderItemsAdapter(Context context, Fragment fragment, int resource, List<OrderFormMedicine> boughtMedicineList) {
        super(context, resource, boughtMedicineList);
        listener = (SnapshotRowListener) fragment;
        minInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        this.boughtMedicineList = boughtMedicineList;
        mContext = context;

    }

    @Override

    public int getCount() {
        // Counts the list kept from the constructor, so entries added to it or removed from it
        // show up after notifyDataSetChanged.
        return boughtMedicineList.size();
    }

    @Override
    public OrderFormMedicine getItem(int position) {
        return boughtMedicineList.get(position);
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {


        // Declared final so the click listeners below can use this row's medicine.
        final OrderFormMedicine boughtMedicine = getItem(position);
        View snapshotOrderView = view;
        final ViewHolder viewHolder;
        // The first time a row is inflated, all of its child views are looked up once and cached
        // in the ViewHolder.
        if (view == null) {
            snapshotOrderView = minInflater.inflate(R.layout.row_snapshot_order, null);
            viewHolder = new ViewHolder();
            viewHolder.viewAutoreorderDivider = snapshotOrderView.findViewById(R.id.viewAutoreorderDivider);
            viewHolder.medicineHolderTypeImage = (ImageView) snapshotOrderView.findViewById(R.id.cure_zone_fragment_order_snapshot_medicine_holder_type);
            viewHolder.medicineName = (ZigyTextView) snapshotOrderView.findViewById(R.id.cure_zone_fragment_order_snapshot_medicine_name);
            viewHolder.medicineWarningImage = (ImageView) snapshotOrderView.findViewById(R.id.cure_zone_fragment_order_snapshot_warning);
            viewHolder.medicineWarning = (ZigyTextView) snapshotOrderView.findViewById(R.id.cure_zone_fragment_order_snapshot_warning_text);
            viewHolder.potency = (ZigyTextView) snapshotOrderView.findViewById(R.id.cure_zone_fragment_order_snapshot_potency_amount);
            viewHolder.soldIn = (ZigyTextView) snapshotOrderView.findViewById(R.id.cure_zone_fragment_order_snapshot_medicine_content_holder);
            viewHolder.specification = (ZigyTextView) snapshotOrderView.findViewById(R.id.cure_zone_fragment_order_snapshot_medicine_amount);
            viewHolder.unit = (ZigyTextView) snapshotOrderView.findViewById(R.id.cure_zone_fragment_order_snapshot_number_of_units);
            viewHolder.soldBy = (ZigyTextView) snapshotOrderView.findViewById(R.id.cure_zone_fragment_order_snapshot_seller_company_name);
            viewHolder.amount = (ZigyTextView) snapshotOrderView.findViewById(R.id.cure_zone_fragment_order_snapshot_total_amount_text);
            viewHolder.autoReorderLayout = (RelativeLayout) snapshotOrderView.findViewById(R.id.cure_zone_fragment_order_snapshot_auto_reorder);
            viewHolder.autoReorderDays = (ZigyTextView) snapshotOrderView.findViewById(R.id.cure_zone_fragment_order_snapshot_time_interval);
            viewHolder.editLayout = (ImageButton) snapshotOrderView.findViewById(R.id.raw_snapshot_order_edit);
            viewHolder.deleteLayout = (ImageButton) snapshotOrderView.findViewById(R.id.raw_snapshot_order_delete);
            viewHolder.certificateLayout = (ImageButton) snapshotOrderView.findViewById(R.id.raw_snapshot_order_certificate);
            viewHolder.autoReorderUnit = (ZigyTextView) snapshotOrderView.findViewById(R.id.cure_zone_fragment_order_snapshot_reorder_number_of_units);
            snapshotOrderView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) snapshotOrderView.getTag();

        }

        Util.setSoldIn(Util.emptyIfNull(boughtMedicine.getSoldIn()), viewHolder.medicineHolderTypeImage);
        viewHolder.medicineName.setText(boughtMedicine.getMedicineName());

        // Both branches set visibility because a recycled row may still show the warning of a
        // previous medicine.
        if (boughtMedicine.isPrescriptionNeeded()) {
            viewHolder.medicineWarning.setVisibility(View.VISIBLE);
            viewHolder.medicineWarningImage.setVisibility(View.VISIBLE);
            viewHolder.medicineWarningImage.setImageResource(R.drawable.warning_ico);
            // The warning text comes from a string resource, and the warning image is set again on
            // each bind along with its visibility.
            viewHolder.medicineWarning.setText(mContext.getResources().getString(R.string.cure_zone_fragment_order_snapshot_warning_message));
        } else {
            viewHolder.medicineWarning.setVisibility(View.GONE);
            viewHolder.medicineWarningImage.setVisibility(View.GONE);

        }
        viewHolder.potency.setText(Util.getPotencyText(boughtMedicine.getPotency()));
        viewHolder.soldIn.setText(boughtMedicine.getSpecification());
        viewHolder.specification.setText(boughtMedicine.getQty_per_pack());
        viewHolder.unit.setText(boughtMedicine.getUnit());
        // getAvailableMedicine() must be non-null for every row, since the supplier name and the
        // amount are read from it directly.
        viewHolder.soldBy.setText(boughtMedicine.getAvailableMedicine().supplierName);
        // The amount shows two decimals in the default locale, so 12.5 appears as "12.50".
        viewHolder.amount.setText(String.format("%.2f", boughtMedicine.getAvailableMedicine().amount));

        // With reorder selected and 7 reorder days, the row reads "Every 7 days". Otherwise the
        // texts are cleared and the layout, texts and divider are hidden, so nothing carries over
        // from a recycled row.
        if (boughtMedicine.isReorderSelected()) {
            viewHolder.autoReorderLayout.setVisibility(View.VISIBLE);
            viewHolder.autoReorderDays.setText("Every " + boughtMedicine.getReorderDays() + " days");
            viewHolder.autoReorderUnit.setText(boughtMedicine.getReorderUnit());
            viewHolder.autoReorderDays.setVisibility(View.VISIBLE);
            viewHolder.autoReorderUnit.setVisibility(View.VISIBLE);
            viewHolder.viewAutoreorderDivider.setVisibility(View.VISIBLE);
        } else {
            viewHolder.autoReorderLayout.setVisibility(View.GONE);
            viewHolder.autoReorderDays.setText("");
            viewHolder.autoReorderUnit.setText("");
            viewHolder.autoReorderDays.setVisibility(View.GONE);
            viewHolder.autoReorderUnit.setVisibility(View.GONE);
            viewHolder.viewAutoreorderDivider.setVisibility(View.GONE);

        }
        // Listeners are set again on every bind so a recycled row reports its current position
        // rather than the one it was created for.
        viewHolder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Util.clearOrderIds runs before the listener is told about the deletion.
                Util.clearOrderIds();
                listener.snapshotRowDeleteClicked(position);
            }
        });
        viewHolder.editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Editing leaves the order ids untouched, unlike deletion.
                listener.snapshotRowEditClicked(position);
            }
        });

        viewHolder.certificateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog gets the supplier's name and certificate from the row's available
                // medicine, with null as the last argument.
                CertificateDialog certificateDialog = new CertificateDialog(mContext, boughtMedicine.getAvailableMedicine().supplierName, boughtMedicine.getAvailableMedicine().supplierCertificate, null);
                certificateDialog.createCertificateDialog();
            }
        });
        return snapshotOrderView;

    }

    /**
     * Caches the row's child views; editLayout, deleteLayout and certificateLayout are the three
     * ImageButtons whose listeners getView replaces on each bind.
     */
    private class ViewHolder {

        ImageView medicineHolderTypeImage;
        ZigyTextView medicineName;
        ZigyTextView medicineWarning;
        ZigyTextView potency;
        ZigyTextView soldIn;
        ZigyTextView specification;
        ZigyTextView unit;
        ZigyTextView soldBy;
        ZigyTextView amount;
        ZigyTextView autoReorderDays;
        ZigyTextView autoReorderUnit;
        ImageView medicineWarningImage;
        View viewAutoreorderDivider;

        RelativeLayout autoReorderLayout;
        ImageButton editLayout;
        ImageButton deleteLayout;
        ImageButton certificateLayout;

    }
}
