/*
 * Shared helpers for the Robolectric tests: a mounted external storage at /mnt/sdcard, image
 * writing, cleanup, filtering of sent broadcasts and stepping of the main looper. Tests call mount
 * in @Before, before writing there, and clean in @After. SDCARD is a real directory on the machine
 * running the tests, so files left behind would be seen by the next test. waitFor is how a test
 * waits for work that the app does on another thread and posts back to the main looper.
 */
package net.dx.widget.screenshot;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The phone around the app in tests: /mnt/sdcard as its external storage, and its looper. */
final class Device {
	/**
	 * A real path on the host file system, so the JVM running the tests must be able to create it.
	 */
	static final File SDCARD = new File("/mnt/sdcard");
	/** What the screencap stand-in copies as "the screen". */
	static final File SCREEN = new File("target/screen.png");

	static void mount() {
		SDCARD.mkdirs();
		// From here on, Environment reports SDCARD as the external storage directory and as
		// mounted; VibrateServiceTest unmounts it to make a capture fail and calls mount again to
		// undo that.
		ShadowEnvironment.setExternalStorageDirectory(SDCARD.toPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Removes what the app and the tests wrote. */
	static void clean() {
		// Only these names are removed: the app's two folders and the preview's temp.png. Anything
		// else written under SDCARD stays.
		for (String name : new String[] { "Shotbox", "Pixelnest", "temp.png" }) {
			delete(new File(SDCARD, name));
		}
		SCREEN.delete();
	}

	private static void delete(File file) {
		// Children go first because File.delete fails on a directory that is not empty. listFiles
		// gives null for a plain file or a missing path, which ends the recursion.
		File[] children = file.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			delete(children[i]);
		}
		file.delete();
	}

	static void writeImage(File file, int width, int height, int color) throws IOException {
		// Creates missing parents, such as Shotbox/Screenshot, so callers can write into folders
		// that don't exist yet.
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** The broadcasts sent so far with that action. */
	static List<Intent> broadcasts(String action) {
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Intents with another action, or with none, are dropped; the rest stay in send order, so
		// index 0 is the first one sent.
		sent.removeIf(intent -> !action.equals(intent.getAction()));
		return sent;
	}

	static void idle() {
		// Runs the tasks already due on the main looper without moving its clock forward.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the work of another thread shows. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls up to 250 times with 20 ms between checks, about 5 s in all. It idles the main
		// looper each time so that results another thread posted there get to run, and fails if
		// the condition still isn't met.
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			idle();
		}
		assertTrue(done.getAsBoolean());
	}
}
