/*
 * Supplies the rows for one header's refill items: name, potency, quantity, form, pack size, next
 * refill date, a price of quantity times unit price, and Skip, Pause/Resume and Delete buttons.
 * The adapter is the click listener for all three buttons. Each bind tags the buttons with the
 * row's item, so a click becomes an action string plus that item's refill id and next refill date,
 * passed to the fragment through AutoReorderUpdateItemListener. Items whose status is not 1 get a
 * greyed, unclickable Skip button and a Resume label in place of Pause.
 */
package com.ellenia.medicinexpress.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.ellenia.medicinexpress.fragment.AutoReorderFragment;
import com.ellenia.medicinexpress.model.ModelAutoReorderList;
import com.ellenia.medicinexpress.model.ModelAutoReorderOperation;
import com.ellenia.medicinexpress.utility.Util;
import com.ellenia.medicinexpress.views.ZigyTextView;
import com.pmhlc.zigy.R;

import java.util.ArrayList;

public class AutoReorderItemAdapter extends BaseAdapter implements View.OnClickListener {

    private LayoutInflater mLayoutInflater;
    private Context context;
    private ArrayList<ModelAutoReorderList.RefillItem> itemList;
    private AutoReorderUpdateItemListener listener;
    /**
     * A field rather than a local: getView points it at the row being bound before calling
     * disableSkipEnableResume, which styles whatever holder this field holds, so that order must
     * be kept.
     */
    private ViewHolder viewHolder;
    private ModelAutoReorderList.RefillItem refillItem;
    ModelAutoReorderOperation.UpdateAutoReorderModel updateAutoReorderModel;


    public AutoReorderItemAdapter(Context context, AutoReorderFragment fragment, ArrayList<ModelAutoReorderList.RefillItem> itemList) {
        this.listener = fragment;
        this.context = context;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.itemList = itemList;
        viewHolder = new ViewHolder();
        updateAdapter(itemList);
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public ModelAutoReorderList.RefillItem getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Binds a refill item row (subrow_auto_reorder.xml).
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;

        // Also stored in a field, but onClick reads the item from the clicked button's tag
        // instead.
        refillItem = getItem(position);

        if (v == null) {
            v = mLayoutInflater.inflate(R.layout.subrow_auto_reorder, null);
            viewHolder = new ViewHolder();
            viewHolder.productNameTxt = (ZigyTextView) v.findViewById(R.id.ivMedicineName);
            viewHolder.potencyTxt = (ZigyTextView) v.findViewById(R.id.potency_amount);
            viewHolder.quantityTxt = (ZigyTextView) v.findViewById(R.id.refill_quantity);
            viewHolder.formTxt = (ZigyTextView) v.findViewById(R.id.form);
            viewHolder.specificationTxt = (ZigyTextView) v.findViewById(R.id.specification);
            viewHolder.priceTxt = (ZigyTextView) v.findViewById(R.id.total_amount_text);
            viewHolder.nxtRefillDateTxt = (ZigyTextView) v.findViewById(R.id.next_refill_date);
            viewHolder.skipBtn = (Button) v.findViewById(R.id.skip_btn);
            // The Skip button's own background and text colours are saved at inflation, so an
            // active row can get them back after a recycled view was greyed by
            // disableSkipEnableResume.
            viewHolder.skipBackground = viewHolder.skipBtn.getBackground();
            viewHolder.skipTextColors = viewHolder.skipBtn.getTextColors();
            viewHolder.pauseBtn = (Button) v.findViewById(R.id.pause_btn);
            viewHolder.pauseBtn.setOnClickListener(this);
            viewHolder.deleteBtn = (Button) v.findViewById(R.id.delete_btn);

            viewHolder.deleteBtn.setOnClickListener(this);
            v.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) v.getTag();
        }

        viewHolder.productNameTxt.setText(refillItem.name);

        viewHolder.potencyTxt.setText(getPotencyText(refillItem.potency));
        viewHolder.quantityTxt.setText("" + refillItem.refillQty);
        viewHolder.formTxt.setText(refillItem.specification);

        viewHolder.specificationTxt.setText(refillItem.qty_per_pack);
        viewHolder.nxtRefillDateTxt.setText(Util.getDateStr(Util.getLong(refillItem.nextRefillDate)));

        // The price comes from the quantity text just set, parsed back as an int and multiplied by
        // unitPrice, then shown with two decimals; quantity 3 at unit price 12.5 gives "37.50".
        viewHolder.priceTxt.setText(String.format("%.02f", (Integer.parseInt(viewHolder.quantityTxt.getText().toString().trim()) * (refillItem.unitPrice))));


        // Status 1 restores the Skip look, the "Pause" label and the Skip listener; every other
        // status takes the disabled path. Both branches set all three, so a recycled view keeps
        // nothing from its previous item.
        if (refillItem.status != 1) {
            disableSkipEnableResume();
        } else {
            viewHolder.skipBtn.setBackgroundDrawable(viewHolder.skipBackground);
            viewHolder.skipBtn.setTextColor(viewHolder.skipTextColors);
            viewHolder.pauseBtn.setText("Pause");
            viewHolder.skipBtn.setOnClickListener(this);
        }
        // The tags are reset on every bind, so clicks on a recycled view act on the item shown
        // now.
        viewHolder.skipBtn.setTag(refillItem);
        viewHolder.pauseBtn.setTag(refillItem);
        viewHolder.deleteBtn.setTag(refillItem);


        return v;
    }


    @Override
    public void onClick(View v) {
        // The Pause button's current label decides its action: "Pause" sends "pause", "Resume"
        // sends "resume", and any other label sends nothing. Skip sends "skip" and Delete sends
        // "remove".
        ModelAutoReorderList.RefillItem refillItem = (ModelAutoReorderList.RefillItem) v.getTag();
        if (v.getId() == R.id.skip_btn) {
            listener.AutoReorderSkipBtnClicked("skip",refillItem.refillId,refillItem.nextRefillDate);
        } else if ((v.getId() == R.id.pause_btn) && (((Button) v).getText().equals("Pause"))) {
            listener.AutoReorderSkipBtnClicked("pause",refillItem.refillId,refillItem.nextRefillDate);
        } else if ((v.getId() == R.id.pause_btn) && (((Button) v).getText().equals("Resume"))) {
            listener.AutoReorderSkipBtnClicked("resume",refillItem.refillId,refillItem.nextRefillDate);
        } else if ((v.getId() == R.id.delete_btn)) {
            listener.AutoReorderSkipBtnClicked("remove",refillItem.refillId,refillItem.nextRefillDate);
        }


    }


    private class ViewHolder {
        private ZigyTextView productNameTxt, potencyTxt, quantityTxt,
                formTxt, specificationTxt, priceTxt, nxtRefillDateTxt;
        private Button skipBtn, pauseBtn, deleteBtn;
        private Drawable skipBackground;
        private ColorStateList skipTextColors;


    }

    /**
     * Implemented by the fragment given to the constructor; action is one of "skip", "pause",
     * "resume" or "remove".
     */
    public interface AutoReorderUpdateItemListener {
        void AutoReorderSkipBtnClicked(String action, int updatedId, String nextRefillDate);
    }


    private void disableSkipEnableResume() {
        viewHolder.skipBtn.setBackgroundResource(R.drawable.round_corner_disabled_button);
        viewHolder.skipBtn.setTextColor(context.getResources().getColor(R.color.light_grey));
        viewHolder.pauseBtn.setText("Resume");
        // Removing the listener makes the greyed Skip button inert, so it cannot send "skip" for a
        // paused item.
        viewHolder.skipBtn.setOnClickListener(null);
    }


    /**
     * Returns "N/A" for a null, empty or "0" potency, and otherwise appends " mg"; "500" gives
     * "500 mg".
     */
    private String getPotencyText(String potency) {
        if (potency != null && potency.length() > 0 && !potency.equalsIgnoreCase("0")) {
            return potency + " mg";
        }

        return "N/A";

    }


    private void updateAdapter(ArrayList<ModelAutoReorderList.RefillItem> itemList) {
        this.itemList = itemList;
        AutoReorderItemAdapter.this.notifyDataSetChanged();
    }


}
