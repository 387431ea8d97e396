/*
 * Tests the photo grid of PhotobrowseActivity and the pager of PhotoItembrowseActivity over
 * screenshots written to disk. The first test writes three PNGs of widths 30, 31 and 32 with
 * falling modification times, checks the grid order against each cell's image width, and opens the
 * second cell through the intent the grid started. It then checks that the pager's loader decodes
 * again after a recycle and that destroying the pager shuts the loader's executor down. The second
 * test checks that a missing folder gives an empty adapter. Files are removed in tearDown.
 */
package net.dx.widget.screenshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import net.dx.frameworks.imagecache.ImageRecycler;
import net.dx.frameworks.imagecache.ImageRequest;
import net.dx.screencap.model.PhotoFile;

/** The screenshots as a grid, then one at a time. */
@RunWith(RobolectricTestRunner.class)
public class PhotoBrowseTest {

	@Before
	public void setUp() {
		Device.mount();
	}

	@After
	public void tearDown() {
		Device.clean();
	}

	static Bitmap shown(ImageView view) {
		// Assumes the view shows a BitmapDrawable; if nothing is shown yet, getDrawable is null
		// and this throws, which is why the pager steps wait first.
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	@Test
	public void gridNewestFirstThenOnePhotoAtATime() throws Exception {
		// The middle path is built from screenshotDir with the file name appended directly, so
		// that string ends with a separator.
		String[] paths = { Device.SDCARD + "/Shotbox/Screenshot/20240103000000.png",
				ScreenshotbrowseActivity.screenshotDir + "20240102000000.png",
				Device.SDCARD + "/Shotbox/Screenshot/20240101000000.png" };
		for (int i = 0; i < paths.length; i++) {
			// The width 30 + i identifies each file in the grid, and each file is one second older
			// than the one before it. File 2, for example, is 32 pixels wide and stamped
			// 1_700_000_000_000 − 2000.
			Device.writeImage(new File(paths[i]), 30 + i, 50, Color.RED);
			new File(paths[i]).setLastModified(1_700_000_000_000L - i * 1000);
		}
		PhotobrowseActivity browser = Robolectric.setupActivity(PhotobrowseActivity.class);
		// Runs what the activity posted to the main looper, so the cells exist before they are
		// counted.
		Device.idle();
		// The grid is the activity's content view itself, the only child of android.R.id.content.
		GridView grid = (GridView) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(3, grid.getChildCount());
		for (int i = 0; i < paths.length; i++) {
			// The expected order is the order of the paths array, newest first.
			assertEquals(paths[i], browser.adapter.getItems().get(i).path);
			assertEquals(30 + i, shown((ImageView) grid.getChildAt(i)).getWidth());
		}
		// Clicks position 1, the 31-pixel-wide file, with id 0.
		grid.performItemClick(grid.getChildAt(1), 1, 0);
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(PhotoItembrowseActivity.class.getName(), opened.getComponent().getClassName());

		// Passing the intent the grid started gives the pager the same extras that a real start
		// would.
		ActivityController<PhotoItembrowseActivity> pager = Robolectric.buildActivity(PhotoItembrowseActivity.class, opened).setup();
		// The pager opens at the position that was clicked.
		assertEquals(1, pager.get().pager.getCurrentItem());
		PhotoFile photo = pager.get().adapter.items.get(1);
		// The pager loads images off the main thread, so the test polls until the drawable
		// appears.
		Device.waitFor(() -> photo.imageView.getDrawable() != null);
		assertEquals(31, shown(photo.imageView).getWidth());

		// A recycled bitmap is never shown again: the loader decodes the photo anew.
		Bitmap first = shown(photo.imageView);
		ImageRecycler.recycle(photo.imageView);
		assertTrue(first.isRecycled());
		// The request needs only the photo's path. Loading into the same view has to decode the
		// file again rather than hand back the recycled bitmap.
		ImageRequest request = new ImageRequest();
		request.path = photo.path;
		pager.get().adapter.loader.loadImage(request, photo.imageView);
		Device.waitFor(() -> photo.imageView.getDrawable() != null);
		assertFalse(shown(photo.imageView).isRecycled());
		// Destroying the activity must shut the loader's executor down; without that, its threads
		// would outlive the screen.
		pager.destroy();
		assertTrue(pager.get().adapter.loader.executor.isShutdown());
	}

	@Test
	public void noFolderGivesAnEmptyGrid() {
		// The previous test's folders are removed in tearDown, so no screenshot folder exists here
		// and the adapter must report 0 without failing.
		assertEquals(0, Robolectric.setupActivity(PhotobrowseActivity.class).adapter.getCount());
	}
}
