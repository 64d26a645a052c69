/*
 * Stand-in for snow.skittles.Skittle (a floating action menu library, not served by any
 * registry): one item of the menu, a small round button in a colour with an icon.
 */
package snow.skittles;

public class Skittle {
	int colorRes;
	final int iconRes;

	Skittle(int iconRes) {
		this.iconRes = iconRes;
	}
}
