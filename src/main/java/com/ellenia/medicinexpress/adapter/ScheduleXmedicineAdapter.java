/*
 * Shows an array of medicine names as numbered rows, with the number and the name in separate text
 * views. A ViewHolder stored as the row's tag means a recycled row does not look up its two views
 * again.
 */
package com.ellenia.medicinexpress.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.ellenia.medicinexpress.views.ZigyTextView;
import com.pmhlc.zigy.R;

public class ScheduleXmedicineAdapter extends ArrayAdapter<String> {

    LayoutInflater minInflater;


    public ScheduleXmedicineAdapter(Context context, int resource, String[] medicineNames) {
        super(context, resource, medicineNames);
        minInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * Caches the two text views of one row; getView attaches it to a newly inflated row with
     * setTag.
     */
    public static class ViewHolder {
        ZigyTextView medicineCount;
        ZigyTextView medicineName;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ViewHolder viewHolder;
        if (convertView == null) {
            rowView = minInflater.inflate(R.layout.row_schedule_x_medicines, null);
            viewHolder = new ViewHolder();
            viewHolder.medicineCount = (ZigyTextView) rowView.findViewById(R.id.medicine_count);
            viewHolder.medicineName = (ZigyTextView) rowView.findViewById(R.id.medicine_name);
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) rowView.getTag();
        }
        // Numbers are one-based, so position 0 shows "1" and position 4 shows "5".
        viewHolder.medicineCount.setText(position + 1 + "");
        // getItem reads from the array given to the constructor.
        viewHolder.medicineName.setText(getItem(position));
        return rowView;
    }


}
