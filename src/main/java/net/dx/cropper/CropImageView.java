/*
 * Shows a bitmap scaled to fit the view, under a crop frame kept in bitmap pixels, and lets the
 * user drag the frame's edges or corners. setImageBitmap resets the frame to the whole bitmap.
 * onDraw and onTouchEvent both call fit first, so the screen-to-bitmap mapping always matches the
 * current view size. getCroppedImage then copies out the framed part.
 */
package net.dx.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap, fitted to the view, under a crop frame. The user drags the frame's edges or
 * corners; getCroppedImage() returns the part of the bitmap inside it.
 */
public class CropImageView extends View {
	/**
	 * Grab distance in screen pixels. onTouchEvent divides it by scale, so at scale 0.5 an edge is
	 * grabbed within 48 bitmap pixels.
	 */
	private static final float TOUCH_SLOP = 24f;
	/**
	 * Bit flags combined in dragged; a corner drag holds one horizontal and one vertical flag.
	 */
	private static final int LEFT = 1, TOP = 2, RIGHT = 4, BOTTOM = 8;
	private final Paint framePaint = new Paint();
	/** The frame, in bitmap pixels. */
	private final Rect frame = new Rect();
	private Bitmap bitmap;
	private float scale = 1f;
	private float offsetX, offsetY;
	private int dragged;

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(3f);
		framePaint.setColor(Color.WHITE);
	}

	/** Shows the bitmap with the frame around all of it. */
	public void setImageBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		// Needs a non-null bitmap, since its size is read here. Every new bitmap starts with the
		// frame around all of it.
		frame.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
		invalidate();
	}

	/** The part of the bitmap inside the frame. */
	public Bitmap getCroppedImage() {
		// Moves keep the frame inside the bitmap, so a frame of the bitmap's full size can only
		// sit at 0,0; the bitmap itself is then returned without a copy.
		if (bitmap == null || (frame.width() == bitmap.getWidth() && frame.height() == bitmap.getHeight())) {
			return bitmap;
		}
		return Bitmap.createBitmap(bitmap, frame.left, frame.top, frame.width(), frame.height());
	}

	private void fit() {
		// Example: a 1080x1920 view with a 2160x1440 bitmap gives scale min(0.5, 1.33) = 0.5,
		// offsetX (1080 - 1080) / 2 = 0 and offsetY (1920 - 720) / 2 = 600.
		scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
		offsetX = (getWidth() - bitmap.getWidth() * scale) / 2;
		offsetY = (getHeight() - bitmap.getHeight() * scale) / 2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap != null) {
			fit();
			// save and restore keep the translate and scale from reaching anything drawn after
			// this view.
			canvas.save();
			canvas.translate(offsetX, offsetY);
			canvas.scale(scale, scale);
			canvas.drawBitmap(bitmap, 0, 0, null);
			// Drawn inside the scaled canvas, so frame is used in bitmap pixels and the 3-pixel
			// stroke is scaled too, to 1.5 screen pixels at scale 0.5.
			canvas.drawRect(frame, framePaint);
			canvas.restore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (bitmap == null) {
			return false;
		}
		fit();
		// Maps the touch to bitmap pixels and clamps it to the bitmap, which keeps the frame
		// inside the bitmap for createBitmap. With the numbers above, a touch at (540, 960) gives
		// (1080, 720).
		int x = Math.max(0, Math.min(bitmap.getWidth(), Math.round((event.getX() - offsetX) / scale)));
		int y = Math.max(0, Math.min(bitmap.getHeight(), Math.round((event.getY() - offsetY) / scale)));
		float slop = TOUCH_SLOP / scale;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			dragged = 0;
			// Left is tested before right, and top before bottom, so on a frame narrower than
			// twice the slop a touch near both edges moves the left one.
			if (Math.abs(x - frame.left) < slop) {
				dragged |= LEFT;
			} else if (Math.abs(x - frame.right) < slop) {
				dragged |= RIGHT;
			}
			if (Math.abs(y - frame.top) < slop) {
				dragged |= TOP;
			} else if (Math.abs(y - frame.bottom) < slop) {
				dragged |= BOTTOM;
			}
			// Returns false when no edge is near, so the view declines the gesture and gets no
			// MOVE events for it.
			return dragged != 0;
		case MotionEvent.ACTION_MOVE:
			if ((dragged & LEFT) != 0) {
				// The min keeps at least one pixel between left and right, so the frame never
				// empties or turns inside out; the other three edges keep the same rule.
				frame.left = Math.min(x, frame.right - 1);
			} else if ((dragged & RIGHT) != 0) {
				frame.right = Math.max(x, frame.left + 1);
			}
			if ((dragged & TOP) != 0) {
				frame.top = Math.min(y, frame.bottom - 1);
			} else if ((dragged & BOTTOM) != 0) {
				frame.bottom = Math.max(y, frame.top + 1);
			}
			invalidate();
			break;
		}
		// UP and other actions also end here; dragged is only reset by the next DOWN.
		return true;
	}
}
