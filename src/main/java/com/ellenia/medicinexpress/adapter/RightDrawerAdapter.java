/*
 * Supplies rows for a list of RightDrawerModel entries, each showing an icon resource and a title.
 * The adapter keeps the caller's list by reference, so counts and rows follow later changes to
 * that list once the list view refreshes.
 */
package com.ellenia.medicinexpress.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ellenia.medicinexpress.model.RightDrawerModel;
import com.ellenia.medicinexpress.views.ZigyTextView;
import com.pmhlc.zigy.R;

import java.util.ArrayList;

public class RightDrawerAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<RightDrawerModel> rtDrawerItems;

    public RightDrawerAdapter(Context context, ArrayList<RightDrawerModel> rtDrawerItems) {
        this.context = context;
        this.rtDrawerItems = rtDrawerItems;
    }

    @Override
    public int getCount() {
        return rtDrawerItems.size();
    }

    @Override
    public Object getItem(int position) {
        return rtDrawerItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the list index as the id, so ids stay stable only while the order of the list does
        // not change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflates a row only when no recycled view is offered; a reused row keeps its views and
        // gets a fresh icon and title below.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.row_right_drawer, null);
        }

        ImageView imgIcon = (ImageView) convertView.findViewById(snow.skittles.R.id.icon);
        ZigyTextView txtTitle = (ZigyTextView) convertView.findViewById(snow.skittles.R.id.title);

        imgIcon.setImageResource(rtDrawerItems.get(position).getIcon());
        txtTitle.setText(rtDrawerItems.get(position).getTitle());

        return convertView;
    }

}
