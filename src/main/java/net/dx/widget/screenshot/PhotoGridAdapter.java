/*
 * Supplies square photo thumbnails to a four-column grid. Each cell's side is computed once from
 * the stored screen width and the topbar margin dimension. Cells are recycled through a
 * PhotoViewHolder kept in the view's tag. The shared ImageLoader loads thumbnails at that side
 * length. A null item list is treated as empty.
 */
package net.dx.widget.screenshot;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

import com.ycxws.system.R;

import net.dx.screencap.model.PhotoFile;
import net.dx.widget.screenshot.util.ImageLoader;
import net.dx.widget.screenshot.util.PrefsHelper;

final class PhotoGridAdapter extends BaseAdapter {

	final PhotobrowseActivity activity;
	LayoutInflater inflater;
	PrefsHelper settings;
	ImageLoader imageLoader;
	float itemSize;
	List<PhotoFile> items;

	public PhotoGridAdapter(PhotobrowseActivity activity, Context context) {
		this.activity = activity;
		inflater = LayoutInflater.from(context);
		settings = PrefsHelper.getInstance(context);
		// Four columns with four margins between them. For example, a width of 1080 and a margin
		// of 10 give (1080 - 40) / 4 = 260 pixels per cell, and that is the size later passed to
		// loadThumbnail.
		this.itemSize = (settings.getScreenWidth() - (context
				.getResources().getDimension(R.dimen.topbar_margin) * 4.0F))
				/ 4.0F;
		imageLoader = ImageLoader.getInstance(context);
		// init runs on the instance returned by getInstance each time an adapter is built, before
		// any getView call.
		this.imageLoader.init();
	}

	private PhotoFile getItemAt(int position) {
		return items == null ? null : items.get(position);
	}
	
	public final List<PhotoFile> getItems() {
		return items;
	}

	public final void setItems(List<PhotoFile> items) {
		this.items = items;
		// The caller's list is kept by reference, so changing it later without calling setItems
		// again will not refresh the grid.
		notifyDataSetChanged();
	}

	/**
	 * The total number of items in this adapter.
	 */
	@Override
	public final int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public final Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public final long getItemId(int position) {
		// Every item reports id 0.
		return 0L;
	}

	@SuppressLint("InflateParams")
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		PhotoViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.file_photo, null);
			holder = new PhotoViewHolder(this);
			holder.icon = ((ImageView) convertView.findViewById(R.id.file_photo_ico));
			convertView.setTag(holder);
		} else {
			// A recycled view already carries its holder in the tag set below, so findViewById
			// runs only once per inflated cell.
			holder = (PhotoViewHolder) convertView.getTag();
		}
		PhotoFile item = getItemAt(position);
		// The size is cast to int, so the 260.0 of the earlier example is requested as 260 by 260.
		// When the view is reused, the same ImageView receives the new position's path.
		imageLoader.loadThumbnail(item.path, holder.icon, (int)this.itemSize, (int)this.itemSize);
		return convertView;
	}
}
