package com.ellenia.medicinexpress.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.ellenia.medicinexpress.utility.Util;
import com.pmhlc.zigy.R;

/**
 * Provides an {@link EditText} with custom colors and background.
 */
public class ZigyEditText extends EditText {

    public ZigyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor the theme colors are skipped.
        if (!isInEditMode()) {
            setHintTextColor(getContext().getResources().getColor(R.color.lightest_grey));
            setTextColor(getContext().getResources().getColor(R.color.light_black));
        }
    }

    /**
     * Sets the 'enabled' property of this {@link EditText}. A disabled
     * EditText has no background; an enabled one gets the underline drawable.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (!enabled) {
            setBackground(null);
        }
        else {
            setBackground(getResources().getDrawable(R.drawable.underline));
        }
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // After a paste the soft keyboard is shown again. Whether super consumed the item is
        // returned unchanged.
        boolean consumed = super.onTextContextMenuItem(id);
        switch (id) {
        case android.R.id.paste:
            Util.showSoftKeyboard(getContext(), this);
            break;
        }
        return consumed;
    }
}
