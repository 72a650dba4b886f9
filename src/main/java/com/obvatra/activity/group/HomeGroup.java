/*
 * Hosts the home tab: it starts HomeActivity in its own LocalActivityManager and shows that window
 * as its content. The static group lets child activities swap their windows in, and Back is passed
 * to whichever child is current.
 */
package com.obvatra.activity.group;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.obvatra.activity.HomeActivity;

public class HomeGroup extends ActivityGroup {
	public static ActivityGroup group;

	// 初始化home
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		group = this;
		Intent intent = new Intent(this, HomeActivity.class);
		Window w = group.getLocalActivityManager().startActivity("HomeActivity", intent);
		View view = w.getDecorView();
		group.setContentView(view);
	}

	// 设置对返回键的处理
	@Override
	public void onBackPressed() {
		// The current child decides what Back does, so a child can swap in another window instead
		// of closing.
		group.getLocalActivityManager().getCurrentActivity().onBackPressed();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
	}
}
