/*
 * Stand-in for the y-axis label view CharterYLabels (a chart library, not served by any registry;
 * the package keeps the project's own name). The code binds it but gives it no values, so it
 * only takes its place in the layout and draws nothing.
 */
package com.ralsavan.charter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class CharterYLabels extends View {

	public CharterYLabels(Context context) {
		super(context);
	}

	public CharterYLabels(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CharterYLabels(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
