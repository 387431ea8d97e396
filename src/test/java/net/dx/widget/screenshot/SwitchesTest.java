/*
 * Tests ScreenshotActivity's switch list and SettingActivity. List rows 1 to 3 store screen_shook,
 * screen_flaot and screen_notification, and a running VibrateService follows them with a sensor
 * listener, its floatView and a notification. An update__switch broadcast makes the list re-read
 * the stored values. A second test covers the tips dialog shown for row 2 when
 * ro.miui.ui.version.name is set. A third covers the settings screen: the format chooser that
 * stores PHOTO_TYPE, the boot switch that decides whether ACTION_BOOT_COMPLETED starts the
 * service, and the buttons for apps and back.
 */
package net.dx.widget.screenshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ycxws.system.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemProperties;

import net.dx.boutique.lib.BoutiqueActivity;
import net.dx.widget.screenshot.util.PrefsHelper;

/** The capture switches on the main screen, and the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SwitchesTest {
	final Application app = RuntimeEnvironment.getApplication();
	final PrefsHelper prefs = PrefsHelper.getInstance(app);
	/**
	 * setUp registers an accelerometer with this manager; with no sensor present, the shake switch
	 * would have nothing to listen to.
	 */
	final SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
	final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	@Before
	public void setUp() {
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
	}

	/** The switch of list row 1 (shake), 2 (floating window) or 3 (notification). */
	static CheckBox row(ScreenshotActivity activity, int row) {
		// Idles first so the list has laid out its rows and shows any stored change before the row
		// is read.
		Device.idle();
		return activity.listView.getChildAt(row).findViewById(R.id.switchview);
	}

	@Test
	public void switchesAreSavedAndDriveTheService() {
		// The service starts before the activity, so each switch change reaches a running service.
		VibrateService service = Robolectric.setupService(VibrateService.class);
		ScreenshotActivity activity = Robolectric.setupActivity(ScreenshotActivity.class);
		for (int row = 1; row <= 3; row++) {
			row(activity, row).performClick();
		}
		Device.idle();
		// The default is false, so this passes only if all three values were stored as true; the
		// matching check below uses the default true for the same reason.
		assertTrue(prefs.getBoolean("screen_shook", false) && prefs.getBoolean("screen_flaot", false)
				&& prefs.getBoolean("screen_notification", false));
		// Exactly one listener means the shake switch registered once, not once per click.
		assertEquals(1, shadowOf(sensors).getListeners().size());
		assertNotNull(service.floatView);
		assertEquals(1, shadowOf(notifications).size());
		for (int row = 1; row <= 3; row++) {
			row(activity, row).performClick();
		}
		Device.idle();
		assertFalse(prefs.getBoolean("screen_shook", true) || prefs.getBoolean("screen_flaot", true)
				|| prefs.getBoolean("screen_notification", true));
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
		assertNull(service.floatView);
		assertEquals(0, shadowOf(notifications).size());
		// screen_full starts on, so one click stores false.
		activity.fullSwitch.performClick();
		assertFalse(prefs.getBoolean("screen_full", true));

		// The value is written behind the activity's back. The update__switch broadcast makes it
		// re-read, so row 3 shows checked while row 1 stays off.
		prefs.putBoolean("screen_notification", true);
		app.sendBroadcast(new Intent("update__switch"));
		assertTrue(row(activity, 3).isChecked());
		assertFalse(row(activity, 1).isChecked());
	}

	@Test
	public void miuiTipsShowEachTimeAndCancelLeavesTheWindowOff() {
		// With this property set, turning on row 2 shows a tips dialog first.
		ShadowSystemProperties.override("ro.miui.ui.version.name", "V12");
		ScreenshotActivity activity = Robolectric.setupActivity(ScreenshotActivity.class);
		row(activity, 2).performClick();
		Dialog tips = ShadowDialog.getLatestDialog();
		assertTrue(tips.isShowing());
		// The left button cancels: the switch stays unchecked and screen_flaot stays false.
		tips.findViewById(R.id.dlg_custom_btn_left).performClick();
		assertFalse(row(activity, 2).isChecked());
		assertFalse(prefs.getBoolean("screen_flaot", true));

		row(activity, 2).performClick();
		Dialog again = ShadowDialog.getLatestDialog();
		// A new dialog instance on the second click: the tips are shown every time, not just once.
		assertNotSame(tips, again);
		// The right button closes the dialog, stores the switch as on and opens this app's details
		// screen in the system settings.
		again.findViewById(R.id.dlg_custom_btn_right).performClick();
		assertFalse(again.isShowing());
		assertTrue(prefs.getBoolean("screen_flaot", false));
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
	}

	@Test
	public void settingsFormatBootAndApps() {
		SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
		TextView type = activity.findViewById(R.id.photo_type);
		// PNG is what shows while PHOTO_TYPE is unset.
		assertEquals("PNG", type.getText().toString());
		activity.findViewById(R.id.photo_type_bar).performClick();
		Dialog chooser = ShadowDialog.getLatestDialog();
		// Choosing JPG stores PHOTO_TYPE 1, and the label follows once the main looper is idled.
		chooser.findViewById(R.id.jpg).performClick();
		Device.idle();
		assertEquals(1, prefs.getInt("PHOTO_TYPE"));
		assertEquals("JPG", type.getText().toString());
		activity.findViewById(R.id.photo_type_bar).performClick();
		// Every click on the bar builds a fresh chooser.
		assertNotSame(chooser, ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
		app.sendBroadcast(boot);
		Device.idle();
		// While screen_boot is off, boot starts no service.
		assertNull(shadowOf(app).getNextStartedService());
		activity.findViewById(R.id.switch_btn).performClick();
		assertTrue(prefs.getBoolean("screen_boot", false));
		app.sendBroadcast(boot);
		Device.idle();
		// After switch_btn stores screen_boot as true, the same boot broadcast starts
		// VibrateService.
		assertEquals(VibrateService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		activity.findViewById(R.id.app).performClick();
		Intent apps = shadowOf(app).getNextStartedActivity();
		assertEquals(BoutiqueActivity.class.getName(), apps.getComponent().getClassName());
		// The apps button opens BoutiqueActivity with this class_code extra.
		assertEquals("SHOUJICHAJIAN_JIEBINGGONGJU_JINGPINTUIJIAN", apps.getStringExtra("class_code"));
		activity.findViewById(R.id.back).performClick();
		assertTrue(activity.isFinishing());
	}
}
