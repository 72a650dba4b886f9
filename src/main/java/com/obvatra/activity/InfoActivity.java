/*
 * Shows the news tab: one fetch of show_news.php on a worker thread, whose "modelNo" values fill a
 * one-line list once posted back to the main thread.
 */
package com.obvatra.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.obvatra.util.DataBySaxUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class InfoActivity extends Activity {

	private Handler handler;
	private SimpleAdapter adapter;
	private View progressView;
	private ListView datalist;
	private TextView title;
	private ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_view);

		handler = new Handler();
		progressView = findViewById(R.id.progress);
		datalist = (ListView) findViewById(android.R.id.list);
		title = (TextView) findViewById(R.id.title);
		progressView.setVisibility(View.VISIBLE);
		title.setText("最新消息");

		// Each row binds only the "modelNo" value to R.id.info.
		adapter = new SimpleAdapter(this, data, R.layout.info,
				new String[] { "modelNo" }, new int[] { R.id.info });
		datalist.setAdapter(adapter);
		loadData();
	}

	private void loadData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Unlike the other screens, this call passes no context or handler, and it runs
				// once per creation with no retry.
				final ArrayList<HashMap<String, Object>> news = DataBySaxUtil.getData("show_news.php", "modelNo");

				handler.post(new Runnable() {
					@Override
					public void run() {
						// Adding on the main thread and then notifying keeps the adapter's list
						// and the ListView in step; an empty result just hides the spinner.
						data.addAll(news);
						progressView.setVisibility(View.GONE);
						adapter.notifyDataSetChanged();
					}
				});
			}
		}).start();
	}
}
