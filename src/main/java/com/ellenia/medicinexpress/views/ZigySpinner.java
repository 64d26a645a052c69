/*
 * Acts as a drop-down chooser: a ZigyEditText label, inflated from the spinner layout, opens a
 * PopupWindow holding a ListView of strings. Picking a row writes it into the label, stores its
 * index and notifies the registered listener. setItems fills items and arrayAdapter together and
 * clear empties them together, and selectedPosition is -1 whenever nothing is chosen. Clicks on
 * the view or label toggle the popup, focus opens or closes it, and each open or close swaps the
 * label's arrow icon.
 */
package com.ellenia.medicinexpress.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ellenia.medicinexpress.utility.Util;
import com.pmhlc.zigy.R;

import java.util.ArrayList;
import java.util.List;

public class ZigySpinner extends LinearLayout {
    private static final int MAX_HEIGHT_DP = 310;
    private static final int MIN_HEIGHT_DP = 150;
    /**
     * maxWidthPx (250 dp) caps the list width that setItems sets.
     */
    private int minHeightPx, maxHeightPx, maxWidthPx;
    private ZigySpinnerItemSelectedListener onItemSelectedListener;
    private int selectedPosition = -1;

    private LayoutInflater inflater;
    /**
     * Field initializers run after the superclass constructor, so getContext() is already
     * available here.
     */
    private ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getContext(), R.layout.zigy_spinner_item);
    private List<String> items;
    private ZigyEditText tvLabel;
    private PopupWindow spinner;
    private ListView listView;
    private InputMethodManager imm;
    /**
     * Shared layout params for the list; setListViewPosition changes their width and left margin
     * and reapplies them.
     */
    private LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

    private OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            toggleSpinnerState();
        }
    };

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            // position indexes items, which setItems keeps in the same order as the adapter rows.
            tvLabel.setText(items.get(position));
            selectedPosition = position;
            toggleSpinnerState();
            if (onItemSelectedListener != null)
                onItemSelectedListener.onItemSelected(position);
        }
    };

    public ZigySpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor nothing is inflated and listView stays null; onMeasure checks
        // isInEditMode before touching it.
        if (!isInEditMode()) {
            Resources resources = getResources();
            DisplayMetrics metrics = resources.getDisplayMetrics();
            minHeightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MIN_HEIGHT_DP, metrics);
            maxHeightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MAX_HEIGHT_DP, metrics);
            maxWidthPx = Util.getPXFromDP(getContext(), 250);

            inflater = LayoutInflater.from(context);
            items = new ArrayList<String>();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.zigy_spinner, this, true);
            tvLabel = (ZigyEditText) findViewById(R.id.tvLabel);
            imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

            // Index 0 holds the hint, index 2 the hint text color
            TypedArray attributes2 = context.obtainStyledAttributes(attrs, com.example.medicinexpress.R.styleable.CustomLoadingDropDownOptions, 0, 0);
            String hint = attributes2.getString(0);
            int hintTextColor = attributes2.getColor(2, getContext().getResources()
                    .getColor(R.color.light_grey));
            attributes2.recycle();
            if (hint != null && hint.length() > 0)
                tvLabel.setHint(hint);
            tvLabel.setHintTextColor(hintTextColor);
            spinner = new PopupWindow();
            View mainView = inflater.inflate(R.layout.zigy_spinner_popup, null);
            listView = (ListView) mainView.findViewById(R.id.lvItems);
            listView.setAdapter(arrayAdapter);
            listView.setOnItemClickListener(onItemClickListener);
            listView.setBackgroundColor(getContext().getResources().getColor(R.color.dark_blue));
            listView.setLayoutParams(params);

            // The popup is focusable and closes on outside touches; its dismiss listener restores
            // the down arrow however the popup was closed.
            spinner.setFocusable(true);
            spinner.setWidth(LayoutParams.MATCH_PARENT);
            spinner.setHeight(LayoutParams.WRAP_CONTENT);
            spinner.setOutsideTouchable(true);
            spinner.setFocusable(true);
            spinner.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            spinner.setContentView(mainView);
            setOnClickListener(onClickListener);
            spinner.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    tvLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.dropdown_ico, 0);
                }
            });
            // A tap on the popup's own background, outside the list rows, closes it.
            mainView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (spinner.isShowing())
                        spinner.dismiss();
                }
            });
            tvLabel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleSpinnerState();
                }
            });
            // Gaining focus opens the list and losing it closes it, so the popup follows focus
            // moves from keyboard or touch.
            tvLabel.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        if (!spinner.isShowing())
                            showDropDown();
                    }
                    else if (spinner.isShowing())
                        hideDropDown();
                }
            });
            selectedPosition = -1;
        }
    }

    private void toggleSpinnerState() {
        if (spinner.isShowing())
            hideDropDown();
        else
            showDropDown();
    }

    private void showDropDown() {
        // The soft keyboard is hidden before the popup is anchored below this view, and then the
        // arrow points up.
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
        spinner.showAsDropDown(this);
        tvLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.dropdown_ico_up, 0);
    }

    private void hideDropDown() {
        spinner.dismiss();
        tvLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.dropdown_ico, 0);
    }

    /**
     * Sets the list width and a left margin equal to this view's left edge plus 10 dp.
     */
    private void setListViewPosition(int width) {
        params.width = width;
        params.setMargins(getLeft() + Util.getPXFromDP(getContext(), 10), 0, 0, 0);
        listView.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only widens the list: a list 200 px wide under a 600 px measure spec becomes 600 px,
        // while a wider list is kept. Before the first layout getWidth() is 0, so the first
        // measure always applies.
        if (!isInEditMode() && listView.getWidth() < MeasureSpec.getSize(widthMeasureSpec))
            setListViewPosition(MeasureSpec.getSize(widthMeasureSpec));
    }

    /**
     * Returns the label text, which may match no item when it was set through
     * setSelectedItem(String).
     */
    public String getSelectedItem() {
        return tvLabel.getText().toString();
    }

    /**
     * position must lie within items, or List.get throws.
     */
    public void setSelectedItem(int position) {
        selectedPosition = position;
        tvLabel.setText(items.get(position));
    }

    /**
     * Matches ignoring case and takes the first hit; if no item matches, the label still changes
     * but selectedPosition keeps its previous value.
     */
    public void setSelectedItem(String item) {
        tvLabel.setText(item);
        if (items != null && items.size() > 0) {
            int position = 0;
            for (String str : items) {
                if (str.equalsIgnoreCase(item)) {
                    selectedPosition = position;
                    break;
                }
                ++position;
            }
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public List<String> getItems() {
        return this.items;
    }

    /**
     * clear() runs first and resets the label and selection; only then is the new list stored and
     * copied into the adapter.
     */
    public void setItems(List<String> items) {
        clear();
        this.items = items;
        arrayAdapter.clear();
        arrayAdapter.addAll(items);
        arrayAdapter.notifyDataSetChanged();
        int maxLen = 0;
        for (String item : items) {
            if (item != null && item.length() > maxLen)
                maxLen = item.length();
        }
        // Approximate list width from the longest item, capped at maxWidthPx
        int width = Util.getPXFromDP(getContext(), maxLen * 9);
        // Each character is allowed 9 dp: a longest item of 12 characters gives 108 dp, which is
        // used as is, while 30 characters give 270 dp, which is capped at the 250 dp maximum.
        if (width < maxWidthPx)
            setListViewPosition(width);
        else
            setListViewPosition(maxWidthPx);
    }

    public void clear() {
        items.clear();
        arrayAdapter.clear();
        arrayAdapter.notifyDataSetChanged();
        tvLabel.setText("");
        selectedPosition = -1;
    }

    /**
     * Unlike clear(), this keeps items and the adapter rows; only the label and the index are
     * reset.
     */
    public void clearSelection() {
        selectedPosition = -1;
        tvLabel.setText("");
    }

    public interface ZigySpinnerItemSelectedListener {
        void onItemSelected(int position);
    }

    public void setOnItemSelectedListener(ZigySpinnerItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    /**
     * Toggles, so calling it while the list is open closes it.
     */
    public void expand() {
        toggleSpinnerState();
    }
}
