/*
 * Supplies medicine suggestions to the custom autocomplete view, showing each medicine's name,
 * form and potency in a dropdown row. The row count and items always come straight from mAllMeds,
 * so the dropdown lists the whole backing list. The filter only matches names to decide whether
 * the adapter reports a data change or an invalidation. On the first getView call, a scroll
 * listener is attached to the dropdown list. It asks the parent view for the next page whenever
 * the last row comes into view.
 */
package com.ellenia.medicinexpress.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ListView;

import com.ellenia.medicinexpress.model.ModelAddMedicine.Medicine;
import com.ellenia.medicinexpress.utility.Util;
import com.ellenia.medicinexpress.views.ZigyAutocompleteView;
import com.ellenia.medicinexpress.views.ZigyTextView;
import com.pmhlc.zigy.R;

import java.util.ArrayList;
import java.util.List;

public class MedicineAutocompleteAdapter extends ArrayAdapter<Medicine>{

	private Context mContext;
	private LayoutInflater mInflater;
	private List<Medicine> mAllMeds;
	
	public MedicineAutocompleteAdapter(List<Medicine> allMeds, Context context, ZigyAutocompleteView parent) {
		super(context, R.layout.adapter_medicine_autocomplete_item, allMeds);
		
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.mAllMeds = allMeds;
		// Kept so the scroll listener can ask the autocomplete view to load more results.
		this.mParentView = parent;
	}
	
	public View getView(int position, View convertView, final ViewGroup parent) {
		Medicine med = getItem(position);
		
		ViewHolder viewHolder;
		
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.adapter_medicine_autocomplete_item, null);
			
			viewHolder = new ViewHolder();
			
			viewHolder.tvName = (ZigyTextView) convertView.findViewById(R.id.tvName);
			viewHolder.tvForm = (ZigyTextView) convertView.findViewById(R.id.tvForm);
			viewHolder.tvPotency = (ZigyTextView) convertView.findViewById(R.id.tvPotency);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		viewHolder.tvName.setText(med.name);
		viewHolder.tvForm.setText(Util.getChooseFormString(med));
		// Potency is hidden when it is null, empty or the literal "NA". The else branch must set
		// VISIBLE again because a recycled row may have been hidden for an earlier medicine.
		if (med.potency == null || med.potency.isEmpty() || med.potency.equals("NA")) {
			viewHolder.tvPotency.setVisibility(View.GONE);
		} else {
			viewHolder.tvPotency.setVisibility(View.VISIBLE);
			viewHolder.tvPotency.setText(med.potency);
		}
		
		
		// Attach the paging scroll listener to the dropdown list only once
		if(!this._changedListAttr)
		{
			this._changedListAttr = true;
			
			// Casts without a check, so the parent passed to getView must be a ListView.
			final ListView list = (ListView) parent;
			list.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                 
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                     int totalItemCount) {
                	// Runs on every scroll callback, not only when scrolling stops. Example: with
                	// 20 rows, once position 19 is the last visible row, each callback asks for
                	// the next page.
                	if (list.getLastVisiblePosition() == totalItemCount -1) {
                		mParentView.loadNextPage();
                	}
                	
                }
            });
		}
		
		return convertView;
	}
	
	/**
	 * Starts false and is set once, so the scroll listener is attached only on the first getView
	 * call for this adapter's lifetime.
	 */
	private boolean _changedListAttr = false;
	private ZigyAutocompleteView mParentView;

	@Override
	public void clear() {
		super.clear();

		// Empties both the superclass storage and mAllMeds, which getCount and getItem read.
		mAllMeds.clear();
	}
	
	@Override
	public Filter getFilter() {
		Filter medicineFilter = new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults filterResults = new FilterResults();
				
				// Constraints of 0 to 2 characters return empty results with count 0, which
				// publishResults treats as no results. Matching is a case-insensitive substring
				// test on the name, so "par" matches "Paracetamol".
				if(constraint != null && constraint.length() > 2){
					List<Medicine> _tempList = new ArrayList<>();

					for (Medicine med : mAllMeds) {
						if (med.name.toLowerCase().contains(constraint.toString().toLowerCase())) {
							_tempList.add(med);
						}
					}

					// The matches go only into the results. The rows shown still come from
					// mAllMeds through getCount and getItem.
					filterResults.values = _tempList;
					filterResults.count = _tempList.size();
				}
				return filterResults;
			}

			@Override
			protected void publishResults(CharSequence contraint, FilterResults results) {
				if(results != null && results.count > 0){
					notifyDataSetChanged();					
				}else{
					//No Results
					notifyDataSetInvalidated();
				}
			}
		};
		return medicineFilter;
	}
	
	static class  ViewHolder{
		ZigyTextView tvName;
		ZigyTextView tvForm;
		ZigyTextView tvPotency;
	}

	@Override
	public int getCount() {
		// Counts the full backing list, not the filtered matches.
		return mAllMeds.size();
	}

	@Override
	public Medicine getItem(int position) {
		return mAllMeds.get(position);
	}
}
