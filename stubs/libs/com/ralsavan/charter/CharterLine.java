/*
 * Stand-in for the line chart view CharterLine (a chart library, not served by any registry; the
 * package keeps the project's own name, whose R.java and CharterAnimListener are the project's
 * files). After setValues and show() it draws a line through the values, evenly spaced from the
 * left to the right edge (inside the padding) and scaled between the smallest value at the bottom
 * and the largest at the top, with a dot on each point. Colours and sizes are plain defaults.
 */
package com.ralsavan.charter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class CharterLine extends View {
	private static final int LINE_COLOR = 0xFF3F51B5;

	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	private float pointRadius;
	private float[] values;
	private boolean shown;

	public CharterLine(Context context) {
		super(context);
		init();
	}

	public CharterLine(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CharterLine(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		float density = getResources().getDisplayMetrics().density;
		pointRadius = 3 * density;
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(2 * density);
		linePaint.setColor(LINE_COLOR);
		pointPaint.setStyle(Paint.Style.FILL);
		pointPaint.setColor(LINE_COLOR);
	}

	public void setValues(float[] values) {
		this.values = values;
		invalidate();
	}

	/** Draws the values given last. */
	public void show() {
		shown = true;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!shown || values == null || values.length == 0) {
			return;
		}
		float min = values[0];
		float max = values[0];
		for (float value : values) {
			min = Math.min(min, value);
			max = Math.max(max, value);
		}
		float left = getPaddingLeft();
		float right = getWidth() - getPaddingRight();
		float top = getPaddingTop() + pointRadius;
		float bottom = getHeight() - getPaddingBottom() - pointRadius;
		path.reset();
		for (int i = 0; i < values.length; i++) {
			float x = values.length == 1 ? (left + right) / 2 : left + i * (right - left) / (values.length - 1);
			float y = max == min ? (top + bottom) / 2 : bottom - (values[i] - min) / (max - min) * (bottom - top);
			if (i == 0) {
				path.moveTo(x, y);
			} else {
				path.lineTo(x, y);
			}
			canvas.drawCircle(x, y, pointRadius, pointPaint);
		}
		canvas.drawPath(path, linePaint);
	}
}
