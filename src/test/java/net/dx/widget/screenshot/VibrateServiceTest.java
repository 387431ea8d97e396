/*
 * Tests VibrateService's three capture triggers and what a capture produces. setUp writes a 40×60
 * blue Device.SCREEN that every successful capture must copy. Captures run on another thread, and
 * awaitToast waits for their result toast and reads its two lines. The tests cover the float
 * window's buttons and PNG or JPG output, failures from unmounted storage or a refused su (either
 * one turns every switch off), the preview opened when screen_full is off, and the shake and
 * notification triggers with their delays. tearDown turns captures back on, deletes the su script
 * and cleans the card.
 */
package net.dx.widget.screenshot;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import com.ycxws.system.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import net.dx.widget.screenshot.util.PrefsHelper;

/** Capture from the float window, a shake and the notification. */
@RunWith(RobolectricTestRunner.class)
public class VibrateServiceTest {
	final Application app = RuntimeEnvironment.getApplication();
	final PrefsHelper prefs = PrefsHelper.getInstance(app);
	/**
	 * An executable shell script that exits with status 1. failedCaptureTurnsEverySwitchOff writes
	 * it, and tearDown deletes it.
	 */
	final File refusingSu = new File("target/bin/su");
	final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	final Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);

	@Before
	public void setUp() throws Exception {
		Device.mount();
		// Rewritten before each test because Device.clean deletes it after every test.
		Device.writeImage(Device.SCREEN, 40, 60, Color.BLUE);
	}

	@After
	public void tearDown() {
		VibrateService.shotEnabled = true;
		refusingSu.delete();
		Device.clean();
	}

	/** Waits for the capture's result toast and returns its two lines. */
	static String[] awaitToast() throws InterruptedException {
		Device.waitFor(() -> ShadowToast.getLatestToast() != null);
		View view = ShadowToast.getLatestToast().getView();
		TextView path = view.findViewById(R.id.path);
		// The toast is reset so that the next call waits for a new toast rather than returning
		// this one again.
		ShadowToast.reset();
		return new String[] { ((TextView) view.findViewById(R.id.result)).getText().toString(),
				path.getVisibility() == View.VISIBLE ? path.getText().toString() : null };
	}

	@Test
	public void floatWindowCapturesFullScreenAsPngOrJpg() throws Exception {
		prefs.putBoolean("screen_flaot", true);
		VibrateService service = Robolectric.setupService(VibrateService.class);
		service.floatButton.performClick();
		// The float button opens the bar, and the screenshot button hides it again before
		// capturing, which keeps the bar out of the picture.
		assertEquals(View.VISIBLE, service.buttonBar.getVisibility());
		service.screenshotButton.performClick();
		assertEquals(View.GONE, service.buttonBar.getVisibility());
		String[] toast = awaitToast();
		assertEquals("截屏成功", toast[0]);
		// The saved name is 14 digits plus the extension, in the Shotbox/Screenshot folder.
		assertTrue(toast[1], toast[1].matches("/mnt/sdcard/Shotbox/Screenshot/\\d{14}\\.png"));
		assertArrayEquals(Files.readAllBytes(Device.SCREEN.toPath()), Files.readAllBytes(new File(toast[1]).toPath()));
		// No animation is left running on the float button after the capture.
		assertNull(service.floatButton.getAnimation());

		prefs.putInt("PHOTO_TYPE", 1);
		// PHOTO_TYPE is read at capture time, so the next capture is saved as .jpg.
		service.captureAsync();
		assertTrue(awaitToast()[1].endsWith(".jpg"));
	}

	@Test
	public void floatWindowBarOpensPhotosAndCloses() {
		prefs.putBoolean("screen_flaot", true);
		VibrateService service = Robolectric.setupService(VibrateService.class);
		service.floatButton.performClick();
		service.lookButton.performClick();
		assertEquals(View.GONE, service.buttonBar.getVisibility());
		Intent look = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), look.getComponent().getClassName());
		// The look button opens MainActivity with INDEX 1.
		assertEquals(1, look.getIntExtra("INDEX", 0));
		service.floatButton.performClick();
		service.cancelButton.performClick();
		assertEquals(View.GONE, service.buttonBar.getVisibility());
		// Cancel only hides the bar and starts nothing.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void failedCaptureTurnsEverySwitchOff() throws Exception {
		prefs.putBoolean("screen_flaot", true);
		prefs.putBoolean("screen_notification", true);
		VibrateService service = Robolectric.setupService(VibrateService.class);
		// Capture must fail here because Environment now reports the storage as not mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		service.captureAsync();
		// The failure toast, with the unusable memory card given as the reason.
		assertArrayEquals(new String[] { "截屏失败", "内存卡不可用" }, awaitToast());
		assertFalse(prefs.getBoolean("screen_flaot", true));
		assertFalse(prefs.getBoolean("screen_notification", true));
		assertFalse(prefs.getBoolean("screen_shook", true));
		assertNull(service.floatView);
		assertEquals(0, shadowOf(notifications).size());
		// The one update__switch broadcast lets an open ScreenshotActivity show all three switches
		// as off.
		assertEquals(1, Device.broadcasts("update__switch").size());

		// With storage mounted again, the capture gets as far as asking for root, and the script's
		// exit status 1 is reported as a failure to get root permission.
		Device.mount();
		Files.createDirectories(refusingSu.toPath().getParent());
		Files.write(refusingSu.toPath(), "#!/bin/sh\nexit 1\n".getBytes());
		refusingSu.setExecutable(true);
		service.captureAsync();
		assertArrayEquals(new String[] { "截屏失败", "获取root权限失败" }, awaitToast());
	}

	@Test
	public void captureWithoutFullScreenOpensThePreview() throws Exception {
		prefs.putBoolean("screen_full", false);
		VibrateService service = Robolectric.setupService(VibrateService.class);
		service.captureAsync();
		// Waits for the worker thread to clear capturing before reading temp.png and the started
		// activity.
		Device.waitFor(() -> !service.capturing);
		assertTrue(new File(Device.SDCARD, "temp.png").length() > 0);
		Intent preview = shadowOf(app).getNextStartedActivity();
		assertEquals(ScreenshotbrowseActivity.class.getName(), preview.getComponent().getClassName());
	}

	@Test
	public void shakeAndNotificationCaptureAfterTheirDelay() throws Exception {
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		prefs.putBoolean("screen_shook", true);
		prefs.putBoolean("screen_notification", true);
		Robolectric.setupService(VibrateService.class);
		// The first two readings, (0, 0, 9.8) and (1, 1, 9.8), stay below the shake threshold and
		// start no vibration; the third, (18, 5, 9.8), goes over it.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 0, 0, 9.8f }).build());
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 1, 1, 9.8f }).build());
		assertFalse(shadowOf(vibrator).isVibrating());
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 18, 5, 9.8f }).build());
		// A shake vibrates with this pattern and unregisters the listener, so shaking again can't
		// queue a second capture.
		assertArrayEquals(new long[] { 500, 200, 500, 200 }, shadowOf(vibrator).getPattern());
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
		// The capture starts 2000 ms after the shake: nothing at 1900 ms, the result toast after
		// 100 ms more.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertNull(ShadowToast.getLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals("截屏成功", awaitToast()[0]);

		Notification notification = shadowOf(notifications).getNotification(0);
		assertEquals("点我立即截屏", shadowOf(notification).getContentText());
		// FLAG_NO_CLEAR keeps the notification from being swiped away.
		assertTrue((notification.flags & Notification.FLAG_NO_CLEAR) != 0);
		assertEquals(R.drawable.ico, notification.getSmallIcon().getResId());
		// An open preview turns captures off, so for the next 2 s tapping the notification
		// produces no capture.
		Device.writeImage(new File(Device.SDCARD, "temp.png"), 40, 60, Color.BLUE);
		ScreenshotbrowseActivity preview = Robolectric.setupActivity(ScreenshotbrowseActivity.class);
		notification.contentIntent.send();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(ShadowToast.getLatestToast());
		// Going back from the preview turns captures on again, so the next tap captures after its
		// delay.
		preview.onBackPressed();
		notification.contentIntent.send();
		Device.idle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals("截屏成功", awaitToast()[0]);
	}
}
