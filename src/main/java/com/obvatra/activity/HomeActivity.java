/*
 * Runs the home tab: six image buttons, each leading to one product category. onCreate starts
 * loading the category list; each click picks one entry from it and starts ShowCatsActivity inside
 * HomeGroup, whose content view it replaces.
 */
package com.obvatra.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;

import com.obvatra.activity.group.HomeGroup;
import com.obvatra.util.DataBySaxUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeActivity extends Activity implements View.OnClickListener {

	private Handler handler;
	/**
	 * Category entries with "name" and "url", kept in the server's order because the buttons read
	 * them by fixed position.
	 */
	private ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	private ImageButton watchBtn;
	private ImageButton diamondBtn;
	private ImageButton clothesBtn;
	private ImageButton watchSoldBtn;
	private ImageButton diamondSoldBtn;
	private ImageButton clothesSoldBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		handler = new Handler();
		watchBtn = (ImageButton) findViewById(R.id.watch);
		diamondBtn = (ImageButton) findViewById(R.id.diamond);
		clothesBtn = (ImageButton) findViewById(R.id.clothes);
		watchSoldBtn = (ImageButton) findViewById(R.id.watchSold);
		diamondSoldBtn = (ImageButton) findViewById(R.id.diamondSold);
		clothesSoldBtn = (ImageButton) findViewById(R.id.clothesSold);
		watchBtn.setOnClickListener(this);
		diamondBtn.setOnClickListener(this);
		clothesBtn.setOnClickListener(this);
		watchSoldBtn.setOnClickListener(this);
		diamondSoldBtn.setOnClickListener(this);
		clothesSoldBtn.setOnClickListener(this);
		loadData();
	}

	/**
	 * Fetches the category list off the main thread and fills it on the main thread, where the
	 * buttons read it, so they only work once it has arrived.
	 */
	private void loadData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final ArrayList<HashMap<String, Object>> cats = DataBySaxUtil.getData(HomeActivity.this, handler,
						"show_cat.php", "cat", "name", "url");
				handler.post(new Runnable() {
					public void run() {
						list.addAll(cats);
					}
				});
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		// A click before the list has arrived only starts another fetch, so the user has to tap
		// again.
		if (list.isEmpty())
			loadData();
		else {
			HashMap<String, Object> item = new HashMap<String, Object>();
			// Buttons map to positions 1 to 6 and entry 0 is never read, so the list needs at
			// least seven entries.
			switch (v.getId()) {
			case R.id.watch:
				item = list.get(1);
				break;
			case R.id.watchSold:
				item = list.get(4);
				break;
			case R.id.diamond:
				item = list.get(2);
				break;
			case R.id.diamondSold:
				item = list.get(5);
				break;
			case R.id.clothesSold:
				item = list.get(6);
				break;
			case R.id.clothes:
				item = list.get(3);
				break;
			}
			Intent intent = new Intent(this, ShowCatsActivity.class);
			intent.putExtra("url", item.get("url").toString());
			intent.putExtra("title", item.get("name").toString());
			// Every category opens under the one id "ShowCatsActivity" with CLEAR_TOP, and that
			// activity's decor view then becomes the whole group's content.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			View view = HomeGroup.group.getLocalActivityManager()
					.startActivity("ShowCatsActivity", intent)
					.getDecorView();
			HomeGroup.group.setContentView(view);
		}
	}
}
