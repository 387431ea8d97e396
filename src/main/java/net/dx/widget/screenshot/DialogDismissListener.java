/*
 * Handles dismissal of the MIUI tips dialog, by cancel or dismiss, by clearing the activity's
 * miuiDialog reference.
 */
package net.dx.widget.screenshot;

import android.content.DialogInterface;

/** Clears miuiDialog, so the tips show again the next time the floating window is turned on. */
final class DialogDismissListener implements DialogInterface.OnDismissListener {
	final ScreenshotActivity activity;

	DialogDismissListener(ScreenshotActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.miuiDialog = null;
	}
}
