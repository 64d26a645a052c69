/*
 * A vertical drop-down that shows a label with an arrow, a list that opens beneath it, and a
 * progress spinner for while items load. Styled attributes choose the hint, the colours, and
 * whether the label is a plain text view or an editable field. In editable mode, typing filters
 * the adapter and opens the list once more than one character is entered. Picking a row writes it
 * into whichever label is in use. Callers feed rows through setItems, toggle the spinner with
 * setDataLoading, and hear about picks and list toggles through the listener interface.
 */
package com.ellenia.medicinexpress.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ellenia.medicinexpress.utility.Util;
import com.pmhlc.zigy.R;

import java.util.List;

public class CustomLoadingDropDown extends LinearLayout {

    private List<String> items;
    private ListView lvExpandable;
    private ImageView ivArrow;
    private ZigyTextView tvLabel;
    private EditText etLabel;
    private CustomLoadingDropDownListener customLoadingDropDownListener;
    private String selectedItem;
    private ProgressBar pbLoader;
    /**
     * Holds the rows shown in the list. In editable mode its filter narrows them, so positions
     * coming from the list refer to the filtered rows.
     */
    private ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getContext(), R.layout.custom_loading_drop_down_list_item);
    /**
     * Stays -1 until a row is picked or setSelectedPosition is called.
     */
    private int selectedPosition = -1;
    private boolean isEditable;
    private boolean isDataLoading;

    public CustomLoadingDropDown(final Context context, AttributeSet attrs) {
        super(context, attrs);

        // The attributes are read by index: 0 is the hint, 1 the text colour, 2 the hint colour
        // and 3 the editable flag. The colours fall back to white and the flag to false.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, com.example.medicinexpress.R.styleable.CustomLoadingDropDownOptions, 0, 0);

        String hint = typedArray.getString(0);
        int textColor = typedArray.getColor(1, context.getResources().getColor(R.color.white));
        int hintColor = typedArray.getColor(2, context.getResources().getColor(R.color.white));
        isEditable = typedArray.getBoolean(3, false);

        // Recycled only after all four values have been copied out, because the typed array can't
        // be read afterwards.
        typedArray.recycle();

        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.custom_loading_drop_down, this, true);

        lvExpandable = (ListView) findViewById(R.id.lvExpandable);
        tvLabel = (ZigyTextView) findViewById(R.id.tvLabel);
        etLabel = (EditText) findViewById(R.id.etLabel);
        ivArrow = (ImageView) findViewById(R.id.ivArrow);
        pbLoader = (ProgressBar) findViewById(R.id.pbLoader);

        tvLabel.setTextColor(textColor);
        tvLabel.setHint(hint);
        tvLabel.setHintTextColor(hintColor);

        etLabel.setTextColor(textColor);
        etLabel.setHintTextColor(hintColor);
        etLabel.setHint(hint);

        lvExpandable.setAdapter(arrayAdapter);
        lvExpandable.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a row closes the list and reports that toggle before the selection
                // itself is reported.
                toggleExpandableState();

                selectedPosition = position;
                // After filtering, position indexes the filtered rows, so the item is read from
                // the adapter rather than from the items list.
                selectedItem = arrayAdapter.getItem(position);

                if (CustomLoadingDropDown.this.isEditable) {
                    // In editable mode, setting the text fires the watcher. Because selectedItem
                    // already holds the same string, the watcher keeps the list closed instead of
                    // reopening it.
                    etLabel.setText(selectedItem);
                } else {
                    tvLabel.setText(selectedItem);
                }

                if (customLoadingDropDownListener != null) {
                    customLoadingDropDownListener.onItemSelected(selectedItem);
                }
            }
        });

        // Starts closed. A tap on the label, or typing in editable mode, opens it.
        lvExpandable.setVisibility(GONE);

        tvLabel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleExpandableState();
            }
        });

        // Editable mode swaps the label for the input field and hides the arrow. setDataLoading
        // keeps the arrow hidden in this mode as well.
        if (isEditable) {
            ivArrow.setVisibility(GONE);
            tvLabel.setVisibility(GONE);
            etLabel.setVisibility(VISIBLE);

            etLabel.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    // The adapter's filter does its work off the calling thread, so the visible
                    // rows update after this call returns rather than at once.
                    arrayAdapter.getFilter().filter(charSequence);

                    if (selectedItem != null && selectedItem.equals(charSequence.toString())) {
                        forceExpandableState(false);
                        return;
                    }

                    // One character keeps the list shut and two or more open it. For example,
                    // typing "p" leaves it closed, "pa" opens it, and deleting back to "p" closes
                    // it again.
                    if (charSequence.length() > 1) {
                        forceExpandableState(true);
                    } else {
                        forceExpandableState(false);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            etLabel.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Force open keyboard if its closed
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(etLabel, InputMethodManager.SHOW_FORCED);
                    // Returning false lets the field go on handling the touch, so focus and cursor
                    // placement still work.
                    return false;
                }
            });

            etLabel.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // The context is cast to Activity, so the view must be inflated with an
                    // Activity context. Returning true marks the editor action as handled.
                    Util.hideSoftKeyboard((Activity) CustomLoadingDropDown.this.getContext());
                    return true;
                }
            });
        }
    }

    /**
     * Flips the list between shown and hidden, swaps the arrow icon to match, and then tells the
     * listener the new state.
     */
    private void toggleExpandableState() {
        if (lvExpandable.getVisibility() == GONE) {
            ivArrow.setImageResource(R.drawable.up_arrow_ico);
            lvExpandable.setVisibility(VISIBLE);
        } else {
            ivArrow.setImageResource(R.drawable.down_arrow_ico);
            lvExpandable.setVisibility(GONE);
        }

        if (customLoadingDropDownListener != null) {
            customLoadingDropDownListener.onExpandableToggle(lvExpandable.getVisibility() == VISIBLE ? true : false);
        }
    }

    /**
     * Sets the list and arrow to the given state without notifying the listener, unlike the
     * tap-driven toggle.
     */
    public void forceExpandableState(boolean expand) {
        if (expand) {
            ivArrow.setImageResource(R.drawable.up_arrow_ico);
            lvExpandable.setVisibility(VISIBLE);
        } else {
            ivArrow.setImageResource(R.drawable.down_arrow_ico);
            lvExpandable.setVisibility(GONE);
        }
    }

    /**
     * While loading, the spinner takes the arrow's place.
     */
    public void setDataLoading(boolean isLoading) {
        if (isLoading) {
            pbLoader.setVisibility(VISIBLE);
            ivArrow.setVisibility(GONE);
        } else {
            pbLoader.setVisibility(GONE);

            if (!isEditable) {
                ivArrow.setVisibility(VISIBLE);
            }
        }
    }

    public void setDropDownListener(CustomLoadingDropDownListener customLoadingDropDownListener) {
        this.customLoadingDropDownListener = customLoadingDropDownListener;
    }

    /**
     * In editable mode the trimmed typed text becomes the selection, so text typed without picking
     * a row is returned too; for example, " abc " gives "abc".
     */
    public String getSelectedItem() {
        if (isEditable) {
            selectedItem = etLabel.getText().toString().trim();
        }

        return selectedItem;
    }

    public void setSelectedItem(String selectedItem) {
        // Stored before the text is set, so the editable watcher finds a match and keeps the list
        // closed.
        this.selectedItem = selectedItem;

        if (isEditable) {
            etLabel.setText(selectedItem);
        } else {
            tvLabel.setText(selectedItem);
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Only stores the index; neither the labels nor the list are touched.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public List<String> getItems() {
        return items;
    }

    /**
     * Replaces all rows and drops the current selection. The adapter is cleared first so rows
     * don't pile up across calls.
     */
    public void setItems(List<String> items) {
        this.items = items;

        tvLabel.setText("");
        selectedItem = null;

        arrayAdapter.clear();
        arrayAdapter.addAll(items);
        arrayAdapter.notifyDataSetChanged();
    }

    /**
     * Empties the rows and both labels, while the items field keeps its list, so getItems still
     * returns it. Clearing the input field runs the watcher, which closes the list.
     */
    public void clear() {
        arrayAdapter.clear();
        arrayAdapter.notifyDataSetChanged();
        selectedItem = null;
        tvLabel.setText("");
        etLabel.setText("");
    }

    /**
     * onItemSelected fires for each picked row. onExpandableToggle fires only on tap-driven
     * toggles, never on forced ones.
     */
    public interface CustomLoadingDropDownListener {
        void onItemSelected(String selectedItem);

        void onExpandableToggle(boolean expanded);
    }
}
