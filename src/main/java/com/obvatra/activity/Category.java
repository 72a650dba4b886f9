/*
 * Shows one category's items as a list that grows page by page. onCreate wires the list, its "load
 * more" footer and the adapter, reads title, url and route from the intent, then calls loadData;
 * each later page is requested from the footer button. loadData fetches on a worker thread and
 * posts the results through handler, so data and the views change only on the main thread. The
 * paging counters are shared by both threads and go to PictureActivity when an item is tapped.
 */
package com.obvatra.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.obvatra.activity.group.HomeGroup;
import com.obvatra.activity.group.SearchGroup;
import com.obvatra.adapter.PaginationAdapter;
import com.obvatra.util.DataBySaxUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class Category extends Activity implements AdapterView.OnItemClickListener {
	private Handler handler;
	private View progressView;
	private View loadProgressBar;
	private Button loadMore;
	private View loadMoreView;
	private View emptyView;
	private ListView datalist;

	private String route;
	/**
	 * ttlRec and ttlPage stay 0 until the first "watchs" header sets them; pageNum is the next
	 * page to request.
	 */
	private int ttlRec = 0, ttlPage = 0, pageNum = 0;

	private ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
	private PaginationAdapter adapter;
	private ArrayList<HashMap<String, Object>> watchs = new ArrayList<HashMap<String, Object>>();
	/**
	 * from and to pair by position, so the adapter puts modelNo into R.id.modelNo, cat into
	 * R.id.cat and so on.
	 */
	private String[] attrs = new String[] { "id", "modelNo", "cat", "catEN",
			"catCh", "model", "size", "price", "stock", "picture", "pictures",
			"spec", "att", "count" };
	private String[] from = new String[] { "modelNo", "cat", "model", "price",
			"size", "stock", "picture" };
	private int[] to = new int[] { R.id.modelNo, R.id.cat, R.id.model,
			R.id.price, R.id.size, R.id.stock, R.id.picture };
	private String url;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_view);

		handler = new Handler();

		progressView = findViewById(R.id.progress);
		progressView.setVisibility(View.VISIBLE);

		loadMoreView = getLayoutInflater().inflate(R.layout.loadmore, null);
		loadProgressBar = loadMoreView.findViewById(R.id.loadProgressBar);
		loadMore = (Button) loadMoreView.findViewById(R.id.loadmoreBtn);
		loadMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadProgressBar.setVisibility(View.VISIBLE);
				loadMore.setVisibility(View.GONE);
				loadData();
			}
		});
		emptyView = findViewById(android.R.id.empty);
		datalist = (ListView) findViewById(android.R.id.list);
		datalist.addFooterView(loadMoreView);
		datalist.setOnItemClickListener(this);
		adapter = new PaginationAdapter(this, data, R.layout.category_item,
				from, to);
		datalist.setAdapter(adapter);

		Intent intent = this.getIntent();
		TextView title = (TextView) this.findViewById(R.id.title);
		title.setText(intent.getStringExtra("title"));
		this.url = intent.getStringExtra("url");
		route = intent.getStringExtra("route");
		loadData();
	}

	public void loadData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The URL takes pageNum before the increment below, so requests go out as
				// pageNum=0, then 1, and so on.
				String urlTarget = url + "&pageNum=" + pageNum;
				final ArrayList<HashMap<String, Object>> page = new ArrayList<HashMap<String, Object>>();
				// With ttlPage still 0 the first call passes; with ttlPage 3, calls fetch up to
				// pageNum=3 and after that post an empty page.
				if (ttlPage >= pageNum) {
					pageNum++;
					if (watchs.isEmpty())
						watchs.addAll(DataBySaxUtil.getData(Category.this,
								handler, urlTarget, "watchs", "ttlRec",
								"ttlPage", "pageNum"));
					if (!watchs.isEmpty()) {
						// Header values arrive as strings and are parsed once, from the header
						// fetched only on the first call.
						if (ttlRec == 0)
							ttlRec = Integer
									.parseInt((String) watchs.get(0).get(
											"ttlRec"));
						if (ttlPage == 0)
							ttlPage = Integer
									.parseInt((String) watchs.get(0).get(
											"ttlPage"));
						page.addAll(DataBySaxUtil.getData(Category.this,
								handler, urlTarget, "watch", attrs));
					}
				}

				handler.post(new Runnable() {
					@Override
					public void run() {
						data.addAll(page);
						progressView.setVisibility(View.GONE);
						loadProgressBar.setVisibility(View.GONE);
						loadMore.setVisibility(View.VISIBLE);
						adapter.notifyDataSetChanged();
						loadMore.setText("查看更多...");
						// The footer goes once every record is shown, e.g. 25 rows for ttlRec 25;
						// if no header arrived, ttlRec stays 0 and it goes after the first result.
						if (data.size() >= ttlRec)
							datalist.removeFooterView(loadMoreView);
						if (data.size() == 0
								&& emptyView.getVisibility() == View.GONE) {
							emptyView.setVisibility(View.VISIBLE);
						}
					}
				});
			}
		}).start();
	}

	@Override
	public void onBackPressed() {
		// Redraws the tab group the list was opened from; any other route, null included, leaves
		// the back press unhandled.
		if ("search".equals(route)) {
			View view = SearchGroup.group.getLocalActivityManager()
					.startActivity("SearchActivity",
							new Intent(this, SearchActivity.class))
					.getDecorView();
			SearchGroup.group.setContentView(view);
		} else if ("home".equals(route)) {
			View view = HomeGroup.group.getLocalActivityManager()
					.startActivity("ShowCatsActivity",
							new Intent(this, ShowCatsActivity.class))
					.getDecorView();
			HomeGroup.group.setContentView(view);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		Intent intent = new Intent(this, PictureActivity.class);
		Bundle bundle = new Bundle();
		// The whole list, the query URL and both paging counters travel with the tapped position
		// in one bundle.
		bundle.putSerializable("data", data);
		bundle.putString("url", url);
		bundle.putInt("pageNum", pageNum);
		bundle.putInt("position", index);
		bundle.putInt("ttlPage", ttlPage);
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
