/*
 * Builds a tab host whose five tabs each run their own activity from an intent, and opens on the
 * tab index given in the extra. Four options-menu items become intents for other screens.
 */
package com.minotro.steven;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TabHost;

/**
 * Home: the scan, list, operation, query and settings tabs. The int extra "tab1" picks the tab
 * shown; the options menu opens upload, clear, machine download and the back office.
 */
public class Main_Tab_Activity extends TabActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tab);
		setupViewComponent();
		// Indexes follow the order in which setupViewComponent adds the tabs. 0 is the scan tab,
		// so 2 opens the operations tab; with no extra, the scan tab shows.
		getTabHost().setCurrentTab(getIntent().getIntExtra("tab1", 0));
	}

	private void setupViewComponent() {
		TabHost tabHost = getTabHost();
		// The tags tab1 to tab5 are how the specs are found again by tag.
		addTab(tabHost, "tab1", R.string.scan, Main_Scan_Barcode_Activity.class);
		addTab(tabHost, "tab2", R.string.List, PhotoImgList_Activity.class);
		addTab(tabHost, "tab3", R.string.Operating, Prod_Operation_Select_Activity.class);
		addTab(tabHost, "tab4", R.string.Query, Query_Activity.class);
		addTab(tabHost, "tab5", R.string.Set, Setting_Activity.class);
	}

	/**
	 * Each tab gets an explicit intent for its activity, which the TabHost starts as the tab's
	 * content; label is a string resource id.
	 */
	private void addTab(TabHost tabHost, String tag, int label, Class<?> content) {
		Intent it = new Intent();
		it.setClass(this, content);
		TabHost.TabSpec spec = tabHost.newTabSpec(tag);
		spec.setIndicator(getResources().getString(label));
		spec.setContent(it);
		tabHost.addTab(spec);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_main, menu);
		// Returning true makes the inflated menu appear.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent = new Intent();
		switch (item.getItemId()) {
		case R.id.item_send:		//資料上傳
			intent.setClass(this, DataUploadAuto.class);
			break;
		case R.id.item_delete:		//清除已上傳資料
			intent.setClass(this, Clear_all_data.class);
			break;
		case R.id.item_save:		//機台資料下載
			intent.setClass(this, Prod_Machine_Download.class);
			break;
		case R.id.item_detail:		//後台查詢
			intent.setClass(this, BackOffice_Web_Activity.class);
			break;
		// Unhandled items go to the superclass and start nothing; the four handled items fall
		// through to startActivity below.
		default:
			return super.onOptionsItemSelected(item);
		}
		startActivity(intent);
		return true;
	}
}
