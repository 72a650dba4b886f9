/*
 * Shows one product at a time in full screen, filling text views from a map in a product list and
 * a swipeable gallery of its pictures, with one indicator dot per picture. The list, current
 * index, page number, page total and base URL arrive as intent extras in onCreate, and loadData
 * redraws everything for a given index. The previous and next buttons move that index; past the
 * last loaded product, next fetches the following page on a worker thread and appends it before
 * advancing. A two-finger spread or pinch on the gallery resizes the selected picture.
 */
package com.obvatra.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.FloatMath;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvatra.adapter.ImageAdapter;
import com.obvatra.util.DataBySaxUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class PictureActivity extends Activity implements View.OnTouchListener,
		android.view.View.OnClickListener {
	/**
	 * Screen size in pixels, written in onCreate and read by onTouch to turn finger movement into
	 * a scale factor and a new picture size.
	 */
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	private LinearLayout dotGroup;
	private MyGallery gallery;
	private int lastPosition;
	private ImageAdapter adapter;
	private ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();// 商品列表
	private HashMap<String, Object> map = new HashMap<String, Object>();

	private ImageButton previousBtn, nextBtn;
	/**
	 * Index into data of the product on screen; it must stay within data for loadData to work.
	 */
	int position;
	private int pageNum;
	private Handler handler;
	private String url;
	private int ttlPage = 0;
	/**
	 * Field names passed with the "watch" tag to DataBySaxUtil.getData when another page is
	 * fetched.
	 */
	private String[] attrs = new String[]{"id","modelNo","cat","catEN","catCh","model",
			"size","price","stock","picture","pictures",
			"spec","att","count"};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.picture);
		screenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight();
		dotGroup = (LinearLayout) findViewById(R.id.dotGroup);
		gallery = (MyGallery) findViewById(R.id.gallery);
		gallery.setVerticalFadingEdgeEnabled(false);
		gallery.setHorizontalFadingEdgeEnabled(false);
		gallery.setOnItemSelectedListener(new GalleryChangeListener());
		gallery.setOnTouchListener(this);
		// Created on the main thread, so runnables posted to it from the fetch thread run where
		// views may be touched.
		handler = new Handler();
		previousBtn = (ImageButton) findViewById(R.id.previous);
		nextBtn = (ImageButton) findViewById(R.id.next);
		previousBtn.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
		Bundle bundle = getIntent().getExtras();
		data = (ArrayList<HashMap<String, Object>>) bundle
				.getSerializable("data");
		position = bundle.getInt("position");
		pageNum = bundle.getInt("pageNum");
		ttlPage = bundle.getInt("ttlPage");
		url = bundle.getString("url");
		data = (ArrayList<HashMap<String, Object>>) bundle
				.getSerializable("data");
		position = bundle.getInt("position");
		loadData(position);

	}

	/**
	 * 加载商品信息的数据
	 */
	private void loadData(int i) {
		map = data.get(i);// 获取商品对象的Map封装数据
		TextView modelNo = (TextView) findViewById(R.id.modelNo);
		modelNo.setText("編號:" + map.get("modelNo"));
		TextView cat = (TextView) findViewById(R.id.cat);
		cat.setText("品牌:" + map.get("cat"));
		TextView model = (TextView) findViewById(R.id.model);
		model.setText("型號:" + map.get("model"));
		TextView size = (TextView) findViewById(R.id.size);
		size.setText("尺寸:" + map.get("size"));
		TextView price = (TextView) findViewById(R.id.price);
		// Price and stock are converted with toString and so must be present; the labelled fields
		// just show "null" when a key is missing.
		price.setText(map.get("price").toString());
		TextView spec = (TextView) findViewById(R.id.spec);
		spec.setText("特徵:" + map.get("spec"));
		TextView att = (TextView) findViewById(R.id.att);
		att.setText("附件:" + map.get("att"));
		TextView stock = (TextView) findViewById(R.id.stock);
		stock.setText(map.get("stock").toString());
		// The pictures value is a comma-separated list, so "a.jpg,b.jpg" gives an adapter of two
		// images.
		String[] pictures = map.get("pictures").toString().split(",");
		adapter = new ImageAdapter(this, pictures);
		dotGroup.removeAllViews();
		lastPosition = 0;
			
		// The count check keeps a single picture from getting a lone dot: one image adds none,
		// three images add three.
		for (int j = 0; j < adapter.getCount()&&adapter.getCount()>1; j++) {// 根据image的数量添加指示器
			View ins = LayoutInflater.from(this)
					.inflate(R.layout.dot, null);
			dotGroup.addView(ins);
		}

		gallery.setAdapter(adapter);
	}

	// 双指缩放的触屏事件
	float beforeLength = 0.0f; // 两触点距离
	/**
	 * afterLength is the current finger distance during a move, and beforeLength above is the
	 * distance at the last applied step, so each step scales only by the change since then.
	 */
	float afterLength = 0.0f; // 两触点距离
	boolean isScale = false;
	/**
	 * Cumulative scale factor of the selected picture; it carries over between gestures and
	 * products.
	 */
	float currentScale = 1;

	@Override
	@SuppressWarnings("unused")
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		// 设置多点触摸
		case MotionEvent.ACTION_POINTER_DOWN:
			beforeLength = spacing(event);
			if (beforeLength > 5f) {
				isScale= true;
			}
			break;

		case MotionEvent.ACTION_POINTER_UP:
			isScale = false ;
			break;
		case MotionEvent.ACTION_MOVE:
			if (isScale) {
				afterLength = spacing(event); // 获取结束时的距离
				if (afterLength < 5f) {
					break;
				}
				float gapLength = afterLength - beforeLength;// 变化的长度
				if (gapLength == 0) {
					break;
				}
				// Changes of 5 pixels or less apply no step and keep beforeLength, so small moves
				// add up until they pass the threshold.
				if (Math.abs(gapLength) > 5f) {
					// Growth is relative to screen height: spreading by 80 pixels on an 800-pixel
					// screen gives 0.1, taking currentScale from 1 to 1.1.
					float scaleRate = gapLength / screenHeight;// 按比例缩放
					// 设置缩放动画
					Animation myAnimation_Scale = new ScaleAnimation(
							currentScale, currentScale + scaleRate,
							currentScale, currentScale + scaleRate,
							Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);
					myAnimation_Scale.setDuration(100);
					myAnimation_Scale.setFillAfter(true);
					myAnimation_Scale.setFillEnabled(true);
					currentScale += scaleRate;

					// The layout size follows the new factor, so on a 480 by 800 screen a factor
					// of 1.1 sets 528 by 880.
					gallery.getSelectedView().setLayoutParams(
							new Gallery.LayoutParams((int) (screenWidth
									* currentScale), (int) (screenHeight
									* currentScale)));
					beforeLength = afterLength;
				}
				// Returning true while scaling keeps the gallery from also handling the move as a
				// scroll; other events fall through to it.
				return true;
			}

			break;
		}
		return false;
	}

	// 计算两点间的距离
	private float spacing(MotionEvent event) {
		// Reads pointers 0 and 1, so it may only be called while two fingers are down.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	/**
	 * gallery选中项改变的事件处理类
	 */
	private class GalleryChangeListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// getChildAt returns null past the last dot, which happens when no dots were added for
			// a single picture, hence the null checks below.
			LinearLayout currDot = (LinearLayout) dotGroup.getChildAt(position);
			LinearLayout lastDot = (LinearLayout) dotGroup
					.getChildAt(lastPosition);
			if (lastDot != null) {
				lastDot.getChildAt(0).setEnabled(true);
			}
			if (currDot != null) {
				currDot.getChildAt(0).setEnabled(false);
			}
			lastPosition = position;
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.previous:
			if (position > 0) {
				loadData(--position);
			} else {
				Toast.makeText(this, "沒有了", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.next:
			if (position < data.size() - 1) {
				loadData(++position);
			} else {
				// pageNum is the next page to request. It goes into the URL first and is
				// incremented once that page has arrived, so with pageNum 2 the request uses
				// "&pageNum=2" and pageNum becomes 3. The page is fetched off the main thread,
				// and next stays off until it is in; if it fails, the product stays.
				if (ttlPage >= pageNum) {
					// Reached only while ttlPage >= pageNum: with ttlPage 3, pageNum 3 is still
					// fetched, while pageNum 4 shows the toast below.
					final String urlTarget = url + "&pageNum=" + pageNum;
					nextBtn.setEnabled(false);
					new Thread(new Runnable() {
						public void run() {
							final ArrayList<HashMap<String, Object>> page = DataBySaxUtil.getData(PictureActivity.this, handler,urlTarget,
									"watch", attrs);
							handler.post(new Runnable() {
								public void run() {
									nextBtn.setEnabled(true);
									if (!page.isEmpty()) {
										pageNum++;
										data.addAll(page);
										// position was the last index of the old list, so
										// incrementing lands on the first product of the new page.
										loadData(++position);
									}
								}
							});
						}
					}).start();
				} else {
					Toast.makeText(this, "沒有了", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		default:
			break;
		}
	}

}
