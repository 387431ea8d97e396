/*
 * Handles cancel of the MIUI tips dialog: it calls the activity's onDataChanged, so the list
 * redraws. A cancel also dismisses, so DialogDismissListener runs too.
 */
package net.dx.widget.screenshot;

import android.content.DialogInterface;

/** A cancelled MIUI tip redraws the list, so the floating-window row shows its saved state. */
final class DialogCancelListener implements DialogInterface.OnCancelListener {
	final ScreenshotActivity activity;

	DialogCancelListener(ScreenshotActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.onDataChanged();
	}
}
