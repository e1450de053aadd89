/*
 * Shows a list of production flows read from a string-array resource. When the user picks one, it
 * fetches that flow's process data and then its completed data from a web service, and then opens
 * the production tab screen. The picked flow, the user ID and both downloaded payloads are stored
 * on the application object cast to Uti, which the worker threads read and write. The two HTTP
 * POSTs run strictly in order: the second starts only from the first one's success callback on the
 * UI thread, and the tab screen opens only after the second succeeds.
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

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class Query_flow_select_ACtivity extends ListActivity {
	
	/**
	 * One map per list row, keyed by "imgView" and "txtView" so SimpleAdapter can bind each entry
	 * to the view ids of the same names.
	 */
	List<Map<String,Object>> mList;	
	
    ProgressDialog dialog1 =null;
    ProgressDialog dialog2 =null;
    ProgressDialog dialog3 =null;

	/**
	 * Status digit from the most recent response, written by whichever worker thread finished
	 * last; 1 means success.
	 */
	int result = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query_flow_select);
		setupListView();
		Operation_Show();		
	}
	
   
    private void setupListView(){
       
        Uti Uti = (Uti)getApplicationContext();        
       
        String items[] = getResources().getStringArray(R.array.prod_flow);
        
        mList = new ArrayList<Map<String,Object>>();
       
        // Every row gets the same arrow icon; only the text differs, taken in array order.
        for(int i = 0; i < items.length; i++){
            Map<String,Object> item = new HashMap<String,Object>();
           
            item.put("imgView", R.drawable.icon_right );
            item.put("txtView", items[i]);           
           
            mList.add(item);
            
        }
       
        SimpleAdapter adapter = new SimpleAdapter(
                this,
                mList,
                R.layout.setting_listview,
                new String[] {"imgView", "txtView"},
                new int[] {R.id.imgView, R.id.txtView});      
       
        setListAdapter(adapter);
       
        ListView listview = getListView();
        // Lets typed keys filter the rows by their text.
        listview.setTextFilterEnabled(true);
        listview.setOnItemClickListener(listviewOnItemClkLis);
    }
   
    AdapterView.OnItemClickListener listviewOnItemClkLis    = new AdapterView.OnItemClickListener()
    {    	
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {                    	
            Uti Uti = (Uti)getApplicationContext();
            
            // The flow name is read back from the clicked row's TextView, not from mList, then
            // trimmed before it is stored.
            TextView    tv = (TextView)view.findViewById(R.id.txtView);
            String      textvalue = tv.getText().toString();
           
            Uti._Prod_Flow = textvalue.trim(); 
            
            Log.v("Query_Activity", "Get_Prod_Process_Date");
        	// The flow must be stored before this call, because both request threads read
        	// _Prod_Flow when they build their POST parameters.
        	Get_Prod_Process_Date();     
        	
        }
    };
   
    
    private void Operation_Show() {    	                  
        Uti Uti = (Uti) getApplicationContext();
        
        // 顯示作業名稱
        TextView    customerTV;
        customerTV  = (TextView)findViewById(R.id.textView_Operation);                       
            customerTV.setText("製程查詢(產線)");                   
                   
        // "".equals never throws, so a null user ID does not match here; only an ID equal to the
        // empty string closes the activity and exits the process.
        if ( "".equals(Uti._UserID)) {  
        	finish();
            System.exit(0);
		} 
    }
    
    
    public void Get_Prod_Process_Date() {    	
	    // The dialog is shown on the calling (UI) thread before the worker starts, and the
	    // worker's result paths dismiss it.
	    dialog2 = ProgressDialog.show(this, "", this.getResources().getString(R.string.GetProcessData), true);
		try {             
			// HTTP傳送
			new Thread(new Runnable() {
				public void run() {	
					
					Uti uti = (Uti)getApplicationContext(); 
					
		            String strUser_Id   = uti._UserID;
		            String strProcess   = uti._Prod_Flow;
		            
		            // Cleared before the request, so after any failure this holds an empty string,
		            // not data from an earlier flow.
		            uti._Qry_Process_array = "";   //存放JSON資料
			       	
		            String api ="";
		            
					//Http Post
					Log.v("Query_Customer_Listview_Activity", "004");
					api = "http://app.factory.example/trust_get_prod_process_data.aspx";
					
					//>>>>>第一步：產生 HttpPost物件
					HttpPost httppost = new HttpPost(api);
					//>>>>>第二步：產生 NameValuePair的串列物件
					List<NameValuePair> params = new ArrayList<NameValuePair>();			
					
					//>>>>>第三步：傳遞 NameValuePair串列物件，來新增或取代
					//Post request的參數
					//USERID->uti._UserID
					params.add(new BasicNameValuePair("userid", strUser_Id));
					params.add(new BasicNameValuePair("process", strProcess));				
					
					try { 
						// Sends userid and process as a UTF-8 form body.
						httppost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
						DefaultHttpClient httpclient = new DefaultHttpClient();
						HttpResponse res = httpclient.execute(httppost);							
							
						if (res.getStatusLine().getStatusCode() == 200) {
							String strResult =" ";
							HttpEntity resEntity = res.getEntity();
							strResult = EntityUtils.toString(resEntity);
								
							// The first character of the body is a status digit. For example,
							// "1[...]" gives 1. An empty body or a non-digit first character
							// throws, and the catch below dismisses the dialog and returns with no
							// message.
							result = Integer.parseInt(strResult.substring(0, 1));										
								
							Log.v("Query_Customer_Listview_Activity", strResult);
							
							// Logs at most the last 10 characters: a 25-character body logs
							// substring(15, 25), and a 4-character body logs all of it because
							// max(0, -6) is 0.
							Log.v("Query_Customer_Listview_Activity", strResult.substring(Math.max(0, strResult.length()-10), strResult.length()));
								
							if ( result == 1 ) {
								Log.v("Query_Customer_Listview_Activity", "006");
								// Drops the status digit and keeps the rest: "1[...]" stores
								// "[...]".
								uti._Qry_Process_array  = strResult.substring(1, strResult.length());	
								Log.v("Query_Customer_Listview_Activity", "006-1");
								Log.v("Query_Customer_Listview_Activity", uti._Qry_Process_array);
								Log.v("Query_Customer_Listview_Activity", "006-4");															         										
								Log.v("Query_Customer_Listview_Activity", "007");	
								
								runOnUiThread(new Runnable() {
								    public void run() {
								        // Do something on UiThread
								    	dialog2.dismiss();
								    	// The second request is started on the UI thread because
								    	// it shows its own ProgressDialog before starting its
								    	// worker.
								    	Get_Prod_Process_OK_Date(); 
								    	
								    }
								});
								
							}else {
								Log.v("Query_Customer_Listview_Activity", "007");																											
								runOnUiThread(new Runnable() {
								    public void run() {									    	
								    	// Do something on UiThread
								    	Log.v("Query_Customer_Listview_Activity", "007-1");	
								    	dialog2.dismiss();
								    	Toast toast = Toast
							    		.makeText(Query_flow_select_ACtivity.this, 
							    				"取排程資料錯誤!!", 
							    				Toast.LENGTH_LONG);
								        toast.show();
								        Log.v("Query_Customer_Listview_Activity", "007-2");														        
								    }
								});								  																												
							}	
							dialog2.dismiss();
						}					     				
					
					} catch (Exception e) {
						dialog2.dismiss();						
						return ;
					} finally {
						// With a status other than 200, nothing inside the if runs, so this
						// finally is what dismisses the dialog.
						dialog2.dismiss();
					}
				}
			}).start();   
		
		} catch (Exception e) {
			// This only catches failures in creating or starting the thread; errors in the request
			// itself are handled inside run.
			dialog2.dismiss();			
			return ;
		}
	}
    
    public void Get_Prod_Process_OK_Date() {    	
	    dialog3 = ProgressDialog.show(this, "", this.getResources().getString(R.string.GetProcessOKData), true);
		try {             
			// HTTP傳送
			new Thread(new Runnable() {
				public void run() {
					
					Uti uti = (Uti)getApplicationContext(); 
					
		            String strUser_Id   = uti._UserID;
		            String strProcess   = uti._Prod_Flow;
		            
		            // Reset to an empty JSON array text, so a failed fetch leaves an empty list
		            // instead of data from an earlier flow.
		            uti._Qry_Prod_Ok_array = "[]";   //存放JSON資料
			       	
		            String api ="";
		            
					//Http Post
					Log.v("Query_Customer_Listview_Activity", "004");
					api = "http://app.factory.example/trust_get_prod_prod_ok.aspx";
					
					//>>>>>第一步：產生 HttpPost物件
					HttpPost httppost = new HttpPost(api);
					//>>>>>第二步：產生 NameValuePair的串列物件
					List<NameValuePair> params = new ArrayList<NameValuePair>();			
					
					//>>>>>第三步：傳遞 NameValuePair串列物件，來新增或取代
					//Post request的參數
					//USERID->uti._UserID
					params.add(new BasicNameValuePair("userid", strUser_Id));
					params.add(new BasicNameValuePair("process", strProcess));				
					
					try { 
						httppost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
						DefaultHttpClient httpclient = new DefaultHttpClient();
						HttpResponse res = httpclient.execute(httppost);							
							
						if (res.getStatusLine().getStatusCode() == 200) {
							String strResult =" ";
							HttpEntity resEntity = res.getEntity();
							strResult = EntityUtils.toString(resEntity);
								
							// Same one-digit status prefix as the first request; a malformed body
							// is handled by the catch below.
							result = Integer.parseInt(strResult.substring(0, 1));										
								
							Log.v("Query_Customer_Listview_Activity", strResult);
							
							Log.v("Query_Customer_Listview_Activity", strResult.substring(Math.max(0, strResult.length()-10), strResult.length()));
								
							if ( result == 1 ) {
								Log.v("Query_Customer_Listview_Activity", "OK_006");
								// Strips the status digit, so the payload starts at the second
								// character.
								uti._Qry_Prod_Ok_array  = strResult.substring(1, strResult.length());	
								Log.v("Query_Customer_Listview_Activity", "OK_006-1");
								Log.v("Query_Customer_Listview_Activity", uti._Qry_Prod_Ok_array);
								
								dialog3.dismiss();
								
								Log.v("Query_Customer_Listview_Activity", "OK_006_2");
								
								Intent intent = new Intent();
                        		intent.setClass(Query_flow_select_ACtivity.this, Query_Main_Prod_Tab_Activity.class);
                        		// Both payloads are now stored on the application object, and the
                        		// tab screen is opened only in this success branch.
                        		startActivity(intent);
                        		
								Log.v("Query_Activity", "OK............");	
								
								
							}else {
								Log.v("Query_Customer_Listview_Activity", "OK_007");																											
								runOnUiThread(new Runnable() {
								    public void run() {									    	
								    	// Do something on UiThread
								    	Log.v("Query_Customer_Listview_Activity", "007-1");	
								    	dialog3.dismiss();
								    	Toast toast = Toast
							    		.makeText(Query_flow_select_ACtivity.this, 
							    				"取完工資料錯誤!!", 
							    				Toast.LENGTH_LONG);
								        toast.show();
								        Log.v("Query_Customer_Listview_Activity", "007-2");
								    }
								});								  																												
							}	
							dialog3.dismiss();
						} else {
							// A status other than 200 only closes the dialog; no toast is shown.
							dialog3.dismiss();
						}					     				
					
					} catch (Exception e) {
						dialog3.dismiss();						
						return ;
					} finally {
						Log.v("Query_Customer_Listview_Activity", "finally_001_OK");						
					}
				}
			}).start();   
		
		} catch (Exception e) {
			Log.v("Query_Customer_Listview_Activity", "Exception_0001");
			dialog3.dismiss();			
			return ;
		} finally {
			Log.v("Query_Customer_Listview_Activity", "finally_015");
		}
	}
        
    /* (非 Javadoc)   
     * @see android.app.Activity#onRestart()   
     */
    @Override
    protected void onRestart() {
    	super.onRestart();
		// On restart the rows are rebuilt from the resource and the login check runs again.
		if (getListView() != null) {	
			setupListView();	
		}
		Operation_Show();
    }

    /* (非 Javadoc)   
     * @see android.app.Activity#onResume()   
     */
    @Override
    protected void onResume() {
    	super.onResume();
    	if (getListView() != null) {	
			setupListView();	
		}
    	Operation_Show();
    	
    	Uti uti = (Uti)getApplicationContext();       	
    	// Returning to this screen always resets the shared _Uploaded counter to 0.
    	uti._Uploaded = 0;
    }   
}
