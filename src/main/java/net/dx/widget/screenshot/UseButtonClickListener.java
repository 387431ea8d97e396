/*
 * Handles the use button. It stores user_agreement as true, restarts the app through MainActivity
 * and closes the agreement. commit writes before returning, so MainActivity reads true and goes on
 * to the main screen.
 */
package net.dx.widget.screenshot;

import android.content.Intent;
import android.view.View;

import net.dx.widget.screenshot.util.PrefsHelper;

/** Saves the acceptance, so the agreement is never asked again, and starts the app. */
final class UseButtonClickListener implements View.OnClickListener {
	final UserProtectActivity activity;

	UseButtonClickListener(UserProtectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		PrefsHelper.getInstance(activity).putBoolean("user_agreement", true);
		activity.startActivity(new Intent(activity, MainActivity.class));
		activity.finish();
	}
}
