/*
 * Handles dismissal of the photo format chooser, by cancel or dismiss, by clearing
 * photoTypeDialog.
 */
package net.dx.widget.screenshot;

import android.content.DialogInterface;

/** Clears photoTypeDialog, so the next tap on the format bar opens the chooser again. */
final class PhotoTypeDismissListener implements DialogInterface.OnDismissListener {
	final SettingActivity activity;

	PhotoTypeDismissListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.photoTypeDialog = null;
	}
}
