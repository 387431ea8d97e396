/*
 * Shows all saved screenshots as a four-column grid of thumbnails. listPhotos gathers PNG and JPG
 * files from the two save folders and sorts them newest first. A tap passes the cell's position as
 * INDEX to PhotoItembrowseActivity, which calls listPhotos again, so positions match while the
 * folders are unchanged.
 */
package net.dx.widget.screenshot;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.dx.screencap.model.PhotoFile;

/** The screenshots as a grid of thumbnails, newest first. A tap opens one photo at a time. */
public class PhotobrowseActivity extends Activity implements AdapterView.OnItemClickListener {
	PhotoGridAdapter adapter;

	/** The images in the two folders that the app saves to, newest first. */
	static List<PhotoFile> listPhotos() {
		List<File> files = new ArrayList<File>();
		String[] dirs = { Environment.getExternalStorageDirectory() + "/Shotbox/Screenshot/",
				ScreenshotbrowseActivity.screenshotDir };
		for (String dir : dirs) {
			// listFiles returns null for a missing folder; the loop condition then skips it.
			File[] found = new File(dir).listFiles();
			for (int i = 0; found != null && i < found.length; i++) {
				String name = found[i].getName();
				// The match is case-sensitive, so names ending in .PNG or .jpeg are left out.
				if (name.endsWith(".png") || name.endsWith(".jpg")) {
					files.add(found[i]);
				}
			}
		}
		Collections.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				// Arguments are reversed for descending order. Long.compare avoids the overflow
				// that casting a difference of two longs to int could cause.
				return Long.compare(b.lastModified(), a.lastModified());
			}
		});
		List<PhotoFile> photos = new ArrayList<PhotoFile>();
		for (File file : files) {
			PhotoFile photo = new PhotoFile();
			photo.path = file.getAbsolutePath();
			photos.add(photo);
		}
		return photos;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GridView grid = new GridView(this);
		grid.setNumColumns(4);
		adapter = new PhotoGridAdapter(this, this);
		adapter.setItems(listPhotos());
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(this);
		setContentView(grid);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		startActivity(new Intent(this, PhotoItembrowseActivity.class).putExtra("INDEX", position));
	}
}
