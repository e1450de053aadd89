/*
 * Shows the query menu as a list built from a string-array resource and, on each tap, either opens
 * a query screen directly or first fetches data from the server on a background thread. Each fetch
 * method posts the user ID from the shared application object (Uti) as a form and reads a response
 * whose first character is a status digit. On success it stores the rest of the response in a Uti
 * field and then opens the next screen. The outsourcing path is chained: the process list is
 * fetched first, and only on success is the customer list fetched before the tab screen opens. All
 * fetch threads share the dialog and result fields, and the back key must be pressed twice within
 * two seconds to exit.
 */
package com.minotro.steven;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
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
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class Query_Activity extends ListActivity 
{
	//******************************************************************************
	List<Map<String, Object>> mList;
	/**
	 * Set by the first back press and cleared two seconds later from the timer thread; volatile so
	 * that the timer's write is seen by the UI thread, and static so it is shared across
	 * instances.
	 */
	private static volatile Boolean isQuit = false;
	/**
	 * Holds the progress dialog of the most recent fetch; each fetch overwrites it, so in the
	 * chained outsourcing path Get_ReSou_Customer replaces the dialog that Get_ReSou_Process
	 * showed.
	 */
	ProgressDialog dialog = null;
 
	/**
	 * Status digit parsed from the first character of the latest server response; written from the
	 * background fetch threads.
	 */
	int result = 0;
	//******************************************************************************
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The layout must be set before setupListView, because getListView and findViewById look
		// up views in it.
		setContentView(R.layout.setting);
		
		setupListView();
		
		// Besides showing the ID, this ends the process when the stored user ID is empty.
		UserInfo_Show();
	}
	//=============================================================================
	//=============================================================================
	private void setupListView()
	{
		//------------------------------------------------------------------------
		Uti globalVariable = (Uti) getApplicationContext();
		
		//------------------------------------------------------------------------
		String[] listFromResource = null;
		// The row position later selects the action in the click listener, so the order of this
		// array must match switch cases 0 to 5.
		listFromResource = getResources().getStringArray(R.array.mainquery);
		
		mList = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < listFromResource.length; i++) 
		{
			Map<String, Object> item = new HashMap<String, Object>();
			// Every row gets the same arrow icon; only the text differs between rows.
			item.put("imgView", R.drawable.icon_right);
			item.put("txtView", listFromResource[i]);
			mList.add(item);
		}

		// Keys and view IDs are paired by index: "imgView" binds to R.id.imgView and "txtView" to
		// R.id.txtView.
		SimpleAdapter adapter = new SimpleAdapter(this, mList,
				R.layout.setting_listview, new String[] { "imgView", "txtView" },
				new int[] { R.id.imgView, R.id.txtView });
		setListAdapter(adapter);
		ListView listview = getListView();
		listview.setTextFilterEnabled(true);
		listview.setOnItemClickListener(listviewOnItemClkLis);
	}
	AdapterView.OnItemClickListener listviewOnItemClkLis = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
		{
			Uti globalVariable = (Uti) getApplicationContext();
			
			Intent intent = new Intent();
	    	// Clearing these shared fields before any branch means every query screen starts
	    	// without filters left from an earlier query.
	    	globalVariable._Prod_Flow = "";
	    	globalVariable._Qry_Outs_Process_ID = "";
	    	globalVariable._Qry_Outs_Cust_ID = "";
			 
			// arg2 is the tapped row's position; for example, position 3 runs Get_ReSou_Process,
			// which on success chains to Get_ReSou_Customer. Positions above 5 do nothing.
			switch (arg2)
			{
				case 0: //條碼查詢
					intent.setClass(Query_Activity.this, Query_Barcode_Activity.class);
					startActivity(intent);
					break;
				//---------------------------------------------------------------------------
				case 1: //客戶查詢
					Get_Customer_Data();
					break;	
				//---------------------------------------------------------------------------
				case 2: //流程作業查詢
					intent.setClass(Query_Activity.this, Query_flow_select_ACtivity.class);
					startActivity(intent);
					break;	
				//---------------------------------------------------------------------------
				case 3: //委外查詢
					Get_ReSou_Process();
					break;
				//---------------------------------------------------------------------------
				case 4: //機台作業查詢
					Get_Stock_Machine();
					break;	
				//---------------------------------------------------------------------------
				case 5: //庫存查詢
					intent.setClass(Query_Activity.this, Query_Stock_Check_Activity.class);
					startActivity(intent);
					break;	
				//---------------------------------------------------------------------------
				default:
					break;
			}
		}
	};
	//=============================================================================
	//=============================================================================
	private void UserInfo_Show()
	{
		Uti globalVariable = (Uti) getApplicationContext();
		
		TextView mtextView_UserID = (TextView) findViewById(R.id.textView_UserID);
		// The ID is wrapped in parentheses after a full-width colon, so user "A01" shows as
		// "：(A01)".
		mtextView_UserID.setText("：(" + globalVariable._UserID + ")");		
		// Only the empty string triggers the exit; a null ID does not match and the screen stays
		// open.
		if("".equals(globalVariable._UserID))
		{
			finish();
			System.exit(0);
		}		 
	}
	// ==========================================================================
	public void Get_Stock_Machine() 
	{ 
		dialog = ProgressDialog.show(this, "", getResources().getString(R.string.GetOutsou), true);  		 
		try 
		{
			new Thread(new Runnable() 
			{
				public void run()
				{
					Uti globalVariable = (Uti) getApplicationContext();
					String strUser_Id = globalVariable._UserID; 
					// Reset before the request so that a failed fetch leaves an empty array
					// literal rather than data from an earlier call.
					globalVariable._Prod_Machine_Array = "[]";  
					
					Log.v("Prod_Operation_Selec", "004");	
					String url = "http://app.factory.example/prod_get_machine.aspx";
			    	HttpPost httppost = new HttpPost(url); 
			    	List<NameValuePair> params  = new ArrayList<NameValuePair>(); 
			    	params.add(new BasicNameValuePair("userid", strUser_Id)); 
			    	// The process value selects which list this endpoint returns;
			    	// Get_ReSou_Process calls the same endpoint with a different value.
			    	params.add(new BasicNameValuePair("process", "倉儲")); 
			    	try 
			    	{  
			    		// Form fields are URL-encoded as UTF-8 so the non-ASCII process name
			    		// reaches the server intact.
			    		httppost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			    		HttpResponse res = new DefaultHttpClient().execute(httppost); 
			    		if (res.getStatusLine().getStatusCode() == 200)
			    		{ 
			    			String strResult = EntityUtils.toString(res.getEntity());
							// The first character is the status and the rest is the payload; for
							// example, "1[...]" gives result 1 and stores "[...]". An empty body
							// or a non-digit first character throws, and the catch below only
							// dismisses the dialog.
							result = Integer.parseInt(strResult.substring(0, 1));
							Log.v("Prod_Operation_Selec", strResult);
							if(result == 1)
							{
								Log.v("Prod_Operation_Selec", "006");
								// substring(1, length) drops just the status digit; the field is
								// filled before the list screen is started.
								globalVariable._Prod_Machine_Array = strResult.substring(1, strResult.length()); 
								Log.v("Prod_Operation_Selec", "006-1");
								dialog.dismiss();
								
								Intent intent = new Intent();
								intent.setClass(Query_Activity.this, Query_Stock_Machine_Listview_Activity.class);
				        		startActivity(intent);
				        		Log.v("Prod_Operation_Selec", "006-2");
							}
							else
							{
								//空值
								Log.v("Prod_Operation_Selec", "007");
								// The error toast is built inside runOnUiThread so that it is
								// created on the UI thread.
								runOnUiThread(new Runnable()
								{
									public void run()
									{
										Log.v("Prod_Operation_Selec", "007-1");
										dialog.dismiss();
										Toast toast = Toast.makeText(Query_Activity.this, "取倉儲資料錯誤!!",Toast.LENGTH_LONG);
										toast.show();
										
										Log.v("Prod_Operation_Selec", "007-2");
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
			    	catch (Exception e) 
			    	{	
			    		dialog.dismiss();    		
			    	} 
					finally 
					{
						Log.v("Prod_Operation_Selec", "005");			
					}
				}
			}).start();
		}
		catch (Exception e)
		{   
			// Only failures in creating or starting the thread land here; exceptions inside run()
			// are caught by the inner handler.
			dialog.dismiss();    		
		} 	
		finally
		{
			Log.v("Prod_Operation_Selec", "015");
		}	 
	}
	// ==========================================================================	
	public void Get_ReSou_Process() 
	{ 
		dialog = ProgressDialog.show(this, "", getResources().getString(R.string.GetOutsou), true);  		 
		try 
		{
			new Thread(new Runnable() 
			{
				public void run()
				{
					Uti globalVariable = (Uti) getApplicationContext();
					String strUser_Id = globalVariable._UserID; 
					// Reset before the request, as in the other fetches, so a failure leaves an
					// empty array.
					globalVariable._Qry_Outs_Process_array = "[]";  
					
					Log.v("Prod_Operation_Selec", "004");	
					String url = "http://app.factory.example/prod_get_machine.aspx";
			    	HttpPost httppost = new HttpPost(url); 
			    	List<NameValuePair> params  = new ArrayList<NameValuePair>(); 
			    	params.add(new BasicNameValuePair("userid", strUser_Id)); 
			    	// This hits the same endpoint as Get_Stock_Machine, with a different process
			    	// value, to get the outsourcing process list.
			    	params.add(new BasicNameValuePair("process", "委外")); 
			    	try 
			    	{  
			    		httppost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			    		HttpResponse res = new DefaultHttpClient().execute(httppost); 
			    		if (res.getStatusLine().getStatusCode() == 200)
			    		{ 
			    			String strResult = EntityUtils.toString(res.getEntity());
							result = Integer.parseInt(strResult.substring(0, 1));
							Log.v("Prod_Operation_Selec", strResult);
							if(result == 1)
							{
								Log.v("Prod_Operation_Selec", "006");
								globalVariable._Qry_Outs_Process_array = strResult.substring(1, strResult.length()); 
								Log.v("Prod_Operation_Selec", "006-1");
								// On success the next fetch is launched on the UI thread, because
								// Get_ReSou_Customer shows a new dialog and starts its own thread;
								// the tab screen opens only after both lists have loaded.
								runOnUiThread(new Runnable()
								{
									public void run()
									{
										Log.v("Prod_Operation_Selec", "006-2");
										dialog.dismiss();
										// Get_ReSou_Customer replaces the dialog field with its
										// own dialog.
										Get_ReSou_Customer(); 
										Log.v("Prod_Operation_Selec", "006-3");
									}
								});
								Log.v("Prod_Operation_Selec", "006-2");
							}
							else
							{
								//空值
								Log.v("Prod_Operation_Selec", "007");
								runOnUiThread(new Runnable()
								{
									public void run()
									{
										Log.v("Prod_Operation_Selec", "007-1");
										dialog.dismiss();
										Toast toast = Toast.makeText(Query_Activity.this, "取委外項目資料錯誤!!",Toast.LENGTH_LONG);
										toast.show();
										
										Log.v("Prod_Operation_Selec", "007-2");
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
			    	catch (Exception e) 
			    	{	
			    		dialog.dismiss();    		
			    	} 
					finally 
					{
						Log.v("Prod_Operation_Selec", "005");			
					}
				}
			}).start();
		}
		catch (Exception e)
		{   
			dialog.dismiss();    		
		} 	
		finally
		{
			Log.v("Prod_Operation_Selec", "015");
		}	 
	}
	// ==========================================================================	
	public void Get_ReSou_Customer() 
	{ 
		dialog = ProgressDialog.show(this, "", getResources().getString(R.string.GetOutsou), true);  		 
		try 
		{
			new Thread(new Runnable() 
			{
				public void run()
				{
					Uti globalVariable = (Uti) getApplicationContext();
					String strUser_Id = globalVariable._UserID; 
					// Cleared first so a failed customer fetch never leaves an older list behind.
					globalVariable._Qry_Outs_Customer_array = "[]";  
					
					Log.v("Prod_Operation_Selec", "004");	
					String url = "http://app.factory.example/get_outs_customer_data.aspx";
			    	HttpPost httppost = new HttpPost(url); 
			    	List<NameValuePair> params  = new ArrayList<NameValuePair>(); 
			    	// Only the user ID is sent; this endpoint takes no process parameter.
			    	params.add(new BasicNameValuePair("userid", strUser_Id)); 
			    	try 
			    	{  
			    		httppost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			    		HttpResponse res = new DefaultHttpClient().execute(httppost); 
			    		if (res.getStatusLine().getStatusCode() == 200)
			    		{ 
			    			String strResult = EntityUtils.toString(res.getEntity());
							result = Integer.parseInt(strResult.substring(0, 1));
							Log.v("Prod_Operation_Selec", strResult);
							if(result == 1)
							{
								Log.v("Prod_Operation_Selec", "006");
								// The payload is stored in Uti before the tab screen is started,
								// so the data is already in place when that screen runs.
								globalVariable._Qry_Outs_Customer_array = strResult.substring(1, strResult.length()); 
								Log.v("Prod_Operation_Selec", "006-1");
								dialog.dismiss();
								 
								Intent intent = new Intent();
								intent.setClass(Query_Activity.this, Query_Main_Outs_Tab_Activity.class);
				        		startActivity(intent);
				        		Log.v("Prod_Operation_Selec", "006-2");
							}
							else
							{
								//空值
								Log.v("Prod_Operation_Selec", "007");
								runOnUiThread(new Runnable()
								{
									public void run()
									{
										Log.v("Prod_Operation_Selec", "007-1");
										dialog.dismiss();
										Toast toast = Toast.makeText(Query_Activity.this, "取委外項目資料錯誤!!",Toast.LENGTH_LONG);
										toast.show();
										
										Log.v("Prod_Operation_Selec", "007-2");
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
			    	catch (Exception e) 
			    	{	
			    		dialog.dismiss();    		
			    	} 
					finally 
					{
						Log.v("Prod_Operation_Selec", "005");			
					}
				}
			}).start();
		}
		catch (Exception e)
		{   
			dialog.dismiss();    		
		} 	
		finally
		{
			Log.v("Prod_Operation_Selec", "015");
		}	 
	}
	// ==========================================================================	
	public void Get_Customer_Data() 
	{ 
		dialog = ProgressDialog.show(this, "", getResources().getString(R.string.GetCustomerData), true);  		 
		try 
		{
			new Thread(new Runnable() 
			{
				public void run()
				{
					Uti globalVariable = (Uti) getApplicationContext();
					String strUser_Id = globalVariable._UserID; 
					// Cleared before the request so a failure leaves an empty array rather than
					// stale customers.
					globalVariable._Qry_Customer_array = "[]";  
					
					Log.v("Query_Activity", "004");	
					String url = "http://app.factory.example/prod_get_customer_data.aspx";
			    	HttpPost httppost = new HttpPost(url); 
			    	List<NameValuePair> params  = new ArrayList<NameValuePair>(); 
			    	params.add(new BasicNameValuePair("userid", strUser_Id)); 
			    	try 
			    	{  
			    		httppost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			    		HttpResponse res = new DefaultHttpClient().execute(httppost); 
			    		if (res.getStatusLine().getStatusCode() == 200)
			    		{ 
			    			String strResult = EntityUtils.toString(res.getEntity());
							result = Integer.parseInt(strResult.substring(0, 1));
							Log.v("Query_Activity", strResult);
							if(result == 1)
							{
								Log.v("Query_Activity", "006");
								// The status digit is dropped and the rest is kept for the
								// customer list screen that is started next.
								globalVariable._Qry_Customer_array = strResult.substring(1, strResult.length()); 
								Log.v("Query_Activity", "006-1");
								dialog.dismiss();
								
								Intent intent = new Intent();
								intent.setClass(Query_Activity.this, Query_Customer_Listview_Activity.class);
				        		startActivity(intent);
				        		Log.v("Query_Activity", "006-2");
							}
							else
							{
								//空值
								Log.v("Query_Activity", "007");
								runOnUiThread(new Runnable()
								{
									public void run()
									{
										Log.v("Query_Activity", "007-1");
										dialog.dismiss();
										Toast toast = Toast.makeText(Query_Activity.this, "取客戶資料錯誤!!",Toast.LENGTH_LONG);
										toast.show();
										
										Log.v("Query_Activity", "007-2");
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
			    	catch (Exception e) 
			    	{	
			    		dialog.dismiss();    		
			    	} 
					finally 
					{
						Log.v("Query_Activity", "005");			
					}
				}
			}).start();
		}
		catch (Exception e)
		{   
			dialog.dismiss();    		
		} 	
		finally
		{
			Log.v("Query_Activity", "015");
		}	 
	}
	// ==========================================================================
	 @Override
	protected void onRestart() 
	{
		super.onRestart();
		// Because onResume always follows onRestart, returning to this screen rebuilds the list
		// twice; each rebuild replaces mList and the adapter.
		if (getListView() != null) 
		{
			setupListView();
		}
		UserInfo_Show();		
	}
	@Override
	protected void onResume() 
	{
		super.onResume();
		if (getListView() != null) 
		{
			setupListView();
		}
		UserInfo_Show();	
		Uti globalVariable = (Uti) getApplicationContext();
		// _Uploaded is reset to 0 every time this screen comes to the front.
		globalVariable._Uploaded = 0;
	} 
	/**
	 * A single Timer thread runs every scheduled back-press reset task.
	 */
	Timer timer = new Timer();
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {  
            // The first press sets isQuit, shows a hint and schedules a reset after 2000 ms, and a
            // second press before then exits; presses 1.5 s apart exit, while presses 2.5 s apart
            // just show the hint again.
            if(isQuit == false) 
            {  
                isQuit = true;  
                Toast.makeText(getBaseContext(), getResources().getString(R.string.RePress), Toast.LENGTH_SHORT).show();  
                TimerTask task = null;  
                task = new TimerTask()
                {  
  
                @Override  
                public void run() 
                {  
                    isQuit = false;  
                }  
                };  
                timer.schedule(task, 2000);  
            } 
            else 
            {  
            	finish();
            	System.exit(0); 
            }  
        }  
        // The back key is always reported as handled, so the default back behaviour never runs;
        // other keys go to the superclass.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);  
    }
}
