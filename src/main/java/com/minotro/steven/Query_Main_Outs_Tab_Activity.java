/*
 * Hosts two icon-only tabs, Query_Outsou_Flower_Select_Activity and
 * Query_Outsou_Customer_Select_Activity, each running as its own activity inside the
 * query_main_tab layout. onCreate stores this instance in the static mTabActivityInstance before
 * building the tabs; the field keeps the latest instance and is not cleared here.
 */
package com.minotro.steven;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

public class Query_Main_Outs_Tab_Activity extends TabActivity {
	
	public static Query_Main_Outs_Tab_Activity mTabActivityInstance;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.query_main_tab);
		
		mTabActivityInstance = this;
		
		setupViewComponent();
	}
	
	private void setupViewComponent() {
		final TabHost tabHost = getTabHost();

		Intent it = new Intent();
		it.setClass(this, Query_Outsou_Flower_Select_Activity.class);
		TabHost.TabSpec spec = tabHost.newTabSpec("tab1");
		spec.setContent(it);

		// The empty label leaves only the drawable as the tab indicator.
		spec.setIndicator("",
				getResources().getDrawable(R.drawable.tab30));

		tabHost.addTab(spec);

        Intent it1 = new Intent();
        it1.setClass(this, Query_Outsou_Customer_Select_Activity.class);
		spec = tabHost.newTabSpec("tab2");
		spec.setIndicator("", getResources().getDrawable(R.drawable.tab31));
		spec.setContent(it1);
		tabHost.addTab(spec);
		
	}
	
}
