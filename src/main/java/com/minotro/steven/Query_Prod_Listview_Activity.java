/*
 * Shows one customer's products as a list and fetches barcode data for a product when its row is
 * tapped. setupListView parses the bracketed, comma-and-pipe string in _Qry_Prod_array on the
 * application object into row maps for a SimpleAdapter. The click listener stores the row's
 * product id in _Qry_Prod_ID and calls get_prod_barcode_data, which posts the user id and product
 * id on a worker thread. On a status of 1 the reply data goes into _Qry_Barcode_array and
 * Query_Prod_Barcode_Listview_Activity is started; on any other status a toast reports the error.
 * Operation_Show sets the header and ends the app when no user id is set.
 */
package com.minotro.steven;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class Query_Prod_Listview_Activity extends ListActivity 
{	
	/**
	 * Row maps for the adapter, rebuilt on every setupListView call; the keys must match the
	 * adapter's from-array.
	 */
	List<Map<String, Object>> mList;
	
	ProgressDialog dialog = null;
	
	/**
	 * Status digit from the last server reply, written by the worker thread; 1 means success.
	 */
	int result = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query_prod_select);	
		
		setupListView();
		Operation_Show();
	}
	
	private void setupListView()
	{
		Uti uti = (Uti) getApplicationContext();
		
		
		try
		{
			String prod_input = uti._Qry_Prod_array;
			
			// Strips the first and last characters (the brackets) and splits on commas, so
			// "[P1|Bolt|10|8|5,P2|Nut|4|4|0]" gives two entries; no field may itself contain a
			// comma.
			String listFromResource[] = prod_input.substring(1,prod_input.length()-1).split(",");		

			if(listFromResource.length== 0) finish();
			
			mList = new ArrayList<Map<String, Object>>();				

			for(int i=0;i<listFromResource.length;i++)
			{
				Map<String, Object> item = new HashMap<String, Object>();
				
				String str_prod = listFromResource[i];

				Log.i("Query_Prod_Listview_Activity","2000:" + str_prod);

				// Splits one entry on "|", escaped because split takes a regex; an entry with
				// fewer than five fields makes the index reads throw into the catch below, and
				// then no new adapter is set.
				String listprod[] = str_prod.substring(0,str_prod.length()).split("\\|");
				
				Log.i("Query_Prod_Listview_Activity","2001:" + "i="+i + "     " + listprod[0]+"     "+ listprod[1]);
				
				item.put("txtView_id", listprod[0]);
				item.put("txtView_name", listprod[1]);
			
				// Only the three quantities get a label prefix; id and name are stored as they
				// are, so the click listener can read the raw id back from txtView_id.
				item.put("txtView_sch_qty","排程數量:"+listprod[2]);
				item.put("txtView_Proc_qty", "製程完工:" + listprod[3]);
				item.put("txtView_stock_qty","倉儲入庫:" + listprod[4]);
				mList.add(item);
			}
			
			SimpleAdapter adapter = new SimpleAdapter(this,mList,
					R.layout.query_prod_listview,
					new String[] { "txtView_id" ,"txtView_name","txtView_sch_qty","txtView_Proc_qty","txtView_stock_qty"},
					new int[] { R.id.txtView_id , R.id.txtView_name,R.id.txtView_sch_qty, R.id.txtView_Proc_qty,R.id.txtView_stock_qty});
			
			
			setListAdapter(adapter);

			ListView listview  = this.getListView();		

			listview.setTextFilterEnabled(true);

			listview.setOnItemClickListener(listviewOnItemClkLis);
			
		}catch(Exception e){Log.i("Query_Prod_Listview_Activity",e.getMessage());}
		
	}
	
	AdapterView.OnItemClickListener listviewOnItemClkLis =  new AdapterView.OnItemClickListener()
	{
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) 
		{
			Uti uti = (Uti) getApplicationContext();
			
			
			Intent intent    = new Intent();
			
			// The id is read from the tapped row's view, which holds the text bound from
			// listprod[0].
			TextView tv = (TextView)view.findViewById(R.id.txtView_id);
			
			String textvalue = tv.getText().toString();
			
			uti._Qry_Prod_ID = textvalue.toString();
			
			// Called only after _Qry_Prod_ID is set, because the worker thread reads the product
			// id from the application object.
			get_prod_barcode_data();
			
		}};
		

		
	private void Operation_Show()
	{
		Uti uti = (Uti) getApplicationContext();			
		TextView  mtextView_flower  = (TextView)findViewById(R.id.textView_flower);
		
		mtextView_flower.setText("製程查詢(客戶)：" + uti._Qry_Cust_ID);
		
		// An empty user id finishes the activity and then ends the whole process.
		if("".equals(uti._UserID)) 
		{
			finish();
			System.exit(0);
		}
	}

	
	public void get_prod_barcode_data() 
	  {
		// Indeterminate progress dialog, shown on the UI thread before the worker starts; each
		// outcome of the request dismisses it.
		dialog = ProgressDialog.show(Query_Prod_Listview_Activity.this, "", getResources().getString(R.string.GetBrcodeData), true);
			
		try
		{	
			new Thread(new Runnable()	
		{
			public void run()
			{
				final Uti uti = (Uti) getApplicationContext();
				
				String strUser_Id    = uti._UserID ;	
				
				String strProd_Id    = uti._Qry_Prod_ID;				
			
				// Reset to "[]" before the request, so a failed request does not leave an earlier
				// product's barcodes for the next screen.
				uti._Qry_Barcode_array = "[]";
	   			Log.v("Query_Prod_Listview_Activity","004");
	      			
	   			String url = "http://app.example/get_prod_barcode_data_v2.aspx";
	      			
	    		HttpPost httppost = new HttpPost(url);
	      			
	      		List<NameValuePair> params = new ArrayList<NameValuePair>();   
	      		    		
	      		params.add(new BasicNameValuePair("userid", strUser_Id));
	      		params.add(new BasicNameValuePair("prod_id", strProd_Id));
	    		    		
				try 
				{
					// userid and prod_id are sent as a UTF-8 form body.
					httppost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
					HttpResponse res = new DefaultHttpClient().execute(httppost);				

					if (res.getStatusLine().getStatusCode()== 200)
	    			{		    				
	    				String strResult = EntityUtils.toString(res.getEntity());
	    				
	    				// first character of the response is the status, the rest is the data
	    				result = Integer.parseInt(strResult.substring(0, 1));
	    				
	    				Log.v("Query_Prod_Listview_Activity",strResult);
	    				
					    // For a reply of "1[...]" the status is 1 and the stored data is "[...]";
					    // a first character that is not a digit throws NumberFormatException into
					    // the catch, which dismisses the dialog.
					    if (result == 1) 
					    {   	
					    	Log.v("Query_Prod_Listview_Activity","006");
					    	uti._Qry_Barcode_array = strResult.substring(1, strResult.length());
					    	Log.v("Query_Prod_Listview_Activity","006-1");
					    	dialog.dismiss();
					    	
					    	Intent intent = new Intent();
							intent.setClass(Query_Prod_Listview_Activity.this, Query_Prod_Barcode_Listview_Activity.class);
							startActivity(intent);	
							
							Log.v("Query_Prod_Listview_Activity","006-2");

					    } 
					    else 
					    {
					    	Log.v("Query_Prod_Listview_Activity","007");
				            // Toast needs a thread with a Looper, so the error message is posted
				            // to the UI thread.
				            runOnUiThread(new Runnable() 
				            {
				                public void run() 
				                {
				                	Log.v("Query_Prod_Listview_Activity","007-1");
				                    dialog.dismiss();
				                    Toast toast = Toast.makeText(Query_Prod_Listview_Activity.this, "取客戶產品條碼資料錯誤!!", Toast.LENGTH_LONG);
				    				toast.show(); 
				    				Log.v("Query_Prod_Listview_Activity","007-2");
				                }
				            });
				        }
					    dialog.dismiss();
	    			}
	    			else
	    			{
	    				dialog.dismiss();
	    			}	    			    			
				}
				catch (Exception e){dialog.dismiss();}
				finally {Log.v("Query_Prod_Listview_Activity","005");}
			}
		}).start();

		}catch (Exception e){dialog.dismiss();}
		 finally {Log.v("Query_Prod_Listview_Activity","015");}
	}    
	  
	/**
	 * Android calls onResume after onRestart, so on a return to this screen both methods rebuild
	 * the list and the header.
	 */
	protected void onRestart() 
	{
		super.onRestart();
		
		if(this.getListView() != null ) 	
		{
			setupListView();
		}
		
		Operation_Show();		
	}
   
	protected void onResume()
	{
		super.onResume();
		 
		if(this.getListView() != null ) 	
		{
			setupListView();
		}
		
		Operation_Show();		
		 
		Uti uti = (Uti) getApplicationContext();
		// Sets the application-wide _Uploaded value to 0 every time this screen resumes.
		uti._Uploaded	= 0;
		 
	}
 
}
