/*
 * Feeds a gallery with one large image per picture name, each shown in a new MyImageView sized 533
 * by 800. On a hit in the soft-reference cache the bitmap is shown at once. Otherwise a progress
 * bar shows while a worker thread downloads the image through the server's resizing script and
 * posts the bitmap back to the main thread.
 */
package com.obvatra.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.obvatra.activity.MainActivity;
import com.obvatra.activity.MyImageView;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

public class ImageAdapter extends BaseAdapter {
	private String[] pictures;
	private Context context;
	/**
	 * Keyed by picture name; soft references let the system reclaim bitmaps under memory pressure,
	 * after which the image is downloaded again.
	 */
	private HashMap<String, SoftReference<Bitmap>> caches = new HashMap<String, SoftReference<Bitmap>>();
	private Handler handler = new Handler();

	public ImageAdapter(Context context, String[] pictures) {
		this.context = context;
		this.pictures = pictures;
	}

	public int getCount() {
		return pictures.length;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new view is built on every call; convertView is not reused.
		final MyImageView myImageView = new MyImageView(context, 533, 800);
		myImageView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT));
		if (caches.get(pictures[position]) != null && caches.get(pictures[position]).get() != null) {
			Bitmap img = caches.get(pictures[position]).get();
			myImageView.setImageBitmap(img, true);
		} else {
			myImageView.showProgressBar();
			new Thread(new Runnable() {
				public void run() {
					String url = "";
					try {
						url = MainActivity.APP_URL + "imgsize.php?w=533&=800&img=" + URLEncoder.encode(pictures[position], "utf-8");
						InputStream in = new URL(url).openConnection().getInputStream();
						final Bitmap img = BitmapFactory.decodeStream(in);
						in.close();
						// The view and the cache are touched only on the main thread.
						handler.post(new Runnable() {
							public void run() {
								caches.put(pictures[position], new SoftReference<Bitmap>(img));
								myImageView.setImageBitmap(img, false);
								myImageView.invalidate();
							}
						});
					} catch (Exception e) {
						Log.v("error", "图片下载错误" + url);
					}
				}
			}).start();
		}
		return myImageView;
	}
}
