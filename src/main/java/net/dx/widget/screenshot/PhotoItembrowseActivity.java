/*
 * Pages through the screenshots full screen, starting at the INDEX passed from the grid.
 */
package net.dx.widget.screenshot;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

/** One screenshot at a time, starting at the one tapped in the grid (INDEX). */
public class PhotoItembrowseActivity extends Activity {
	PhotoPagerAdapter adapter;
	ViewPager pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pager = new ViewPager(this);
		adapter = new PhotoPagerAdapter(this, this);
		// Lists the folders again, so INDEX only points at the tapped photo while the folders have
		// not changed since the grid was built.
		adapter.setItems(PhotobrowseActivity.listPhotos());
		pager.setAdapter(adapter);
		pager.setCurrentItem(getIntent().getIntExtra("INDEX", 0));
		setContentView(pager);
	}

	@Override
	protected void onDestroy() {
		// Releases the adapter's loader before the activity goes away.
		adapter.clearLoader();
		super.onDestroy();
	}
}
