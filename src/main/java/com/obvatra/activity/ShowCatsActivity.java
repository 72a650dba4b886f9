/*
 * Shows a list of categories fetched as XML from a url passed in the intent, inside the home tab's
 * activity group. onCreate binds an empty list to the adapter and starts loadData. Its worker
 * thread fetches the rows and a replacement base url, then posts back to the main thread to fill
 * the list and hide the progress view. A tapped row opens Category with the base url plus that
 * row's encoded cat name, and Back swaps HomeActivity back in. Both replace the content of the
 * group held in HomeGroup.group, so that group must already exist.
 */
package com.obvatra.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.obvatra.activity.group.HomeGroup;
import com.obvatra.util.DataBySaxUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

public class ShowCatsActivity extends Activity implements AdapterView.OnItemClickListener {
	private String url;
	private View progressView;
	private Handler handler;
	/**
	 * The adapter holds this same list, so rows appear only when it is filled and the adapter is
	 * notified, both on the main thread.
	 */
	private ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
	private SimpleAdapter adapter;
	private ListView datalist;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_view);

		handler = new Handler();
		progressView = findViewById(R.id.progress);
		progressView.setVisibility(View.VISIBLE);
		datalist = (ListView) findViewById(android.R.id.list);
		// Each row maps the count, cat, catEN and catCh keys of one map to the four text views of
		// the show_cats layout.
		adapter = new SimpleAdapter(this, data, R.layout.show_cats, new String[] { "count", "cat", "catEN", "catCh" }, new int[] { R.id.count, R.id.cat, R.id.catEN, R.id.catCh });
		datalist.setAdapter(adapter);

		// 接收参数
		final Intent intent = getIntent();
		((TextView) findViewById(R.id.title)).setText(intent.getStringExtra("title"));
		// loadData may replace this before the rows are posted, so taps always see the final
		// value.
		url = intent.getStringExtra("url");

		datalist.setOnItemClickListener(this);
		loadData();
	}

	// 载入数据
	private void loadData() {
		new Thread(new Runnable() {
			public void run() {
				// Runs on the worker thread; the list the adapter shows is filled, and the adapter
				// told, in the post below.
				final ArrayList<HashMap<String, Object>> cats = DataBySaxUtil.getData(ShowCatsActivity.this, handler, url, "name", "count", "cat", "catEN", "catCh");
				// A second request to the same url reads the first instock_cats element. Its url
				// attribute replaces the field before the list shows, so item clicks build on it;
				// with no such element the intent's url stays.
				ArrayList<HashMap<String, Object>> toData = DataBySaxUtil.getData(ShowCatsActivity.this, handler, url, "instock_cats", "url");
				if (!toData.isEmpty()) {
					url = (String) toData.get(0).get("url");
				}
				handler.post(new Runnable() {
					public void run() {
						data.addAll(cats);
						progressView.setVisibility(View.GONE);
						adapter.notifyDataSetChanged();
					}
				});
			}
		}).start();
	}

	// 返回事件
	public void onBackPressed() {
		Intent intent = new Intent(this, HomeActivity.class);
		// Back does not finish this activity; it puts HomeActivity's window into the group, which
		// forwards the key here from its own onBackPressed.
		Window w = HomeGroup.group.getLocalActivityManager().startActivity("HomeActivity", intent);
		View view = w.getDecorView();
		HomeGroup.group.setContentView(view);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		@SuppressWarnings("unchecked")
		HashMap<String, String> select = (HashMap<String, String>) datalist.getItemAtPosition(position);
		String urlTarget = null;
		try {
			// The base url must already carry a query string, since only "&cat_name=" is appended;
			// for example "list.php?x=1" and cat "A B" give "list.php?x=1&cat_name=A+B".
			urlTarget = url + "&cat_name=" + URLEncoder.encode(select.get("cat"), "utf-8");
		} catch (UnsupportedEncodingException e) {
			Log.v("error", "url编码错误");
		}

		Intent intent = new Intent(ShowCatsActivity.this, Category.class);
		intent.putExtra("url", urlTarget);
		intent.putExtra("title", select.get("cat"));
		intent.putExtra("route", "home");
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Category is started inside the home group and its window replaces this list as the
		// group's content.
		View v = HomeGroup.group.getLocalActivityManager().startActivity("Category", intent).getDecorView();
		HomeGroup.group.setContentView(v);
	}

}
