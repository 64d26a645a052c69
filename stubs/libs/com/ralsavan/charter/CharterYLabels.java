/*
 * Stand-in for the y-axis label view CharterYLabels (a chart library, not served by any registry;
 * the package keeps the project's own name). Draws the given values as labels in one column, the
 * first at the bottom and the last at the top, evenly spaced inside the padding (one value sits in
 * the middle), right-aligned. A whole number shows without decimals. Plain default colour and size.
 */
package com.ralsavan.charter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class CharterYLabels extends View {
	private static final int LABEL_COLOR = 0xFF757575;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float[] values;

	public CharterYLabels(Context context) {
		super(context);
		init();
	}

	public CharterYLabels(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CharterYLabels(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		paint.setColor(LABEL_COLOR);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
		paint.setTextAlign(Paint.Align.RIGHT);
	}

	public void setValues(float[] values) {
		this.values = values;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (values == null || values.length == 0) {
			return;
		}
		Paint.FontMetrics metrics = paint.getFontMetrics();
		float top = getPaddingTop() - metrics.ascent;
		float bottom = getHeight() - getPaddingBottom() - metrics.descent;
		float x = getWidth() - getPaddingRight();
		int last = values.length - 1;
		for (int i = 0; i <= last; i++) {
			float y = last == 0 ? (top + bottom) / 2 : bottom - i * (bottom - top) / last;
			float value = values[i];
			String label = value == (long) value ? String.valueOf((long) value) : String.valueOf(value);
			canvas.drawText(label, x, y, paint);
		}
	}
}
