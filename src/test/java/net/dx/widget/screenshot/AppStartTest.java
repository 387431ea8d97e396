/*
 * Runs the launcher through Robolectric. On a first start the agreement opens and no service
 * starts. The use button stays disabled until the box is checked, and using it stores acceptance.
 * Later starts open the switches screen with VibrateService, or the photos with INDEX 1. Cancel
 * stores nothing, so the agreement comes back. Each test gets a fresh application, so preferences
 * start empty.
 */
package net.dx.widget.screenshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.CheckBox;

import com.ycxws.system.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher asks for the user agreement once, then starts the service and the main screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	final Application app = RuntimeEnvironment.getApplication();

	static Intent launch(int index) {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.ycxws.system", MainActivity.class.getName());
		// A negative index builds the intent without an INDEX extra.
		return index < 0 ? intent : intent.putExtra("INDEX", index);
	}

	/** Starts the app the way the launcher does and returns the screen that it opened. */
	Intent start(Intent intent) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// MainActivity must finish itself in onCreate; the started screen is read from the
		// application's queue of started activities.
		assertTrue(main.isFinishing());
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void agreementFirstThenMainScreenWithService() {
		Intent opened = start(launch(-1));
		assertEquals(UserProtectActivity.class.getName(), opened.getComponent().getClassName());
		// Before acceptance, no service may start.
		assertNull(shadowOf(app).getNextStartedService());

		UserProtectActivity agreement = Robolectric.buildActivity(UserProtectActivity.class, opened).setup().get();
		Button use = agreement.findViewById(R.id.user_agreement_use_btn);
		CheckBox agree = agreement.findViewById(R.id.user_agreement_cb);
		assertFalse(use.isEnabled());
		agree.performClick();
		assertTrue(use.isEnabled());
		agree.performClick();
		assertFalse(use.isEnabled());
		// The third click leaves the box checked, so the use button is enabled for the click.
		agree.performClick();
		use.performClick();
		assertTrue(agreement.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		assertEquals(ScreenshotActivity.class.getName(), start(launch(-1)).getComponent().getClassName());
		// Read after the second start, which is the first start after acceptance.
		assertEquals(VibrateService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(PhotobrowseActivity.class.getName(), start(launch(1)).getComponent().getClassName());
	}

	@Test
	public void cancelClosesWithoutSavingAndBackStays() {
		UserProtectActivity agreement = Robolectric.buildActivity(UserProtectActivity.class).setup().get();
		// The test expects back not to close the agreement.
		agreement.onBackPressed();
		assertFalse(agreement.isFinishing());
		agreement.<CheckBox>findViewById(R.id.user_agreement_cb).performClick();
		agreement.findViewById(R.id.user_agreement_cancel_btn).performClick();
		assertTrue(agreement.isFinishing());
		// Checking the box and cancelling must write nothing, so the key is absent and not merely
		// false.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("user_agreement"));
		assertEquals(UserProtectActivity.class.getName(), start(launch(-1)).getComponent().getClassName());
	}
}
