/*
 * Holds one row of the main list: its icon resource, title and owning activity. Fields are fixed
 * at construction.
 */
package net.dx.widget.screenshot;

/** One row of the main screen's list: its icon and title. */
final class OptionItem {
	final ScreenshotActivity activity;
	final int iconRes;
	final String title;

	OptionItem(ScreenshotActivity activity, int iconRes, String title) {
		this.activity = activity;
		this.iconRes = iconRes;
		this.title = title;
	}
}
