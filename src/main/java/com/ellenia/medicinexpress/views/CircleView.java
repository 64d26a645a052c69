/*
 * Draws a filled, anti-aliased circle whose color, radius and sizing mode come from XML
 * attributes. In HOME mode the view is a square half of 95% of the screen width. Otherwise the
 * view is a square twice the radius attribute, and the circle fills it. In HOME mode onMeasure
 * must run before the first onDraw, since onDraw derives the radius from the screenWidth that
 * onMeasure stores.
 */
package com.ellenia.medicinexpress.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ellenia.medicinexpress.utility.Util;
import com.pmhlc.zigy.R;

public class CircleView extends View {

	private Paint paint;
	private String myColor = "#FFFFFF";
	private String myScreen = "";
	private int myRadius = 0;

	private static String HOME = "HOME";
	private float radius;
	private float x;
	private float screenWidth = 0;
	private Context contextObj;

	public CircleView(Context c) {
		super(c);
		contextObj = c;
		setFocusable(true);
	}

	public CircleView(final Context c, AttributeSet attrs) {
		super(c, attrs);
		// In the layout editor the attributes are skipped. That leaves white, radius 0 and
		// non-HOME mode, so the view measures 0 by 0.
		if (!isInEditMode()) {
			setBackgroundColor(getResources().getColor(R.color.transparent));
			contextObj = c;
			setFocusable(true);
			// obtain our attributes
			TypedArray a = c.obtainStyledAttributes(attrs,
					com.example.medicinexpress.R.styleable.CircleView);
			int N;
			N = a.getIndexCount();
			int attr;
			for (int i = 0; i < N; ++i) {
				attr = a.getIndex(i);
				// indices within the CircleView styleable
				switch (attr) {
				case 0:
					myColor = a.getString(attr);
					break;
				case 1: {
					// The attribute must be a plain integer string in dp. Text with units makes
					// parseInt throw NumberFormatException.
					myRadius = Integer.parseInt(a.getString(attr));
					myRadius = Util.getPXFromDP(c, myRadius);
				}
					break;
				case 2: {
					myScreen = a.getString(attr);
				}
					break;
				}
			}
			a.recycle();
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (myScreen.equalsIgnoreCase(HOME)) {
			screenWidth = Util.getScreenWidth(contextObj);
			// Example: a 1080-pixel screen gives 1026, so the view measures 513 by 513.
			screenWidth = (float) (screenWidth - (screenWidth * 0.05));
			setMeasuredDimension((int) screenWidth / 2, (int) screenWidth / 2);
		} else {
			setMeasuredDimension(myRadius * 2, myRadius * 2);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Paint and radius are computed once, on the first draw. Later size changes do not update
		// them.
		if (paint == null) {
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setColor(Color.parseColor(myColor));
			x = screenWidth / 4;
			radius = x - (float) (x * 0.05);
		}
		if (myScreen.equalsIgnoreCase(HOME)) {
			// Example with screenWidth 1026: x = 256.5 and radius = 243.675, so the center is near
			// 250.09 on both axes.
			canvas.drawCircle((radius + x) / 2, (radius + x) / 2, radius, paint);
		} else {
			canvas.drawCircle(myRadius, myRadius, myRadius, paint);
		}
	}
}
