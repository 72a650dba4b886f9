/*
 * An image view for a gallery slot that shows a progress drawable until its bitmap is set.
 */
package com.obvatra.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * A gallery picture of at most the given size. It shows the progress art until the picture is
 * put in.
 */
public class MyImageView extends ImageView {
	public MyImageView(Context context, int width, int height) {
		super(context);
		// The max width and height only take effect while view bounds are adjusted, so this must
		// stay on.
		setAdjustViewBounds(true);
		setMaxWidth(width);
		setMaxHeight(height);
		setScaleType(ScaleType.FIT_CENTER);
	}

	public void showProgressBar() {
		setImageResource(R.drawable.ic_progress);
	}

	/**
	 * cached tells whether the bitmap came from the adapter's cache rather than a download.
	 */
	public void setImageBitmap(Bitmap bitmap, boolean cached) {
		setImageBitmap(bitmap);
	}
}
