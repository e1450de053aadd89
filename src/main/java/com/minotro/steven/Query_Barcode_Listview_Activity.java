/*
 * Shows the product records behind one barcode as a list. onCreate binds the ListView and footer,
 * then setupListView parses the shared string uti._Qry_Barcode_array into one row map per record
 * and binds the rows through a SimpleAdapter, and Qry_BarcodeNum_Show puts uti._Qry_BarcodeNum in
 * the header. All input comes from fields on the application object cast to Uti, so those fields
 * must be filled before this activity starts.
 */
package com.minotro.steven;

import android.app.Activity;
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

public class Query_Barcode_Listview_Activity  extends Activity{

	//建立LisView物件
    ListView list_barcode;
    //整理資料
    List<Map<String, Object>> mList;
    //建立一個TextView物件
    TextView footer;

 // 將msg之List item的事件加入OnItemClickListener
    AdapterView.OnItemClickListener listviewOnItemClkLis = new AdapterView.OnItemClickListener() 
    {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        }
    };
	
	// 設定畫面並初始化列表
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query_barcode_list);
		
		//告訴系統list_Barcode中列表物件資料的內容

		list_barcode =(ListView)findViewById(R.id.list_barcode);       
        footer=(TextView)findViewById(R.id.footer);
        footer.setText("");
        // 呼叫listview物件的方法
        setupListView();
        Qry_BarcodeNum_Show();
        
	}
	/**
     * 初始化listview
     */
	 private  void setupListView() {
		 
		 int i3;
  
		 Uti uti=(Uti)getApplicationContext();
		 
			 
		 try{
			 
		  String  Barcode_input = uti._Qry_Barcode_array;
		  
		  // The input is a bracketed, comma-separated list of pipe-delimited records; for example
		  // "[B1|P|M1|...,B2|P|M2|...]" loses its first and last characters and splits into
		  // "B1|P|M1|..." and "B2|P|M2|...", so a comma inside any field would split one record in
		  // two.
		  String StringArray[] = Barcode_input.substring(1,Barcode_input.length()-1).split(",");

		  Log.i("QBLA-2000",Barcode_input);
		  
		   if(StringArray.length == 0)	 
		    
		   finish();
		   
		   mList = new ArrayList<Map<String, Object>>();
		   
		   //欄位起始位置
		   int num = 0;
		   
		   //產品資訊切割
		   for(i3=0; i3<StringArray.length; i3++){
			   
				Map<String, Object> item = new HashMap<String, Object>();
				
				String str_prod = StringArray[i3];
		    	Log.i("QBLA-2001",str_prod);
			   	// The substring over the full length leaves the record unchanged, and the pipe is
			   	// escaped because split takes a regex. Each record needs at least 13 fields,
			   	// indexes 0 to 12; a shorter one throws ArrayIndexOutOfBoundsException, which the
			   	// catch below turns into a log line.
			   	String[] listprod=str_prod.substring(0,str_prod.length()).split("\\|");
			   	//條碼
			   	item.put("txtView_Bar_code","條　　碼：" + listprod[num+0]);
			   	//製程
			   	item.put("txtView_Process","製　　程：" + listprod[num+1]);
			   	//生產單號
			   	item.put("txtView_Prod_No","製造單號：" + listprod[num+2]);
			   	//機台
			   	item.put("txtView_Machine_No","機　　台：" + listprod[num+3]);
			   	//模具編號
			   	item.put("txtView_Mold_No","模具編號：" + listprod[num+4]);
			   	//加工階段
			   	item.put("txtView_Proc_stage","加工階段：" + listprod[num+5]);
			   	//產品編號
			   	item.put("txtView_Product_ID",listprod[num+6]);
			   	//產品名稱
			   	item.put("txtView_Product_name",listprod[num+7]);
 			   	//排程數量
			   	item.put("txtView_sch_Qty","排程數量：" + listprod[num+8]);
    		   	//OK數量
			   	item.put("txtView_OK_Qty","OK  數量：" + listprod[num+9]);
    		   	//生產階段
			   	item.put("txtView_Prod_stage","生產階段：" + listprod[num+10]);
      		    //結案否
			   	item.put("txtView_Closed","排程結案：" + listprod[num+11]);
     		    //備註
			   	item.put("txtView_Memo","備　　註：" + listprod[num+12]);
			   	// Rows are added in record order, so list position i shows record i.
			   	mList.add(item);
		    	Log.i("QBLA-2003","2003");
		    	
		   }
		   
		   // 建立Adapter，透過SimpleAdapter類別來指定內容
		   SimpleAdapter adapter = new SimpleAdapter(//設定ListVIew要放到那個JAVA中，通常是this
				Query_Barcode_Listview_Activity.this,
				//資料來源
				mList,
				//每一列的版面
				R.layout.query_barcode_listview,
				//設定Hashmap中的資料,要對應到哪些field name物件
				new String[] { "txtView_Bar_code","txtView_Process","txtView_Prod_No","txtView_Machine_No","txtView_Mold_No","txtView_Proc_stage","txtView_Product_ID","txtView_Product_name","txtView_sch_Qty","txtView_OK_Qty","txtView_Prod_stage","txtView_Closed","txtView_Memo" },
				//設定FieldName
				//android XML檔案中的元件，對應到query_barcode_listview.xml中的物件
				new int[] { R.id.txtView_Bar_code,R.id.txtView_Process,R.id.txtView_Prod_No ,R.id.txtView_Machine_No,R.id.txtView_Mold_No,R.id.txtView_Proc_stage,R.id.txtView_Product_ID,R.id.txtView_Product_name,R.id.txtView_sch_Qty,R.id.txtView_OK_Qty,R.id.txtView_Prod_stage,R.id.txtView_Closed,R.id.txtView_Memo });
		
		   // The key and view-id arrays pair by position: the nth key fills the nth view id, so a
		   // new field needs an entry at the same index in both.
		   list_barcode.setAdapter(adapter);
		 
		   }catch (Exception ex) 
		   
		   {

			// Any parse or indexing failure lands here, and rows built before it are discarded,
			// since the adapter is only set after the loop finishes.
			Log.i("QBLA-2044", ex.getMessage());
		   } 
			
		 //結束綁定ListView
		 
   }
	 
	private void Qry_BarcodeNum_Show()
	 {
        Uti uti=(Uti)getApplicationContext();
        
		TextView mtextView_barcode = (TextView) findViewById(R.id.textView_barcode);
		//條碼顯示
		mtextView_barcode.setText(uti._Qry_BarcodeNum);
		
		//登出時，立即關閉此程式，不需要在使用者按下 返回鍵 才關閉
		if("".equals(uti._UserID)) 
		{
			finish();
		    // System.exit ends the whole process, so every open screen of the app closes, not just
		    // this one.
		    System.exit(0);
		}  //結束if判斷登出，立即關閉。
		
	 }//Qry_BarcodeNum_Show結束


}
