/*
 * Shows a list of process entries and, when one is tapped, fetches that process's schedule and
 * completed-work data before opening the tabbed result screen. The entries come from a bracketed,
 * comma-separated string on the shared Uti application object. The tapped row's trimmed text is
 * stored on Uti as the process ID and sent as the "machine" field. Get_Prod_Process_Date runs on a
 * worker thread and, only on success, posts back to the UI thread to call
 * Get_Prod_Process_OK_Date. That second request stores its payload on Uti and starts
 * Query_Main_Prod_Outs_Tab_Activity. Every reply is read as a one-character status flag followed
 * by the payload.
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
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class Query_Outsou_Flower_Select_Activity extends ListActivity {
	/**
	 * Adapter rows, each holding a drawable id under "imgView" and the text under "txtView".
	 * Recreated on every setupListView call.
	 */
	List<Map<String, Object>> mList;			// ListView ArrayList	
	
	ProgressDialog dialog1 = null;				// 讀取資料 dialog
	ProgressDialog dialog2 = null;				// 讀取排程 dialog Get_Prod_Process_Date
	ProgressDialog dialog3 = null;				// 讀取已完工資料 Select_Activity ->  Get_Prod_Process_OK_Date
	/**
	 * Status digit parsed from the first character of a reply. Both worker threads write it.
	 */
	int result = 0 ;							// 網路回傳結果
										
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to be in place before setupListView and Operation_Show look up its views.
		setContentView(R.layout.query_flow_select);
	    // 設置 ListView Content
		setupListView();
		// 顯示使用者帳號
		Operation_Show();
	}

	/** ****************************************************** */
    /**                        設置列表資料內容                  */
    /** ****************************************************** */
	private void setupListView() {		
		// Uti is the application object; its fields carry data between this screen and the others.
		Uti uti = (Uti) getApplicationContext();
		try {
			// Expected to have one delimiter character at each end around the comma-separated
			// entries.
			String OutSou_input =  uti._Qry_Outs_Process_array;		   // 下游廠商跟製程資料
	   	    // Removes the first and last characters, then splits on commas: "[P1,P2]" becomes
	   	    // {"P1","P2"}. An input of "[]" yields a single empty row. A null or one-character
	   	    // string throws and is caught below, leaving the list without an adapter.
	   	    String[] listFromResource= OutSou_input.substring(1,OutSou_input.length()-1).split(",");
	   	    
			mList = new ArrayList<Map<String, Object>>();
	   	    // 製程
			for(int i=0;i< listFromResource.length;i++){
				Map<String, Object> item = new HashMap<String, Object>();
				item.put("imgView", R.drawable.icon_right);
				item.put("txtView", listFromResource[i]);		
				// Each entry becomes one row with the same arrow icon.
				mList.add(item);
				Log.i("prod_outsou_flower_select", "2001");
			}				
		   
			// Map keys are matched by position to the view ids in the row layout.
			SimpleAdapter adapter = new SimpleAdapter(this,mList,R.layout.setting_listview,
					new String[] {"imgView","txtView"},
                    new int[] {R.id.imgView,R.id.txtView});			
			setListAdapter(adapter);
			ListView listview=getListView();				
			listview.setTextFilterEnabled(true); 		// 设置ListView对象能过滤  	
			// Taps go to listviewOnItemClkLis, which begins the two-request chain.
			listview.setOnItemClickListener(listviewOnItemClkLis);		// 设置ListView 每个项目选择触发事件
			
		}catch(Exception e){
	       	Log.i("prod_outsou_flower_select",e.getMessage());
	    }	   	    		
	}
	
	/** ****************************************************** */
	/** 設置ListView的監聽器  
	 * 1. 點選製程項目,取得排程                  */	
	/** ****************************************************** */
	AdapterView.OnItemClickListener listviewOnItemClkLis=new AdapterView.OnItemClickListener() {	// 設置ListView的監聽器
		@Override 
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {			
			Uti uti = (Uti)getApplicationContext();				    // 使用 utility class
			new Intent();    
			String strQry_ID = ""; 
			TextView titleText;
			String titleData;
			
			// The text is read from the tapped row view itself, not from mList.
			titleText = (TextView) view.findViewById(R.id.txtView);		// 回傳TextView
			titleData = titleText.getText().toString();
			// The whole row text with surrounding spaces removed becomes the process ID, so " P1"
			// from a "[P0, P1]" split becomes "P1".
			strQry_ID = titleData.toString().trim();
			// Must be stored before Get_Prod_Process_Date, because its worker thread reads it from
			// Uti.
			uti._Qry_Outs_Process_ID = strQry_ID;
			
											
			// 取生產排程 
			Log.v("Query_Activity", "Get_Prod_Process_Date");
			Get_Prod_Process_Date();
									
		}//OnItemClick
	};//listviewOnItemClkLis
    
	/** ****************************************************** */
    /**                    顯示使用者帳號                        */
    /** ****************************************************** */
    private void Operation_Show() {
		// Runs on create, restart and resume, so the user check repeats each time the screen
		// appears.
		Uti uti = (Uti) getApplicationContext(); // 使用utility class
    	
        TextView mtextView_Operation = (TextView) findViewById(R.id.textView_Operation);
        mtextView_Operation.setText("使用者帳號：(" + uti._UserID + ")");			      
        // An empty user ID finishes the activity and ends the process. A null ID does not match ""
        // and is displayed as "(null)".
        if("".equals(uti._UserID)){
        	this.finish();
			System.exit(0);
        };
    }   
    
    /** ****************************************************** */
    /** 從網路上取生產排程，並傳遞getActivity         */
    /** ****************************************************** */
    public void Get_Prod_Process_Date () { 
    	// 設置Dialog 
		dialog2 = ProgressDialog.show(Query_Outsou_Flower_Select_Activity.this, "" ,
  				getResources().getString(R.string.GetProcessData), true);
	
		try {	
			// The request runs on a separate thread. The dialog shown just above stays open until
			// a dismiss call runs.
			new Thread(new Runnable () {
				public void run()
				{					
					Uti uti = (Uti)getApplicationContext();				    // 使用 utility class
					String strUser_Id;
					String strQry_Machine;
					// 抓使用者ID,Machine
					strUser_Id = uti._UserID;
					// The process ID is captured when the thread starts, so a later tap does not
					// change this request.
					strQry_Machine = uti._Qry_Outs_Process_ID;
					// outs_process 先清空
					uti._Qry_Process_array = "";
					
						// 查詢製成線程
						{	
							HttpPost httppost;
							Log.v("Query_Customer_Listview_Activity", "004");	
							String url = "http://app.factory.example/get_outs_process_data.aspx";
							httppost = new HttpPost(url);
							List<NameValuePair> params = new ArrayList<NameValuePair>();
							// Add your data 
							params.add(new BasicNameValuePair("userid", strUser_Id));
							params.add(new BasicNameValuePair("machine", strQry_Machine));
							
							try{
								// Posts userid and machine as a UTF-8 form body.
								httppost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				                // A new client is created per request, and this call blocks the
				                // worker thread until the reply arrives.
				                HttpResponse response = new DefaultHttpClient().execute(httppost);
				                //Receive Response
				                //客戶端與伺服器連線成功
				                if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
				                {
				                    String strResult = EntityUtils.toString(response.getEntity());
				                    // The first character is the flag: "1..." gives 1 and any
				                    // other digit takes the error branch. A non-digit or empty
				                    // body throws into the catch, which only closes the dialog.
				                    result = Integer.parseInt(strResult.substring(0, 1));
				                    Log.v("Query_Customer_Listview_Activity", strResult);
				                    // Logs the last ten characters at most. Math.max avoids a
				                    // negative index when the reply is shorter.
				                    Log.v("Query_Customer_Listview_Activity", strResult.substring(Math.max(0, strResult.length()-10), strResult.length()));
				                    
				                    if(result==1) {  //1: true / 0: false
				                    	Log.v("Query_Customer_Listview_Activity", "006");				                    
				                    	// Keeps everything after the flag character: "1[...]" is
				                    	// stored as "[...]".
				                    	uti._Qry_Process_array = strResult.substring(1, strResult.length());
				                    	
				                    	Log.v("Query_Customer_Listview_Activity", "006-1");
				                    	Log.v("Query_Customer_Listview_Activity", uti._Qry_Process_array);
				                    	Log.v("Query_Customer_Listview_Activity", "006-4");
				                    	Log.v("Query_Customer_Listview_Activity", "007");
				                    	// The second request opens its own ProgressDialog, so it
				                    	// is started from the UI thread, and only after this one
				                    	// succeeded.
				                    	runOnUiThread(new Runnable() {
											@Override
											public void run() {
												dialog2.dismiss();
												//取完工資料
												Get_Prod_Process_OK_Date ();
											}
										});
				                    }
				                    else{
				                    	Log.v("Query_Customer_Listview_Activity", "007");
				                    	// On failure the dialog is closed and a toast is shown on
				                    	// the UI thread; the completed-work request is not made.
				                    	runOnUiThread(new Runnable() {
											@Override
											public void run() {
												Log.v("Query_Customer_Listview_Activity", "007-1");
												dialog2.dismiss();
												Toast toast = Toast.makeText(Query_Outsou_Flower_Select_Activity.this, "取排程資料錯誤!!", Toast.LENGTH_LONG);
												toast.show();
												Log.v("Query_Customer_Listview_Activity", "007-2");
											}
				                    	});
				                    }
				                    // The dismiss call is repeated on every path so the dialog
				                    // closes whatever branch ran; dismissing a closed dialog does
				                    // nothing.
				                    dialog2.dismiss();
				                }//200
						    }catch (Exception e){
						    	dialog2.dismiss();
			                }finally{
			                	
			                	dialog2.dismiss();
			                }
				    }
				}//run	
			}).start();
			
		}catch(Exception e){
	       	// Catches only problems creating or starting the thread; errors inside run are handled
	       	// there.
	       	dialog2.dismiss();
	    }
	}
    
	   /** ****************************************************** */
	   /** 從網路上取已完工資料，     並傳遞getActivity         */
	   /** ****************************************************** */
	   public void Get_Prod_Process_OK_Date () { 
	    	// 設置Dialog 
		   dialog3 = ProgressDialog.show(Query_Outsou_Flower_Select_Activity.this, "" ,
	  				getResources().getString(R.string.GetProcessOKData), true);

		   try {	
			   new Thread(new Runnable () {
					public void run()
					{					
						Uti uti = (Uti)getApplicationContext();				    // 使用 utility class
						String strUser_Id ;
						String strQry_Machine;
						// 抓使用者ID,Machine
						strUser_Id = uti._UserID;
						strQry_Machine = uti._Qry_Outs_Process_ID;
						// prod_ok 先清空
						uti._Qry_Prod_Ok_array = "[]";
						
							// 查詢製成線程
							{	
								HttpPost httppost;
								Log.v("Query_Customer_Listview_Activity", "004");	
								String url = "http://app.factory.example/get_outs_prod_ok.aspx";
								httppost = new HttpPost(url);
								List<NameValuePair> params = new ArrayList<NameValuePair>();
								// Add your data 
								params.add(new BasicNameValuePair("userid", strUser_Id));
								// The same user and process IDs as the schedule request, read
								// again from Uti.
								params.add(new BasicNameValuePair("machine", strQry_Machine));
								
								try{
									httppost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
					                HttpResponse response = new DefaultHttpClient().execute(httppost);
					                //Receive Response
					                //客戶端與伺服器連線成功
					                if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
					                {
					                    String strResult = EntityUtils.toString(response.getEntity());
					                    // The same flag rule as the schedule request: 1 is
					                    // success, and the payload starts at the second character.
					                    result = Integer.parseInt(strResult.substring(0, 1));
					                    Log.v("Query_Customer_Listview_Activity", strResult);
					                    Log.v("Query_Customer_Listview_Activity", strResult.substring(Math.max(0, strResult.length()-10), strResult.length()));
					                    
					                    if(result==1) {  //1: true / 0: false
					                    	Log.v("Query_Customer_Listview_Activity", "OK_006");				                    
					                    	// Stores the completed-work payload with the flag
					                    	// removed.
					                    	uti._Qry_Prod_Ok_array = strResult.substring(1, strResult.length());
					                    	
					                    	Log.v("Query_Customer_Listview_Activity", "OK_006-1");
					                    	Log.v("Query_Customer_Listview_Activity", uti._Qry_Prod_Ok_array);
    	                                   	// On success the worker thread closes the dialog and
    	                                   	// launches the tab screen directly.
    	                                   	dialog3.dismiss();
				                            Log.v("Query_Customer_Listview_Activity", "OK_006_2");
											Intent intent =new Intent();									
											intent.setClass(Query_Outsou_Flower_Select_Activity.this, Query_Main_Prod_Outs_Tab_Activity.class);
											startActivity(intent);	
											// Finishing removes this screen, so Back from the tab
											// screen does not return to it.
											finish();
											Log.v("Query_Activity", "OK............");
				                    	
				                    }
				                    else{			                    	
				                    	Log.v("Query_Customer_Listview_Activity", "OK_007");
				                    	// The schedule array stays filled, but without completed
				                    	// data the tab screen is not opened.
				                    	runOnUiThread(new Runnable() {
											@Override
											public void run() {
												Log.v("Query_Customer_Listview_Activity", "007-1");
												dialog3.dismiss();
												Toast toast = Toast.makeText(Query_Outsou_Flower_Select_Activity.this, "取完工資料錯誤!!", Toast.LENGTH_LONG);
												toast.show();
												Log.v("Query_Customer_Listview_Activity", "007-2");
											}
				                    	});
				                    }
				                    dialog3.dismiss();
				                }//200
				                else
				                {
				                	// A non-200 reply only closes the dialog.
				                	dialog3.dismiss();
				                }
						    }catch (Exception e){
						    	dialog3.dismiss();
			                }finally{		                
			                	// Logging only; each branch above closes the dialog itself.
			                	Log.v("Query_Customer_Listview_Activity", "finally_001_OK");
			                }
				    }
				}//run	
			}).start();
			
		}catch(Exception e){
			Log.v("Query_Customer_Listview_Activity", "Exception_0001");
	       	dialog3.dismiss();
	    }finally{
	    	Log.v("Query_Customer_Listview_Activity", "finally_015");	    	
	    }
	}
	    
    /** ****************************************************** */
    /**                    Activity 從暫停中回復執行                */
    /** ****************************************************** */
    @Override
    protected void onRestart() {
    	super.onRestart();    	
    	// Rebuilds the list from the current Uti string. onResume runs next and rebuilds it once
    	// more.
    	if(this.getListView()!=null) setupListView();    	
        // 顯示使用者帳號
        Operation_Show();
    }

	 /** ****************************************************** */
	 /**                    Activity 從暫停中回復執行  重新整理資料  */
	 /** ****************************************************** */
	@Override
	protected void onResume() {
		super.onResume();			
    	// Refreshes the rows and the account label whenever the screen comes back to the
    	// foreground.
    	if(this.getListView()!=null) setupListView();    	
        // 顯示使用者帳號
        Operation_Show();
        // 上傳記號清掉
        Uti uti = (Uti) getApplicationContext(); // 使用utility class
    	// Resets the shared upload marker on every resume.
    	uti._Uploaded = 0;
	}
		
}
