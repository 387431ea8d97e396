/*
 * Routes a launch. Before the agreement is stored as accepted, it opens UserProtectActivity and
 * starts no service. After that, it starts VibrateService and opens the photo grid when INDEX is
 * 1, or the switches screen for any other value or none. It always finishes itself, so it leaves
 * no screen behind.
 */
package net.dx.widget.screenshot;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import net.dx.widget.screenshot.util.PrefsHelper;

/**
 * Launcher: until the user agreement is accepted it opens UserProtectActivity. After that it
 * starts VibrateService and opens the screen that INDEX picks: 0 the capture switches, 1 the photos.
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!PrefsHelper.getInstance(this).getBoolean("user_agreement", false)) {
			startActivity(new Intent(this, UserProtectActivity.class));
		} else {
			startService(new Intent(this, VibrateService.class));
			boolean photos = getIntent().getIntExtra("INDEX", 0) == 1;
			startActivity(new Intent(this, photos ? PhotobrowseActivity.class : ScreenshotActivity.class));
		}
		finish();
	}
}
