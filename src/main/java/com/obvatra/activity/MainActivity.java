/*
 * Hosts the app's four tabs and switches them from a radio group. onCreate registers home and
 * search as activity groups and the news and contact screens directly; onCheckedChanged maps each
 * radio id to a tab tag.
 */
package com.obvatra.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.obvatra.activity.group.HomeGroup;
import com.obvatra.activity.group.SearchGroup;

public class MainActivity extends TabActivity implements RadioGroup.OnCheckedChangeListener {
	// The shop's base address; the system property shop.url points the app at another server.
	public static final String APP_URL = System.getProperty("shop.url", "http://www.shop.example/iphone/");

	/**
	 * Tags serve both as indicator text and as the keys onCheckedChanged selects by.
	 */
	public static final String TAB_HOME = "tabHome";
	public static final String TAB_SEARCH = "tabSearch";
	public static final String TAB_MESSAGE = "tabMessage";
	public static final String TAB_CONTACT = "tabContact";

	private TabHost tabHost;
	private RadioGroup radioGroup;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		radioGroup = (RadioGroup) findViewById(R.id.main_radios);
		radioGroup.setOnCheckedChangeListener(this);
		tabHost = getTabHost();
		// Home and search host group activities so their screens can swap child activities inside
		// the tab, as HomeActivity and Category do.
		tabHost.addTab(tabHost
				.newTabSpec(TAB_HOME)
				.setIndicator(TAB_HOME)
				.setContent(new Intent(this, HomeGroup.class)));
		tabHost.addTab(tabHost
				.newTabSpec(TAB_SEARCH)
				.setIndicator(TAB_SEARCH)
				.setContent(new Intent(this, SearchGroup.class)));
		tabHost.addTab(tabHost
				.newTabSpec(TAB_MESSAGE)
				.setIndicator(TAB_MESSAGE)
				.setContent(new Intent(this, InfoActivity.class)));
		tabHost.addTab(tabHost
				.newTabSpec(TAB_CONTACT)
				.setIndicator(TAB_CONTACT)
				.setContent(new Intent(this, ContactActivity.class)));
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkId) {
		// A radio id not listed leaves the current tab as it is; home, the first tab added, shows
		// until a radio is checked.
		switch (checkId) {
		case R.id.radio_home:
			tabHost.setCurrentTabByTag(TAB_HOME);
			break;
		case R.id.radio_search:
			tabHost.setCurrentTabByTag(TAB_SEARCH);
			break;
		case R.id.radio_message:
			tabHost.setCurrentTabByTag(TAB_MESSAGE);
			break;
		case R.id.radio_contact:
			tabHost.setCurrentTabByTag(TAB_CONTACT);
			break;
		}
	}
}
