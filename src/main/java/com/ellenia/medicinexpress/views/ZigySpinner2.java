package com.ellenia.medicinexpress.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AutoCompleteTextView;

import com.pmhlc.zigy.R;

/**
 * Drop-down picker built on {@link AutoCompleteTextView}: a tap opens the adapter's whole list and
 * a pick puts the item's text in the field. The field takes no typing and the adapter is never
 * filtered, so the position handed to the item click listener always indexes the full list.
 * The drop-down arrow is the field's right compound drawable.
 */
public class ZigySpinner2 extends AutoCompleteTextView {
    /**
     * The arrow that showDrawable puts back: the layout's own right drawable, or dropdown_ico when
     * the layout gives none.
     */
    private Drawable dropDownDrawable;

    public ZigySpinner2(Context context, AttributeSet attrs) {
        super(context, attrs);
        // No key listener means no typing and no soft keyboard. It also clears clickable, so that
        // is set again for the tap below.
        setKeyListener(null);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap on the open list closes it.
                if (isPopupShowing())
                    dismissDropDown();
                else
                    showDropDown();
            }
        });

        // Skipped in the layout editor.
        if (!isInEditMode()) {
            dropDownDrawable = getCompoundDrawables()[2];
            if (dropDownDrawable == null)
                dropDownDrawable = ContextCompat.getDrawable(context, R.drawable.dropdown_ico);
            showDrawable();
        }
    }

    /**
     * Always enough, so a text change never runs the adapter's filter with an empty prefix either.
     */
    @Override
    public boolean enoughToFilter() {
        return true;
    }

    /**
     * Nothing is filtered: the list always holds every item in the adapter's order.
     */
    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
    }

    /**
     * Shows the drop-down arrow on the right. The other compound drawables are kept.
     */
    public void showDrawable() {
        setRightDrawable(dropDownDrawable);
    }

    /**
     * Removes the drop-down arrow, e.g. when there is nothing to choose. The list still opens on a
     * tap.
     */
    public void hideDrawable() {
        setRightDrawable(null);
    }

    private void setRightDrawable(Drawable right) {
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], right, drawables[3]);
    }
}
