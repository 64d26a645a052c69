/*
 * Stand-in for snow.skittles.TextSkittle (a floating action menu library, not served by any
 * registry): a menu item with a text label beside its round button. Made by
 * SkittleBuilder.makeTextSkittle, styled through the setters (colour resource ids) and put into
 * the menu by add().
 */
package snow.skittles;

public class TextSkittle extends Skittle {
	private final SkittleBuilder builder;
	private final String text;
	int textBackgroundRes;
	int textColorRes;

	TextSkittle(SkittleBuilder builder, String text, int iconRes) {
		super(iconRes);
		this.builder = builder;
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public TextSkittle setSkittleColor(int colorRes) {
		this.colorRes = colorRes;
		return this;
	}

	public TextSkittle setTextBackground(int colorRes) {
		this.textBackgroundRes = colorRes;
		return this;
	}

	public TextSkittle setTextColor(int colorRes) {
		this.textColorRes = colorRes;
		return this;
	}

	public void add() {
		builder.add(this);
	}

	@Override
	public String toString() {
		return "TextSkittle[" + text + "]";
	}
}
