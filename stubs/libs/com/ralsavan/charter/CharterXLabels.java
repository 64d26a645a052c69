/*
 * Stand-in for the x-axis label view CharterXLabels (a chart library, not served by any registry;
 * the package keeps the project's own name). Draws the given labels in one row, each under the
 * point of the same index of a CharterLine of the same width (evenly spaced, left to right edge
 * inside the padding). The visibility pattern repeats over the labels (label i shows when
 * pattern[i % pattern.length]); with sticky edges the first label starts at the left edge and the
 * last ends at the right edge instead of being centred on their points. Plain default colour and
 * size.
 */
package com.ralsavan.charter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class CharterXLabels extends View {
	private static final int LABEL_COLOR = 0xFF757575;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String[] values;
	private boolean[] visibilityPattern;
	private boolean stickyEdges;

	public CharterXLabels(Context context) {
		super(context);
		init();
	}

	public CharterXLabels(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CharterXLabels(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		paint.setColor(LABEL_COLOR);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
	}

	public void setStickyEdges(boolean stickyEdges) {
		this.stickyEdges = stickyEdges;
		invalidate();
	}

	public void setVisibilityPattern(boolean[] visibilityPattern) {
		this.visibilityPattern = visibilityPattern;
		invalidate();
	}

	public void setValues(String[] values) {
		this.values = values;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// One line of text: the text size plus a quarter for descenders and spacing.
		int height = (int) Math.ceil(paint.getTextSize() * 1.25f) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (values == null || values.length == 0) {
			return;
		}
		float left = getPaddingLeft();
		float right = getWidth() - getPaddingRight();
		Paint.FontMetrics metrics = paint.getFontMetrics();
		float baseline = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f
				- (metrics.ascent + metrics.descent) / 2;
		int last = values.length - 1;
		for (int i = 0; i <= last; i++) {
			if (values[i] == null || (visibilityPattern != null && visibilityPattern.length > 0
					&& !visibilityPattern[i % visibilityPattern.length])) {
				continue;
			}
			float x = last == 0 ? (left + right) / 2 : left + i * (right - left) / last;
			if (stickyEdges && i == 0 && last > 0) {
				paint.setTextAlign(Paint.Align.LEFT);
			} else if (stickyEdges && i == last && last > 0) {
				paint.setTextAlign(Paint.Align.RIGHT);
			} else {
				paint.setTextAlign(Paint.Align.CENTER);
			}
			canvas.drawText(values[i], x, baseline, paint);
		}
	}
}
