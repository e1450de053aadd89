/*
 * Lists the barcode records for one product, parsed from a delimited string kept on the
 * application object Uti. Each row shows thirteen labelled fields, under a header holding the
 * product ID. onCreate clears the footer, builds the rows in setupListView, then sets the header
 * in Qry_BarcodeNum_Show, which can end the app process when no user ID is set.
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

public class Query_Prod_Barcode_Listview_Activity extends Activity 
{
	 ListView list_barcode;
	 TextView footer;
	 List<Map<String, Object>> mList;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query_barcode_list);
		list_barcode = (ListView) findViewById(R.id.list_barcode);
		footer = (TextView) findViewById(R.id.footer);
		footer.setText("");
		// Runs before the header step; if parsing throws, the list has no adapter but the header
		// is still filled.
		setupListView();
		 //顯示料號訊息
		Qry_BarcodeNum_Show();
		
	}
	private void setupListView() 
	{
		Uti uti = (Uti) getApplicationContext();
		//取出全部綁定列表
		 try
		 {

			 // One character at each end is dropped, records are split by commas and fields by
			 // '|', with thirteen fields per record at indexes 0 to 12, from barcode through memo.
			 String Barcode_input = uti._Qry_Barcode_array;
			 // Under two characters, substring throws and the catch logs it; exactly two
			 // characters yields one empty record rather than none, so the length check below does
			 // not fire.
			 String[] listFromResource = Barcode_input.substring(1, Barcode_input.length()-1).split(",");
			 Log.i("QPBLA-2000", Barcode_input);
			 if(listFromResource.length ==0)
			 {
				 // finish() only requests closing; the rest of this method still runs.
				 finish();
			 }
			 mList = new ArrayList<Map<String, Object>>();
			 
		    for (int i=0;i<listFromResource.length;i++)
		    { 
		    	Map<String, Object> item = new HashMap<String, Object>();
		    	 String str_prod = listFromResource[i];
		    	 Log.i("QPBLA-2001", str_prod);
		    	 // A record needs at least thirteen fields; a shorter one throws on access and
		    	 // drops the whole list, since the adapter is set only after the loop.
		    	 String listprod[] = str_prod.substring(0, str_prod.length()).split("\\|");
		    	 Log.i("QPBLA-2002", "2001");
		    	 item.put("txtView_Bar_code","條　　碼："+listprod[0]);
		    	 item.put("txtView_Process","製　　程："+listprod[1]);  
		    	 item.put("txtView_Prod_No","製造單號："+listprod[2]);
		    	 item.put("txtView_Machine_No","機　　台："+listprod[3]);
		    	 item.put("txtView_Mold_No","模具編號："+listprod[4]);
		    	 item.put("txtView_Proc_stage","加工階段："+listprod[5]);
		    	 item.put("txtView_Product_ID",listprod[6]);
 		         item.put("txtView_Product_name",listprod[7]);
		         item.put("txtView_sch_Qty","排程數量："+listprod[8]);
		         item.put("txtView_OK_Qty","OK  數量："+listprod[9]);
		         item.put("txtView_Prod_stage","生產階段："+listprod[10]);
		         item.put("txtView_Closed","排程結案："+listprod[11]);
		         item.put("txtView_Memo","備　　註："+listprod[12]);
		         mList.add(item);
					
		    }
		     
			// All thirteen keys are bound, each paired with the view ID at the same position in
			// the second array, so the two orders must match.
			SimpleAdapter adapter = new SimpleAdapter(Query_Prod_Barcode_Listview_Activity.this,
		 	mList, R.layout.query_barcode_listview,
		 			new String[] { "txtView_Bar_code","txtView_Process","txtView_Prod_No","txtView_Machine_No","txtView_Mold_No","txtView_Proc_stage"
		 						  ,"txtView_Product_ID","txtView_Product_name","txtView_sch_Qty","txtView_OK_Qty"
		 						  ,"txtView_Prod_stage","txtView_Closed","txtView_Memo"
		 						},
		 			new int[] { R.id.txtView_Bar_code,R.id.txtView_Process,R.id.txtView_Prod_No,R.id.txtView_Machine_No,R.id.txtView_Mold_No,R.id.txtView_Proc_stage
		 						,R.id.txtView_Product_ID,R.id.txtView_Product_name,R.id.txtView_sch_Qty,R.id.txtView_OK_Qty
		 						,R.id.txtView_Prod_stage,R.id.txtView_Closed,R.id.txtView_Memo
		 						});
			list_barcode.setAdapter(adapter); 
		 }
		 catch(Exception ex)
		 {
			 Log.i("QPBLA-2000", ex.getMessage());
		 }
		
		}

	private void Qry_BarcodeNum_Show()
     {
    	//顯示料號訊息 //
    	 Uti uti = (Uti) getApplicationContext();
         TextView mtextView_barcode = (TextView) findViewById(R.id.textView_barcode);
         // The header shows the queried product ID as is, with no label prefix.
         mtextView_barcode.setText(uti._Qry_Prod_ID);
         // With no user ID, the activity finishes and System.exit(0) ends the whole app process.
         if("".equals(uti._UserID))
    	   {  
		    	finish();
         		System.exit(0);
    	   }
     }  

    AdapterView.OnItemClickListener listviewOnItemClkLis = new AdapterView.OnItemClickListener()
    {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) 
		{
		}
    };

    
}
