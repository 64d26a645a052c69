package com.ellenia.medicinexpress.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ellenia.medicinexpress.utility.Util;
import com.example.medicinexpress.R;

/**
 * This class adds a formatting capability whereby the input string can be
 * formatted to either of UPPERCASE, lowercase and Capitalize.
 */
public class ZigyTextView extends TextView {

    /**
     * Formats the string to UPPER CASE.
     */
    public static final int FORMAT_CAPS = 0;
    /**
     * Formats the string to lower case.
     */
    public static final int FORMAT_LOWERCASE = 1;
    /**
     * Capitalizes the words in the string.
     */
    public static final int FORMAT_CAPITALIZE = 2;
    /**
     * Does not format the input string. Indicates that the input string should
     * be used as is.
     */
    public static final int NO_FORMAT = 3;

    /**
     * Used to read android:textAllCaps straight from the raw attributes.
     */
    private static final String ANDROID_SCHEMA = "http://schemas.android.com/apk/res/android";

    private int formatOption = NO_FORMAT;

    public ZigyTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        if (!isInEditMode()) {
            // attributeSet must not be null outside the layout editor.
            boolean isAllCaps = attributeSet.getAttributeBooleanValue(ANDROID_SCHEMA, "textAllCaps", false);
            TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.ZigyTextView, 0, 0);
            typedArray.getInt(0, 0);
            formatOption = typedArray.getInt(1, NO_FORMAT);
            // android:textAllCaps="true" overrides the custom format option.
            formatOption = isAllCaps ? FORMAT_CAPS : formatOption;
            typedArray.recycle();
        }
    }

    /**
     * Sets the text after formatting the input string as per the format option.
     * 
     * @param text
     *            Input string to format.
     */
    public void setText(String text) {
        // Only calls whose argument is typed String reach this overload; a plain CharSequence goes
        // to TextView unformatted. text must be non-null for the three formatting cases, and the
        // case changes use the default locale.
        switch (formatOption) {
        case FORMAT_CAPS:
            super.setText(text.toUpperCase());
            break;
        case FORMAT_LOWERCASE:
            super.setText(text.toLowerCase());
            break;
        case FORMAT_CAPITALIZE:
            super.setText(Util.capitalizeWords(text));
            break;
        case NO_FORMAT:
        default:
            super.setText(text);
            break;
        }
    }
}
