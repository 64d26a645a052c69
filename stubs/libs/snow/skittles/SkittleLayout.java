/*
 * Stand-in for snow.skittles.SkittleLayout (a floating action menu library, not served by any
 * registry): a FrameLayout that shows a round main button at its bottom end corner. Tapping it
 * opens or closes a column of items above it (each a text label beside a small round button).
 * Its own views are made in code and drawn above any children declared inside it, so it can wrap
 * a screen's content or lie over it, match_parent, as the last child of a FrameLayout.
 */
package snow.skittles;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SkittleLayout extends FrameLayout {
	private static final int MAIN_SIZE_DP = 56;
	private static final int ITEM_SIZE_DP = 40;
	private static final int MARGIN_DP = 16;
	private static final long ANIM_MS = 150;

	private ImageButton mainButton;
	private LinearLayout items;
	private int mainColor = Color.DKGRAY;
	private boolean animatable;
	private boolean open;

	public SkittleLayout(Context context) {
		super(context);
		init();
	}

	public SkittleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SkittleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		items = new LinearLayout(getContext());
		items.setOrientation(LinearLayout.VERTICAL);
		items.setGravity(Gravity.END);
		items.setVisibility(GONE);
		LayoutParams itemsParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.END);
		itemsParams.rightMargin = dp(MARGIN_DP + (MAIN_SIZE_DP - ITEM_SIZE_DP) / 2);
		itemsParams.bottomMargin = dp(MARGIN_DP + MAIN_SIZE_DP + MARGIN_DP);
		addView(items, itemsParams);

		mainButton = roundButton(mainColor, MAIN_SIZE_DP);
		LayoutParams mainParams = new LayoutParams(dp(MAIN_SIZE_DP), dp(MAIN_SIZE_DP), Gravity.BOTTOM | Gravity.END);
		mainParams.rightMargin = dp(MARGIN_DP);
		mainParams.bottomMargin = dp(MARGIN_DP);
		addView(mainButton, mainParams);
		mainButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setOpen(!open);
			}
		});
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Children declared in a layout come after the menu's own views; keep the menu on top.
		items.bringToFront();
		mainButton.bringToFront();
	}

	void setMainSkittle(int colorRes, int iconRes, boolean animatable) {
		this.animatable = animatable;
		if (colorRes != 0) {
			mainColor = ContextCompat.getColor(getContext(), colorRes);
			((GradientDrawable) mainButton.getBackground()).setColor(mainColor);
		}
		if (iconRes != 0) {
			mainButton.setImageResource(iconRes);
		}
	}

	void addTextSkittle(TextSkittle skittle, final Runnable onClick) {
		LinearLayout row = new LinearLayout(getContext());
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);

		TextView label = new TextView(getContext());
		label.setText(skittle.getText());
		label.setTextColor(skittle.textColorRes != 0 ? ContextCompat.getColor(getContext(), skittle.textColorRes) : Color.BLACK);
		GradientDrawable labelBackground = new GradientDrawable();
		labelBackground.setCornerRadius(dp(4));
		labelBackground.setColor(skittle.textBackgroundRes != 0
				? ContextCompat.getColor(getContext(), skittle.textBackgroundRes) : Color.WHITE);
		label.setBackgroundDrawable(labelBackground);
		label.setPadding(dp(8), dp(4), dp(8), dp(4));
		LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		labelParams.rightMargin = dp(MARGIN_DP);
		row.addView(label, labelParams);

		ImageButton button = roundButton(skittle.colorRes != 0 ? ContextCompat.getColor(getContext(), skittle.colorRes) : mainColor,
				ITEM_SIZE_DP);
		if (skittle.iconRes != 0) {
			button.setImageResource(skittle.iconRes);
		}
		row.addView(button, new LinearLayout.LayoutParams(dp(ITEM_SIZE_DP), dp(ITEM_SIZE_DP)));

		OnClickListener click = new OnClickListener() {
			@Override
			public void onClick(View v) {
				setOpen(false);
				onClick.run();
			}
		};
		label.setOnClickListener(click);
		button.setOnClickListener(click);

		LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		rowParams.bottomMargin = dp(MARGIN_DP);
		items.addView(row, rowParams);
	}

	private void setOpen(boolean open) {
		this.open = open;
		float rotation = open ? 45f : 0f;
		if (animatable) {
			mainButton.animate().rotation(rotation).setDuration(ANIM_MS).start();
		} else {
			mainButton.setRotation(rotation);
		}
		if (open) {
			items.setVisibility(VISIBLE);
			if (animatable) {
				items.setAlpha(0f);
				items.animate().alpha(1f).setDuration(ANIM_MS).start();
			}
		} else {
			items.animate().cancel();
			items.setAlpha(1f);
			items.setVisibility(GONE);
		}
	}

	private ImageButton roundButton(int color, int sizeDp) {
		ImageButton button = new ImageButton(getContext());
		GradientDrawable background = new GradientDrawable();
		background.setShape(GradientDrawable.OVAL);
		background.setColor(color);
		button.setBackgroundDrawable(background);
		button.setScaleType(ImageView.ScaleType.CENTER);
		ViewCompat.setElevation(button, dp(6));
		return button;
	}

	private int dp(int value) {
		return Math.round(value * getResources().getDisplayMetrics().density);
	}
}
