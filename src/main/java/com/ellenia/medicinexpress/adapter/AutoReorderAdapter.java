/*
 * Feeds a ListView with one row per auto-reorder header: order id, delivery address, an optional
 * patient name, the refill frequency and a nested ListView of that header's refill items. Clicking
 * the order-id area opens or closes a row's hidden section. The open state is kept in a set keyed
 * by header objects rather than in the recycled views, so it survives scrolling. Each bind gives
 * the nested list a new AutoReorderItemAdapter built from the seven-, fifteen- or thirty-day list
 * picked by the header's flags, and that adapter reports button clicks to the fragment.
 */
package com.ellenia.medicinexpress.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ellenia.medicinexpress.fragment.AutoReorderFragment;
import com.ellenia.medicinexpress.model.ModelAutoReorderList;
import com.ellenia.medicinexpress.utility.L;
import com.ellenia.medicinexpress.views.ZigyTextView;
import com.pmhlc.zigy.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AutoReorderAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    private Context context;
    private List<ModelAutoReorderList.AutoReorderHeader> refillList;
    private AutoReorderFragment fragment;
    private AutoReorderItemAdapter autoReorderItemAdapter;


    /**
     * Headers whose detail section is open; membership follows HashSet equality on the header
     * objects, so equal headers share one open state.
     */
    private final Set<ModelAutoReorderList.AutoReorderHeader> expandedHeaders = new HashSet<>();


    /**
     * The fragment is handed to every nested item adapter as the listener for item actions; the
     * header list is kept by reference, not copied.
     */
    public AutoReorderAdapter(Context context, AutoReorderFragment fragment, List<ModelAutoReorderList.AutoReorderHeader> refillList) {
        this.fragment = fragment;
        this.context = context;
        this.refillList = refillList;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        updateAdapter(refillList);
    }

    @Override
    public int getCount() {
        return refillList.size();
    }

    @Override
    public ModelAutoReorderList.AutoReorderHeader getItem(int position) {
        return refillList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Binds an auto reorder header row (row_auto_reorder.xml) with its refill items.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        final AutoReorderAdapter.ViewHolder holder;

        // This local shadows the field of the same name, so inside getView refillList means this
        // single header, not the whole list.
        final ModelAutoReorderList.AutoReorderHeader refillList = getItem(position);

        if (v == null) {
            v = mLayoutInflater.inflate(R.layout.row_auto_reorder, null);
            holder = new AutoReorderAdapter.ViewHolder();
            holder.orderIdTxt = (ZigyTextView) v.findViewById(R.id.order_id);
            holder.frequencyTxt = (ZigyTextView) v.findViewById(R.id.frequency);
            holder.patientName = (ZigyTextView) v.findViewById(R.id.patient_name_txt);
            holder.streetTxt = (ZigyTextView) v.findViewById(R.id.street_txt);
            holder.cityTxt = (ZigyTextView) v.findViewById(R.id.city_txt);
            holder.pincodeTxt = (ZigyTextView) v.findViewById(R.id.pincode_txt);
            holder.phoneNumber = (ZigyTextView) v.findViewById(R.id.phone_txt);
            holder.expandView = (ImageView) v.findViewById(R.id.expand);
            holder.hiddenLayout = (LinearLayout) v.findViewById(R.id.hidden_data_layout);
            holder.patientNameLayout = (LinearLayout) v.findViewById(R.id.patient_name_layout);
            holder.orderIdLayout = (LinearLayout) v.findViewById(R.id.order_id_layout);
            holder.listView = (ListView) v.findViewById(R.id.auto_reorders_item_list);
            // Attached once per inflated view, the listener reads holder.header at click time.
            // After recycling it toggles whichever header the row shows now, not the one bound
            // when the view was inflated.
            holder.orderIdLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!expandedHeaders.contains(holder.header)) {
                        expandedHeaders.add(holder.header);
                        holder.expandView.setImageResource(R.drawable.sub_ico);
                        holder.hiddenLayout.setVisibility(View.VISIBLE);
                    } else {
                        holder.hiddenLayout.setVisibility(View.GONE);
                        holder.expandView.setImageResource(R.drawable.add_ico);
                        expandedHeaders.remove(holder.header);
                    }
                }
            });
            v.setTag(holder);
        } else {
            holder = (AutoReorderAdapter.ViewHolder) v.getTag();
        }
        // Visibility and icon are restored from expandedHeaders on every bind, because a recycled
        // view may still show the open state of the header it held before.
        holder.header = refillList;
        boolean expanded = expandedHeaders.contains(refillList);
        holder.hiddenLayout.setVisibility(expanded ? View.VISIBLE : View.GONE);
        holder.expandView.setImageResource(expanded ? R.drawable.sub_ico : R.drawable.add_ico);


        holder.orderIdTxt.setText("" + (refillList.orderIncrementId));
        holder.cityTxt.setText(refillList.deliveryAddress.city + ", " + refillList.deliveryAddress.state);

        // The patient row is hidden when there is no refill prescription or when the name is null
        // or empty; a name of "" gives GONE.
        if (refillList.refillprescription != null) {
            String patientName = refillList.refillprescription.patientName;
            L.e("patientName " + patientName);
            L.e("orderId " + refillList.orderIncrementId);
            if (patientName != null && !patientName.equalsIgnoreCase("")) {
                holder.patientName.setText(refillList.refillprescription.patientName);
                holder.patientNameLayout.setVisibility(View.VISIBLE);
            } else {
                holder.patientNameLayout.setVisibility(View.GONE);
            }
        } else {
            holder.patientNameLayout.setVisibility(View.GONE);
        }

        holder.orderIdTxt.setText("" + (refillList.orderIncrementId));
        holder.streetTxt.setText(refillList.deliveryAddress.street);
        holder.cityTxt.setText(refillList.deliveryAddress.city + ", " + refillList.deliveryAddress.state);
        holder.pincodeTxt.setText("" + refillList.deliveryAddress.pincode);
        holder.phoneNumber.setText("Mobile No.: " + refillList.deliveryAddress.phone);
        // isSeven is checked first, then isFifteen. A header with both flags shows 7, and one with
        // neither falls through to the thirty-day list and shows "30".
        if (refillList.isSeven) {
            holder.frequencyTxt.setText("7");
            setAdapter(refillList.sevenDays, holder.listView);
        } else if (refillList.isFifteen) {
            setAdapter(refillList.fifteenDays, holder.listView);
            holder.frequencyTxt.setText("15");
        } else {
            setAdapter(refillList.thirtyDays, holder.listView);
            holder.frequencyTxt.setText("30");
        }
        return v;
    }


    /**
     * A null list leaves the nested ListView's current adapter in place; otherwise a new item
     * adapter is built on each call, and the field keeps only the latest one.
     */
    private void setAdapter(ArrayList<ModelAutoReorderList.RefillItem> itemList, ListView lv) {
        if (itemList != null) {
            autoReorderItemAdapter = new AutoReorderItemAdapter(context, fragment, itemList);
            lv.setAdapter(autoReorderItemAdapter);
        }
    }


    /**
     * Called from the constructor; it swaps in the list reference and tells attached views to
     * redraw.
     */
    private void updateAdapter(List<ModelAutoReorderList.AutoReorderHeader> refillList) {
        this.refillList = refillList;
        AutoReorderAdapter.this.notifyDataSetChanged();
    }


    /**
     * header ties the row's views to the header bound to them now, so the order-id click listener
     * can find it.
     */
    public static class ViewHolder {
        ZigyTextView orderIdTxt, frequencyTxt, streetTxt, cityTxt, stateTxt, pincodeTxt, phoneNumber, patientName;
        ImageView expandView;
        LinearLayout hiddenLayout, patientNameLayout, orderIdLayout;
        ListView listView;
        ModelAutoReorderList.AutoReorderHeader header;
    }


}
