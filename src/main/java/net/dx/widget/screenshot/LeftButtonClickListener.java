/*
 * Handles the MIUI tips' left button by cancelling the dialog. miuiDialog is non-null while the
 * dialog is shown.
 */
package net.dx.widget.screenshot;

import android.view.View;

/** MIUI tips, 取消. */
final class LeftButtonClickListener implements View.OnClickListener {
	final ScreenshotActivity activity;

	LeftButtonClickListener(ScreenshotActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.miuiDialog.cancel();
	}
}
