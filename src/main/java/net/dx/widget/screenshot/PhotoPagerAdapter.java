/*
 * Pages full-size photos in a ViewPager. Each PhotoFile keeps its own ImageView, which is created
 * once and then added to the container and removed again as pages come and go. Positions are taken
 * modulo the item count. getItemPosition always returns POSITION_NONE, so every
 * notifyDataSetChanged rebuilds all live pages. Images are loaded through a PhotoLoader, whose
 * cache is cleared, flushed and closed in that order by clearLoader.
 */
package net.dx.widget.screenshot;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import com.ycxws.system.R;

import net.dx.frameworks.imagecache.ImageRecycler;
import net.dx.frameworks.imagecache.ImageRequest;
import net.dx.screencap.model.PhotoFile;
import net.dx.widget.screenshot.util.StringUtils;

final class PhotoPagerAdapter extends PagerAdapter {
	// 该适配器持有的“Activity”的上下文环境
	final PhotoItembrowseActivity activity;
	// 该适配器持有的“Activity”提供的“LayoutInflater”
	LayoutInflater inflater;
	// 存放“PhotoFile”缓存数据的位置
	List<PhotoFile> items;

	/**
	 * Built in the constructor. Its cache is released only through clearLoader.
	 */
	PhotoLoader loader;
	
	/**
	 * 初始化该适配器的“Activity”上下文环境和“LayoutInflater”
	 * @param activity
	 */
	public PhotoPagerAdapter(PhotoItembrowseActivity activity, Context context) {
		this.activity = activity;
		inflater = LayoutInflater.from(context);
		loader = new PhotoLoader(activity,context);
	}

	public final void clearLoader() {
		// Clearing comes before flushing and closing, so the cache is emptied before it is written
		// out and shut.
		loader.clearCache();
		loader.flushCache();
		loader.closeCache();
	}
	
	public final void setItems(List<PhotoFile> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	/** {@inheritDoc} */
	@Override
	public final void destroyItem(ViewGroup container, int position,
			Object object) {
		// With no items, the modulo below would divide by zero, so destruction is skipped when the
		// list is empty.
		if (getCount() != 0) {
			PhotoFile item = items.get(position % getCount());
			// The view stays attached to its PhotoFile after removal, so instantiateItem can add
			// the same ImageView again later.
			ImageRecycler.recycle(item.imageView);
			container.removeView(item.imageView);
		}
	}

	/** {@inheritDoc} */
	@Override
	public final void finishUpdate(View container) {
	}

	/** {@inheritDoc} */
	@Override
	public final int getCount() {
		return items == null ? 0 : items.size();
	}

	/** {@inheritDoc} */
	@Override
	public final int getItemPosition(Object object) {
		// Returning POSITION_NONE makes the pager destroy and recreate every page whenever
		// setItems calls notifyDataSetChanged.
		return POSITION_NONE;
	}

	/** {@inheritDoc} */
	@SuppressLint("InflateParams")
	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		// Modulo keeps the index in range if the pager asks for a position past the end. For
		// example, position 7 with 5 items maps to item 2.
		PhotoFile item = items.get(position % getCount());
		container.requestFocusFromTouch();
		if (item.imageView == null) {
			item.imageView = (ImageView) inflater.inflate(R.layout.view_imageview, null);
		}
		// The view is inserted at child index 0, below any pages already in the container.
		container.addView(item.imageView, 0);
		// Only an empty path skips loading. The ImageView is still added and returned, so the page
		// stays blank.
		if (!StringUtils.isEmpty(item.path)) {
			ImageRequest request = new ImageRequest();
			request.path = item.path;
			loader.loadImage(request, item.imageView);
		}
		return item.imageView;
	}

	/** {@inheritDoc} */
	@Override
	public final boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the ImageView itself as the page key, so comparing by identity
		// is enough.
		return view == object;
	}

	/** {@inheritDoc} */
	@Override
	public final void restoreState(Parcelable state, ClassLoader loader) {
	}

	/** {@inheritDoc} */
	@Override
	public final Parcelable saveState() {
		return null;
	}

	/** {@inheritDoc} */
	@Override
	public final void startUpdate(View container) {
	}
}
