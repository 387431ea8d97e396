/*
 * Handles the MIUI tips' settings button. It opens the MIUI permission editor for this package or,
 * when no activity handles that action, the standard app details screen. It then turns the
 * floating window on and dismisses the dialog.
 */
package net.dx.widget.screenshot;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

/** MIUI tips, 设置: opens this app's permission screen and turns the floating window on. */
final class RightButtonClickListener implements View.OnClickListener {
	final ScreenshotActivity activity;

	RightButtonClickListener(ScreenshotActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
		intent.putExtra("extra_pkgname", activity.getPackageName());
		if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
			intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
					Uri.fromParts("package", activity.getPackageName(), null));
		}
		activity.startActivity(intent);
		activity.setFloatWindowEnabled(true);
		// Stays last: the dismiss listener sets miuiDialog to null, so later uses of the field
		// would fail.
		activity.miuiDialog.dismiss();
	}
}
