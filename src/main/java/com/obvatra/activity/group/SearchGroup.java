/*
 * Hosts the search tab in the same way as the home group: it starts SearchActivity in its
 * LocalActivityManager, shows its window, and publishes itself in a static field of its own. Child
 * activities use that field to swap windows in.
 */
package com.obvatra.activity.group;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.obvatra.activity.SearchActivity;

public class SearchGroup extends ActivityGroup {
	public static ActivityGroup group;

	// 初始化search
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		group = this; // group中包含管理本事务对象的LocalActivityManager
		Intent intent = new Intent(this, SearchActivity.class);
		Window w = group.getLocalActivityManager().startActivity("SearchActivity", intent);
		View view = w.getDecorView();
		group.setContentView(view);
	}

	// 设置对返回键的处理
	@Override
	public void onBackPressed() {
		// Without this override the group would handle Back itself and the current child's handler
		// would not run.
		group.getLocalActivityManager().getCurrentActivity().onBackPressed();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
	}
}
