/*
 * Shows a tappable list of entries taken from the bracketed, comma-separated string in
 * uti._Prod_OutSou_Array, one row per entry with a fixed icon, and a header showing the current
 * operation. Tapping a row stores its text in the shared application object and opens the next
 * screen. If _Prod_Operation equals a fixed string, the text goes to _Prod_Stock and
 * Prod_Line_Up_Activity opens; otherwise it goes to _Prod_OutSou and Prod_Outsou_Out_Activity
 * opens. The list is built in onCreate and rebuilt on restart and resume, so later changes to the
 * array string appear.
 */
package com.minotro.steven;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Prod_Outsou_Flower_Select_Activity extends ListActivity {

	/**
	 * Rows for the adapter; each map's keys "imgView" and "txtView" match the from-array given to
	 * SimpleAdapter, and a new list replaces this one on every rebuild.
	 */
	List<Map<String,Object>> mList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {   		
		super.onCreate(savedInstanceState);      

		setContentView(R.layout.prod_outsou_flower_select);

		setupListView();
   		Operation_Show();

 	} 

	private void setupListView() {

		Uti uti = (Uti) getApplicationContext();
		// Trimmed only for the log line; the click listener compares the untrimmed field.
		String Prod_Opernation = uti._Prod_Operation.trim();
		Log.v("prod_outsou_flower_select", Prod_Opernation);

		try {	
			// 清單字串格式為 "[a,b,c]",去掉頭尾括號後以逗號分割
			String OutSou_input = uti._Prod_OutSou_Array;

			// For "[A,B,C]" this gives "A,B,C" and then {"A","B","C"}; split does not trim, so
			// "[A, B]" yields " B" with a leading space, and a string shorter than two characters
			// throws here, skipping the adapter update.
			String mOutSou = OutSou_input.substring(1, OutSou_input.length() - 1);
			String[] listFromResource = mOutSou.split(",");

			//III. 將內部施工資料放入SimpleAdapter裡----------------測試

			mList = new ArrayList<Map<String,Object>>();																									//設定mList變數(陣列)

			for(int i=0;i<listFromResource.length;i++){
				Map<String,Object> mMap = new HashMap<String,Object>();
				mMap.put("imgView", R.drawable.icon_right);			//把圖片放進Map:使用設定參數代表
				mMap.put("txtView", listFromResource[i]);		//放進map使用設定的參數代表
				mList.add(mMap);								//把Map放進mList裡
				Log.i("prod_outsou_flower_select", "2001");
			}

			// Each row uses the setting_listview layout, with the icon resource bound to
			// R.id.imgView and the entry text bound to R.id.txtView.
			SimpleAdapter adapter = new SimpleAdapter(this, mList, R.layout.setting_listview,
					new String[] { "imgView","txtView" }, new int[] { R.id.imgView,R.id.txtView});			//把mList資料顯示在SimpleAdapter--Listview上,使用setting_listview設定的排版-----一個圖片, 一個文字


			//IV. Listview 的功能設定-----------------測試        
			setListAdapter(adapter);	
			ListView listview = getListView();										//設定listview 、textfilter、監聽器
			// Typing on the list filters rows by their text.
			listview.setTextFilterEnabled(true);									//listview啟用文字過濾	
	    	listview.setOnItemClickListener(listviewOnItemClkLis);					//設定listview監聽
		} catch (Exception ex) {
			// Any failure while parsing or binding lands here, so the previously set adapter, if
			// any, stays on screen.
			Log.i("prod_outsou_flower_select", ex.getMessage());
  		}
	}

	 AdapterView.OnItemClickListener listviewOnItemClkLis = new AdapterView.OnItemClickListener() {

		 			//Listview  Click--------------------------測試
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {	
				Uti uti = (Uti) getApplicationContext();
				
				Intent intent = new Intent();	
				
				// The text is read from the tapped row's own view rather than from mList by
				// position, so the value matches what the user saw.
				TextView numberView = (TextView) arg1.findViewById(R.id.txtView);   //宣告
				String textvalue = numberView.getText().toString();   //取得點選項目的文字
				// Exact, case-sensitive match on the untrimmed operation chooses which shared
				// field is written and which screen opens.
				if (uti._Prod_Operation.equals("\u7522\u54c1\u5165\u5009")) {
					uti._Prod_Stock = textvalue.toString();
					intent.setClass(Prod_Outsou_Flower_Select_Activity.this, Prod_Line_Up_Activity.class);
			    	startActivity(intent);
			    	} else {
			    	uti._Prod_OutSou = textvalue.toString();
			    	intent.setClass(Prod_Outsou_Flower_Select_Activity.this, Prod_Outsou_Out_Activity.class);	
					startActivity(intent);					
			    	}
				
				}

	 };	
  
		private void Operation_Show() { 
				Uti uti = (Uti) getApplicationContext();	

				TextView mtextView_Operation = (TextView) this.findViewById(R.id.textView_Operation);	
				mtextView_Operation.setText("："+ "("+uti._Prod_Operation+")");
 
				// A null user ID does not match "", so only an empty ID ends the screen and then
				// the whole process.
				if ("".equals(uti._UserID)) {  //未登入時,直接結束程式
					 finish();
				     System.exit(0);     
				}
		}		
	
		@Override
	 	protected void onRestart() {

			super.onRestart();
				//Listview
	 			if (getListView() != null) {
	   				// On restart, Android also calls onResume afterwards, so the list is rebuilt
	   				// twice on that path.
	   				setupListView();
	   			}    		

				Operation_Show();
				
	    }
		
	    @Override 
	    protected void onResume() {
			super.onResume();

			//Listview
 			if (getListView() != null) {
   				setupListView();
   			}    		
			
			Operation_Show();	

			Uti uti = (Uti) getApplicationContext();  	
 			// Reset each time this screen comes to the front.
 			uti._Uploaded = 0;    			    			
	}


}
