/*
 * Stand-in for snow.skittles.SkittleBuilder (a floating action menu library, not served by any
 * registry). Builder sets up the main button of a SkittleLayout (colour resource, icon
 * resource, animated or not); makeTextSkittle(...).add() puts a text item into the menu, and
 * tapping an item (its label or its button) closes the menu and calls the listener's
 * onTextSkittleClick with that item.
 */
package snow.skittles;

import android.content.Context;

public class SkittleBuilder {
	private final SkittleLayout layout;
	private SkittleClickListener listener;

	private SkittleBuilder(SkittleLayout layout) {
		this.layout = layout;
	}

	public TextSkittle makeTextSkittle(String text, int iconRes) {
		return new TextSkittle(this, text, iconRes);
	}

	public void setSkittleListener(SkittleClickListener listener) {
		this.listener = listener;
	}

	void add(final TextSkittle skittle) {
		layout.addTextSkittle(skittle, new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onTextSkittleClick(skittle);
				}
			}
		});
	}

	public interface SkittleClickListener {
		void onSkittleClick(Skittle skittle);

		void onTextSkittleClick(TextSkittle textSkittle);
	}

	public static class Builder {
		private final SkittleLayout layout;
		private int mainColorRes;
		private int mainIconRes;
		private boolean animatable;

		public Builder(Context context, SkittleLayout layout) {
			this.layout = layout;
		}

		public Builder mainSkittleColor(int colorRes) {
			mainColorRes = colorRes;
			return this;
		}

		public Builder mainSkittleIcon(int iconRes) {
			mainIconRes = iconRes;
			return this;
		}

		public Builder animatable(boolean animatable) {
			this.animatable = animatable;
			return this;
		}

		public SkittleBuilder build() {
			layout.setMainSkittle(mainColorRes, mainIconRes, animatable);
			return new SkittleBuilder(layout);
		}
	}
}
