/*
 * Handles cancel of the photo format chooser by clearing the activity's photoTypeDialog reference.
 */
package net.dx.widget.screenshot;

import android.content.DialogInterface;

final class PhotoTypeCancelListener implements DialogInterface.OnCancelListener {
	final SettingActivity activity;

	PhotoTypeCancelListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.photoTypeDialog = null;
	}
}
