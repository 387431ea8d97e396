/*
 * Only finishes the agreement screen. user_agreement is never written, so MainActivity opens the
 * agreement again on the next launch.
 */
package net.dx.widget.screenshot;

import android.view.View;

/** Closes the agreement without saving, so the next start asks again. */
final class CancelButtonClickListener implements View.OnClickListener {
	final UserProtectActivity activity;

	CancelButtonClickListener(UserProtectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
