/*
 * Shows a list of process records parsed from one delimited string kept on the application object
 * Uti, with a header line naming the process or outsourcing target. onCreate inflates the layout,
 * builds the rows in setupListView, then fills the header in Qry_BarcodeNum_Show, which can end
 * the whole app process when no user ID is set. setupListView also stores each row's barcode in
 * array_barcode. The long-press menu reads array_barcode by row position, so the menu only works
 * once setupListView has finished without throwing.
 */
package com.minotro.steven;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Query_Process_Listview extends Activity 
{	 
	 /**
	  * Working lists, one entry per parsed record, copied into the matching array_ fields once the
	  * loop ends.
	  */
	 private List<String> list_bc;
	 private List<String> list_sch_qty;
	 private List<String> list_ok_qty;
	 private List<String> list_prod_id;
	 /**
	  * Per-row values indexed by list position; they stay null until setupListView reaches the
	  * copy step after the loop.
	  */
	 private String[] array_barcode;    
	 private String[] array_sch_qty;
     private String[] array_ok_qty;
     private String[] array_prod_id;
     String sBarcodeNum;
     ListView list_ps_barcode;
     List<Map<String, Object>> mList;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query_process_list);
		list_ps_barcode = (ListView) findViewById(R.id.list_ps_barcode);
		// Runs before the header step; if it throws partway, the list gets no adapter and stays
		// empty, but the header is still filled.
		setupListView();
		 //顯示製程訊息
		Qry_BarcodeNum_Show();
		
	}
	private void setupListView() 
	{
		Uti uti = (Uti) getApplicationContext();
		//取出全部綁定列表
		 try
		 {
			list_bc = new ArrayList<String>();
			 // The string carries one character at each end that gets dropped, records split by
			 // commas and fields by '|'; for example, with any wrapper character at each end, the
			 // record B1|M2|P3|Gear|50|x gives barcode B1, machine M2, product P3, name Gear and
			 // quantity 50.
			 String Barcode_input = uti._Qry_Process_array;
			 Log.i("QBLA-2000", Barcode_input);
			 // A string shorter than two characters makes substring throw, which the catch logs; a
			 // two-character string yields one empty record rather than none, because split
			 // returns a one-element array for an empty string, so the length check below does not
			 // fire.
			 String[] listFromResource = Barcode_input.substring(1, Barcode_input.length()-1).split(",");
			 // finish() only asks for the activity to close; this method keeps running to its end.
			 if(listFromResource.length ==0)
				 finish();
			 
			 //create the list objects here
		     list_bc = new ArrayList<String>();
		     list_bc.clear();
		     
		     list_sch_qty = new ArrayList<String>();
		     list_sch_qty.clear();
		     
		     list_ok_qty = new ArrayList<String>();
		     list_ok_qty.clear();
		     
		     list_prod_id = new ArrayList<String>();
		     list_prod_id.clear();

		     mList = new ArrayList<Map<String, Object>>();
		     
		    for (int i=0;i<listFromResource.length;i++)
		     { 
		    	 
		    	 Map<String, Object> item = new HashMap<String, Object>();
		    	 String str_prod = listFromResource[i];
		    	 Log.i("QBLA-2001", str_prod);
		    	 // Each record needs at least six fields, indexes 0 to 5; fewer makes a field
		    	 // access throw and drops the whole list, since the adapter is only set after the
		    	 // loop.
		    	 String listprod[] = str_prod.substring(0, str_prod.length()).split("\\|");
		    	 // The label prefix for field 0 changes when the production flow is exactly "壓鑄"
		    	 // or the outsourced process ID is exactly "A - 壓鑄"; equals is called on the
		    	 // literal, so a null field just counts as no match.
		    	 if("壓鑄".equals(uti._Prod_Flow) ||
		    	   "A - 壓鑄".equals(uti._Qry_Outs_Process_ID)	)
		    	 {
		    		 item.put("txtView_Bar_code","製造單號："+listprod[0]); 
		    	 }
		    	 else
		    	 {
		    		 item.put("txtView_Bar_code","條碼："+listprod[0]); 		    	
		    	 }
		    	 item.put("txtView_Machine_No","機台："+listprod[1]);
 		         item.put("txtView_Product_ID",listprod[2]);
		         item.put("txtView_Product_name",listprod[3]);
		         item.put("txtView_Qty","排程數量："+listprod[4]);
		         item.put("txtView_Memo","備　　註："+listprod[5]);		        
		         mList.add(item);
		         // These lists are filled in the same order as mList, so one list position points
		         // to the same record in every array_ field.
		         list_bc.add(listprod[0]);	
		         list_prod_id.add(listprod[2]);
		         list_sch_qty.add(listprod[4]);
		         list_ok_qty.add(listprod[4]);
			     Log.i("QBLA-2003", "2003");

		     }
		    
		     
		     // toArray fills the presized array in list order, so array_barcode[i] is the barcode
		     // shown in row i.
		     array_barcode = new String[list_bc.size()];
		     list_bc.toArray(array_barcode);
		     
		     array_sch_qty = new String[list_sch_qty.size()];
		     list_sch_qty.toArray(array_sch_qty);
		     
		     array_ok_qty = new String[list_ok_qty.size()];
		     list_ok_qty.toArray(array_ok_qty);
		    
		     array_prod_id = new String[list_prod_id.size()];
		     list_prod_id.toArray(array_prod_id);
		
		     // The key array and the view ID array pair up by position, so their orders must
		     // match; five keys are bound to views in query_process_listview.
		     SimpleAdapter adapter = new SimpleAdapter(Query_Process_Listview.this,
		        mList, R.layout.query_process_listview,
						new String[] { "txtView_Bar_code","txtView_Machine_No",
							"txtView_Product_ID","txtView_Product_name","txtView_Qty"
									 },
						new int[] { R.id.txtView_Bar_code,R.id.txtView_Machine_No,
								R.id.txtView_Product_ID,R.id.txtView_Product_name,R.id.txtView_Qty
								}); 
			
			list_ps_barcode.setAdapter(adapter);		
			// Lets a long press on a row build the menu in onCreateContextMenu.
			registerForContextMenu(list_ps_barcode);
		 }
		 catch(Exception ex)
		 {
			 Log.i("QBLA-2044", ex.getMessage()); 
		 }
		
		}

	private void Qry_BarcodeNum_Show()
     {
    	//顯示製程訊息 //
    	 Uti uti = (Uti) getApplicationContext();
         // The header uses the first available source in order: production flow, then outsourced
         // customer, then outsourced process ID.
         TextView mtextView_process = (TextView) findViewById(R.id.textView_process);
         if(uti._Prod_Flow!="")
         {
         mtextView_process.setText("製程："+uti._Prod_Flow);
         }
         else  if(uti._Qry_Outs_Cust_ID!="")
         {
         mtextView_process.setText("委外廠商："+uti._Qry_Outs_Cust_ID);
         }
         else
         {
        	 mtextView_process.setText("製程："+"委外 - "+uti._Qry_Outs_Process_ID); 
         }
         // With no user ID, the activity finishes and System.exit(0) ends the whole app process,
         // not just this screen.
         if("".equals(uti._UserID))
    	   {  
		    	finish();
         		System.exit(0);
    	   }
     }  
    
    /*Called when the context menu for this view is being built.*/
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
        //Make sure we get the right Componenet
        if(v.getId()==R.id.list_ps_barcode)
        {
        	Log.i("QBLA_2000", "menu-001");
        	// info.position is the adapter row index, which also indexes array_barcode because
        	// both come from the same parsing loop.
        	AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        	Log.i("QBLA_2000", "menu-002");
        	//Add a context menu header for clarity
        	menu.setHeaderTitle("條碼："+array_barcode[info.position]);
        	Log.i("QBLA_2000", "menu-003");
        	//Add all the menu items
        	String[] array_menu = getResources().getStringArray(R.array.stock_check_menu);
        	for (int i=0; i<array_menu.length; i++)
        	{
        		menu.add(Menu.NONE, i, i, array_menu[i]);
        	}
        }
    }
    
    /* This denotes that a menu button has been clicked */
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // info.position is the long-pressed row, which array_barcode maps to its barcode.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        //Get the item that was clicked
        int menuItemIndex = item.getItemId();
        
        //Get the array of menu items
        String[] array_menu = getResources().getStringArray(R.array.stock_check_menu);
        
        //Store the menu item that was clicked
        String menuItemName = array_menu[menuItemIndex];
        
        //Get the barcode that was long clicked 
        String BarcodeName = array_barcode[info.position];

        switch(menuItemIndex)
        {	

        }
        // Reports every selection as handled, whichever item was chosen.
        return true;
    }
    
    //====================================== D E F I N E   M E T H O D ==================================//
    private void Delete_Barcode(final String BarcodeNum)
    {
    }
}
