/*
 * Binds a list of maps to rows inflated from a layout, filling text views with labelled strings
 * and image views with thumbnails. For each pair of from key and to view id, a TextView gets the
 * value with a label chosen by the pair's index, and an ImageView goes to setViewImage.
 * setViewImage shows a cached square at once. Otherwise it downloads a 65-pixel-wide version on a
 * worker thread, crops it to a centred square and posts it back to the main thread.
 */
package com.obvatra.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvatra.activity.MainActivity;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaginationAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The caller's list is held rather than copied, so rows it adds show after
	 * notifyDataSetChanged.
	 */
	private List<? extends Map<String, ?>> data;
	private int resource;
	private String[] from;
	private int[] to;
	private HashMap<String, SoftReference<Bitmap>> caches = new HashMap<String, SoftReference<Bitmap>>();
	private Handler handler = new Handler();

	public PaginationAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
		this.context = context;
		this.data = data;
		this.resource = resource;
		this.from = from;
		this.to = to;
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call; convertView is not reused.
		View view = LayoutInflater.from(context).inflate(resource, null);
		for (int i = 0; i < to.length; i++) {
			View v = view.findViewById(to[i]);
			Object value = data.get(position).get(from[i]);
			if (v instanceof TextView) {
				String str = (String) value;
				// The label depends on the pair's index in from and to, not on the key: index 0
				// gets number, 1 brand, 2 model and 3 price, and later text fields get no label. A
				// null value shows as the label followed by null.
				switch (i) {
				case 0:
					str = "編號:" + str;
					break;
				case 1:
					str = "品牌:" + str;
					break;
				case 2:
					str = "型號:" + str;
					break;
				case 3:
					str = "價格:" + str;
					break;
				default:
					break;
				}
				((TextView) v).setText(str);
			} else if (v instanceof ImageView) {
				setViewImage((ImageView) v, (String) value);
			}
		}
		return view;
	}

	public void setViewImage(final ImageView v, final String value) {
		// The cache key is the raw image value, before URL encoding.
		if (caches.get(value) != null && caches.get(value).get() != null) {
			final Bitmap img = caches.get(value).get();
			v.setImageBitmap(img);
		} else {
			new Thread(new Runnable() {
				public void run() {
					try {
						URL url = new URL(MainActivity.APP_URL + "imgsize.php?w=65&img=" + URLEncoder.encode(value, "utf-8"));
						InputStream in = url.openConnection().getInputStream();
						Bitmap img = BitmapFactory.decodeStream(in);
						in.close();
						// Crops a centred square: a 65x105 image gives y=20 and a 65x65 result, a
						// 65x45 one gives x=10 and a 45x45 result.
						int side = Math.min(img.getWidth(), img.getHeight());
						final Bitmap img2 = Bitmap.createBitmap(img, (img.getWidth()-side)/2, (img.getHeight()-side)/2, side, side);
						// The cropped square is cached, on the main thread, so cache hits skip
						// decoding and cropping.
						handler.post(new Runnable() {
							public void run() {
								caches.put(value, new SoftReference<Bitmap>(img2));
								v.setImageBitmap(img2);
								v.invalidate();
							}
						});
					} catch (Exception e) {
						Log.v("error", "图片下载出错");
					}
				}
			}).start();
		}
	}
}
