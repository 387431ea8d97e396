/*
 * Robolectric tests of ScreenshotbrowseActivity, the crop preview that opens on a capture kept as
 * temp.png on the mounted card. setUp writes a 200×400 green PNG there before each test, and every
 * test opens the activity on it. The tests then check four outcomes: a drag plus save writes the
 * cropped part in the PHOTO_TYPE format; share saves without a toast and starts a chooser once;
 * cancel discards; a broken or missing capture closes the screen. The activity turns the static
 * VibrateService.shotEnabled off while it is open, so tearDown turns it back on before
 * Device.clean empties the card.
 */
package net.dx.widget.screenshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.ycxws.system.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import net.dx.widget.screenshot.util.PrefsHelper;

/** The crop preview of a capture that is not full screen. */
@RunWith(RobolectricTestRunner.class)
public class CropPreviewTest {
	final Application app = RuntimeEnvironment.getApplication();
	final File temp = new File(Device.SDCARD, "temp.png");

	@Before
	public void setUp() throws Exception {
		// mount has to come first: it creates SDCARD and points external storage at it, and the
		// image is written inside it.
		Device.mount();
		Device.writeImage(temp, 200, 400, Color.GREEN);
	}

	@After
	public void tearDown() {
		// shotEnabled is static and outlives the test, so a test that ends with the preview still
		// open would leave captures disabled for the next test.
		VibrateService.shotEnabled = true;
		Device.clean();
	}

	static ScreenshotbrowseActivity open() {
		// setup() runs create, start and resume, so by the time this returns the activity has
		// already read temp.png or given up on it.
		return Robolectric.buildActivity(ScreenshotbrowseActivity.class).setup().get();
	}

	static void touch(View view, int action, float x, float y) {
		// Coordinates are in the view's own frame, because the event goes straight to that view;
		// both times are 0, since only the positions matter here.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	@Test
	public void savesTheCroppedPartInTheChosenFormat() throws Exception {
		ScreenshotbrowseActivity activity = open();
		assertFalse(VibrateService.shotEnabled);
		View view = activity.cropView;
		// The starting crop is three quarters of each side of the 200×400 capture: 150 = 200 ×
		// 0.75 and 300 = 400 × 0.75.
		assertEquals(150, activity.cropView.getCroppedImage().getWidth());
		assertEquals(300, activity.cropView.getCroppedImage().getHeight());
		// Screen pixels per image pixel when a 150×300 area is fitted into the view and centred.
		// For a 300×300 view, scale = min(2, 1) = 1, left = (300 − 150) / 2 = 75 and middle = 150.
		float scale = Math.min(view.getWidth() / 150f, view.getHeight() / 300f);
		float left = (view.getWidth() - 150 * scale) / 2, middle = view.getHeight() / 2f;
		// Dragging from the left edge 50 image pixels inwards narrows the crop from 150 to 100
		// wide and leaves the height at 300, which the saved file shows below.
		touch(view, MotionEvent.ACTION_DOWN, left, middle);
		touch(view, MotionEvent.ACTION_MOVE, left + 50 * scale, middle);
		touch(view, MotionEvent.ACTION_UP, left + 50 * scale, middle);
		activity.findViewById(R.id.save_btn).performClick();

		// The folder must hold only this save, because Device.clean emptied it after the previous
		// test.
		File[] saved = new File(ScreenshotbrowseActivity.screenshotDir).listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().endsWith(".png"));
		Bitmap bitmap = BitmapFactory.decodeFile(saved[0].getPath());
		assertEquals(100, bitmap.getWidth());
		assertEquals(300, bitmap.getHeight());
		assertFalse(temp.exists());
		assertTrue(activity.isFinishing());
		// The saved path is announced in the PATH extra of a screenshot_changer broadcast.
		assertEquals(saved[0].getPath(), Device.broadcasts("screenshot_changer").get(0).getStringExtra("PATH"));

		// PHOTO_TYPE 1 selects JPG. setUp runs again because saving deleted temp.png, and the new
		// broadcast is number 1 because the list still holds the first save's.
		PrefsHelper.getInstance(app).putInt("PHOTO_TYPE", 1);
		setUp();
		open().findViewById(R.id.save_btn).performClick();
		assertTrue(Device.broadcasts("screenshot_changer").get(1).getStringExtra("PATH").endsWith(".jpg"));
	}

	@Test
	public void shareSavesQuietlyAndCancelDiscards() {
		ScreenshotbrowseActivity activity = open();
		activity.findViewById(R.id.share_btn).performClick();
		Intent changed = Device.broadcasts("screenshot_changer").get(0);
		// The default is true, so this passes only if the extra is present and false: sharing
		// saves without a toast.
		assertFalse(changed.getBooleanExtra("TOAST", true));
		// The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT.
		Intent chooser = shadowOf(app).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The shared stream is the file Uri of the same path that the broadcast announced.
		assertEquals(Uri.fromFile(new File(changed.getStringExtra("PATH"))), send.getParcelableExtra(Intent.EXTRA_STREAM));
		// A second share click starts no further activity.
		activity.findViewById(R.id.share_btn).performClick();
		assertNull(shadowOf(app).getNextStartedActivity());

		activity.findViewById(R.id.cacel_btn).performClick();
		assertFalse(temp.exists());
		// Cancel turns captures back on and sends one vibrate_service_start broadcast.
		assertTrue(VibrateService.shotEnabled);
		assertEquals(1, Device.broadcasts("vibrate_service_start").size());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void missingOrBrokenCaptureCloses() throws Exception {
		// The file exists but holds text. With invalid data refused, Robolectric's BitmapFactory
		// returns null for it instead of a placeholder bitmap.
		Files.write(temp.toPath(), "not an image".getBytes());
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		ScreenshotbrowseActivity activity = open();
		// The toast for a corrupted capture file.
		assertEquals("截图文件已损坏", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		temp.delete();
		activity = open();
		// The toast for a missing file; the screen closes in both cases.
		assertEquals("文件不存在", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		assertTrue(VibrateService.shotEnabled);
		// Two closes, two vibrate_service_start broadcasts, one for each.
		assertEquals(2, Device.broadcasts("vibrate_service_start").size());
	}
}
