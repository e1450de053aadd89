/*
 * Hosts two icon-only tabs, Query_Outs_Process_Listview and Query_Process_OK_Listview, each
 * launched as an activity inside query_main_tab. onCreate records the instance in the static
 * mTabActivityInstance before the tabs are built, and Back closes this host rather than moving
 * between tabs.
 */
package com.minotro.steven;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TabHost;

public class Query_Main_Prod_Outs_Tab_Activity extends TabActivity {
	
	public static Query_Main_Prod_Outs_Tab_Activity mTabActivityInstance;
	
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
		it.setClass(this, Query_Outs_Process_Listview.class);
		TabHost.TabSpec spec = tabHost.newTabSpec("tab1");
		// Tabs appear in addTab order, so tab1 is the first tab and the one shown at start.
		spec.setContent(it);

		spec.setIndicator("",
				getResources().getDrawable(R.drawable.tab10));

		tabHost.addTab(spec);

        Intent it1 = new Intent();
        it1.setClass(this, Query_Process_OK_Listview.class);
		spec = tabHost.newTabSpec("tab2");
		spec.setIndicator("", getResources().getDrawable(R.drawable.tab11));
		spec.setContent(it1);
		tabHost.addTab(spec);
		
	}

	@Override 
	public boolean onKeyDown(int keyCode,KeyEvent event) 
	{ 
		
		if (keyCode == KeyEvent.KEYCODE_BACK) //按下返回鍵時結束此頁
		{ 
			    Intent intent = new Intent();
				intent.setClass(Query_Main_Prod_Outs_Tab_Activity.this, Query_flow_select_ACtivity.class);
				// Finishing the host also ends the tab activities running inside it.
				finish();
		} 

		    // Back is consumed here; other keys get the default handling.
		    return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event); 
	}
	
}
