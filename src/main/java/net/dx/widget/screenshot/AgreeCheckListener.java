/*
 * Links the agreement checkbox to the use button. Each check or uncheck sets the button's enabled
 * state to match.
 */
package net.dx.widget.screenshot;

import android.widget.CompoundButton;

/** The use button is enabled only while the agree box is checked. */
final class AgreeCheckListener implements CompoundButton.OnCheckedChangeListener {
	final UserProtectActivity activity;

	AgreeCheckListener(UserProtectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		activity.useButton.setEnabled(checked);
	}
}
