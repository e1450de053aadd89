/*
 * Shows the barcodes held at one stock position as a list, parsed from the bracketed string in
 * _Prod_Stock_Array on the application object. onCreate finds the ListView. setupListView splits
 * the string on commas, splits each entry on "|" into seven fields and binds them through a
 * SimpleAdapter. Qry_BarcodeNum_Show puts _Prod_Stock in the header and ends the app when no user
 * id is set.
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

public class Query_Stock_Barcode_Listview_Activity extends Activity 
{	
	List<Map<String, Object>> mList;
	
	TextView footer;

	ListView list_stock_barcode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query_stock_barcode_list);	
		
		list_stock_barcode  = (ListView) this.findViewById(R.id.list_stock_barcode);

		setupListView();	
		Qry_BarcodeNum_Show();	
	}
	
	private void setupListView()
	{
		Uti uti = (Uti) getApplicationContext();

		try
		{
			String Barcode_input = uti._Prod_Stock_Array;
			
			// Drops the first and last characters and splits on commas; each entry must hold seven
			// "|"-separated fields, e.g. "B1|S2|P1|Bolt|M3|10|none", or an index read throws into
			// the catch.
			String listFromResource[] = Barcode_input.substring(1,Barcode_input.length()-1).split(",") ; 			

			Log.i("QBLA-2000", Barcode_input);		
			
			if(listFromResource.length== 0) finish();
			
			mList = new ArrayList<Map<String, Object>>();

			for(int i=0;i<listFromResource.length;i++)
			{
				Map<String, Object> item = new HashMap<String, Object>();
				
				String str_prod = listFromResource[i];
				
				Log.i("QBLA-2001",str_prod);		

				String listprod[] = str_prod.substring(0,str_prod.length()).split("\\|");	
				
				item.put("txtView_Bar_code", "條　　碼：" + listprod[0]);				
				item.put("txtView_Proc_stage", "加工階段："+listprod[1]);				
				// Product id and name are bound without a label; the other five fields get a label
				// prefix.
				item.put("txtView_Product_ID", listprod[2]);		
				item.put("txtView_Product_name", listprod[3]);
				item.put("txtView_Mold_No", "模具編號：" + listprod[4]);
				item.put("txtView_OK_Qty", "OK  數量：" + listprod[5]);
				item.put("txtView_Memo", "備　　註：" + listprod[6]);
				mList.add(item);
				
				Log.i("QBLA-2003","2003");
				
			}

			SimpleAdapter adapter = new SimpleAdapter(this,mList,
					R.layout.query_stock_barcode_listview,
					new String[] { "txtView_Bar_code", "txtView_Proc_stage", "txtView_Product_ID", "txtView_Product_name", 
					"txtView_Mold_No", "txtView_OK_Qty", "txtView_Memo"
					},
					new int[] { R.id.txtView_Bar_code, R.id.txtView_Proc_stage, R.id.txtView_Product_ID, R.id.txtView_Product_name,
					R.id.txtView_Mold_No, R.id.txtView_OK_Qty, R.id.txtView_Memo	
					} );

			// Binds to the ListView that onCreate looks up, so onCreate must assign
			// list_stock_barcode before it calls this method.
			list_stock_barcode.setAdapter(adapter);
			
			
		}catch(Exception e){Log.i("QBLA-2044", e.getMessage());}
		
	}
		
    AdapterView.OnItemClickListener listviewOnItemClkLis =  new AdapterView.OnItemClickListener()
	{
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) 
		{
			
			
		}};
		
	private void Qry_BarcodeNum_Show()
	{
		Uti uti = (Uti) getApplicationContext();
			
		TextView  mtextView_Macine  = (TextView)findViewById(R.id.textView_Macine);
			
		mtextView_Macine.setText("儲位:" + uti._Prod_Stock);

		// An empty user id finishes the activity and ends the process.
		if("".equals(uti._UserID)) 
		{
			finish();
			System.exit(0);
		}
		}
	
}
