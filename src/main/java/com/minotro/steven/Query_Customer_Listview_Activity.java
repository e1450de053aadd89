/*
 * Lists customers and, on a tap, fetches that customer's products from a web service before
 * opening Query_Prod_Listview_Activity. setupListView turns the bracketed, comma-separated
 * uti._Qry_Customer_array into rows with an icon and the customer text and wires the click
 * listener; the listener stores the customer ID in uti._Qry_Cust_ID and calls get_prod_data.
 * get_prod_data posts the user and customer IDs on a background thread and, when the reply starts
 * with 1, saves the rest in uti._Qry_Prod_array for the next screen. The list and header are
 * rebuilt on each onRestart and onResume.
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

public class Query_Customer_Listview_Activity extends ListActivity {
    
	/**
	 * Kept as a field because both the request thread and the UI-thread runnable dismiss it.
	 */
	ProgressDialog dialog = null;
	/**
	 * Holds the leading digit of the last server reply; it is written from the request thread.
	 */
	int result = 0;
	
    //整理資料
    List<Map<String, Object>> mList;
    
    // 將msg之List item的事件加入OnItemClickListener
    AdapterView.OnItemClickListener listviewOnItemClkLis = new AdapterView.OnItemClickListener() 
    {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {    
        	// The customer ID is the first three characters of the tapped row's text, or all of a
        	// shorter one.
        	Uti uti=(Uti)getApplicationContext();
        	//新增Intent物件
        	Intent intent= new  Intent();
            //取得TextView物件 txtView
        	TextView viewtxtView        = (TextView) arg1.findViewById(R.id.txtView);
            //依照其Index找出每一行 顯示的文字為何
        	uti._Qry_Cust_ID      = viewtxtView.getText().toString().substring(0, Math.min(3, viewtxtView.length()));
        	Log.v("Query_Customer_Listview_Activity",uti._Qry_Cust_ID);
        	// get_prod_data reads uti._Qry_Cust_ID from its thread, so the ID must be set before
        	// this call.
        	get_prod_data();
        	Log.v("Query_Customer_Listview_Activity","QCL-001");

        }
    };
	
   // 設定畫面並初始化列表
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query_customer_select);
		
		// 呼叫listview物件的方法
		setupListView();
		Operation_Show();
	}
	/**
	 * 初始化listview
	 */
	 private  void setupListView() {

  
		 Uti uti=(Uti)getApplicationContext();
		 
			 
		 try{
			 
		  String  customer_input = uti._Qry_Customer_array;
		  
		  // For example "[A01 Alpha,B02 Beta]" drops its brackets and splits on commas into two
		  // rows, "A01 Alpha" and "B02 Beta"; only the first three characters of a row's text
		  // later become the customer ID.
		  String StringArray[] = customer_input.substring(1,customer_input.length()-1).split(",");
		  
		   if(StringArray.length == 0)	 
		    
		   finish();
		   
		   mList = new ArrayList<Map<String, Object>>();
		   
		   //客戶資訊
		   for(int i3=0; i3<StringArray.length; i3++){
			   
				Map<String, Object> item = new HashMap<String, Object>();
			   	//圖標
			   	item.put("imgView",R.drawable.icon_right);
			   	//客戶
			   	item.put("txtView",StringArray[i3]);
               
			   	mList.add(item);
		    	Log.i("Query_Customer_Listview_Activity","2001");	
		    	
		   }
		   // 建立Adapter，透過SimpleAdapter類別來指定內容
		   SimpleAdapter adapter = new SimpleAdapter(//設定ListVIew要放到那個JAVA中，通常是this
				Query_Customer_Listview_Activity.this,
				//資料來源
				mList,
				//每一列的版面
				R.layout.setting_listview,
				//設定Hashmap中的資料,要對應到哪些field name物件
				new String[] { "imgView","txtView" },
				//設定FieldName
				//android XML檔案中的元件，對應到setting_listview.xml中的物件
				new int[] { R.id.imgView,R.id.txtView });
		
		   	// setTextFilterEnabled lets typing filter the rows; the listener is attached here, so
		   	// each rebuild of the list registers it again on the same ListView.
		   	setListAdapter(adapter);
		   	ListView listview=getListView();
		   	listview.setTextFilterEnabled(true);
		   	listview.setOnItemClickListener(listviewOnItemClkLis);

		   }catch (Exception ex) 
		   
		   {

			Log.i("Query_Customer_Listview_Activity", ex.getMessage());
	
		   } 
			
		 //結束綁定ListView
		 
	 }
	 
	 private void Operation_Show()
	 {
	        // 取得Uti型態的context
	        Uti uti=(Uti)getApplicationContext();
			TextView mtextView_flower = (TextView) findViewById(R.id.textView_flower);
	        mtextView_flower.setText("製程查詢(客戶)");
	        //登出時，立即關閉此程式，不需要在使用者按下 返回鍵 才關閉
	        if("".equals(uti._UserID)) 
	        {
	            finish();
				System.exit(0);
	        }  //結束if判斷登出，立即關閉。
	 }//Operation_Show結束
	 
		// 透過網頁服務取得客戶產品資料
		   public void get_prod_data()
		{
			
			// The dialog is shown on the UI thread before the request starts and is dismissed on
			// each outcome of the request below.
			dialog = ProgressDialog.show(Query_Customer_Listview_Activity.this,"" , getResources().getString(R.string.GetProdData),true);
			
			try 
			{
			
				/* Thread 子執行緒：避免UI阻塞 */
		    	new Thread(new Runnable(){
		    		@Override
		    	public void run() {
					
					    // 取得Uti型態的context
				        final Uti uti=(Uti)getApplicationContext();
				        
				        	String strUser_Id = uti._UserID       ;
				        	String strCust_Id = uti._Qry_Cust_ID;
				        	// Resetting the shared product string to an empty list first means a
				        	// failed or rejected request leaves "[]" instead of the previous
				        	// customer's products.
				        	uti._Qry_Prod_array = "[]";
				        	
				        	Log.v("Query_Customer_Listview_Activity","004");
				        	String url = "http://app.company.example/get_prod_data_v2.aspx";
				            HttpPost httppost = new HttpPost(url);
			
				            List<NameValuePair> params = new ArrayList<NameValuePair>();
				            params.add(new BasicNameValuePair("userid", strUser_Id));
				            params.add(new BasicNameValuePair("cust_id", strCust_Id));
				   
		    		try {
		    			
			                //send to server
			                httppost.setEntity(new UrlEncodedFormEntity( params,"UTF-8"));
			                // execute blocks until the server answers, which is why this runs off
			                // the UI thread; a network failure throws and lands in the catch,
			                // which only dismisses the dialog.
			                HttpResponse res = new DefaultHttpClient().execute(httppost);
			                
			                //Check server response
			                if (res.getStatusLine().getStatusCode() == 200)
			                {
			                	// 取資料
			                    String strResult = EntityUtils.toString(res.getEntity());
			                    // The reply's first character is a status code and the rest is the
			                    // payload; for example "1[P1|...,P2|...]" gives result 1 and,
			                    // below, a product string of "[P1|...,P2|...]". A non-digit first
			                    // character throws NumberFormatException and an empty body throws
			                    // StringIndexOutOfBoundsException, both handled by the catch.
			                    result = Integer.parseInt(strResult.substring(0,1));
			                    Log.v("Query_Customer_Listview_Activity",strResult) ;
			                    // Logs at most the last ten characters; Math.max keeps the start
			                    // index at zero for replies shorter than ten.
			                    Log.v("Query_Customer_Listview_Activity",strResult.substring(Math.max(0, strResult.length()-10),strResult.length())); 
			                    
			                    if(result == 1)
			                    {
			                    	Log.v("Query_Customer_Listview_Activity","006");
			                    	uti._Qry_Prod_array =strResult.substring(1,strResult.length());
			                    	Log.v("Query_Customer_Listview_Activity","006-1");
			                    	Log.v("Query_Customer_Listview_Activity",uti._Qry_Prod_array);
			                    	dialog.dismiss();
			                    	//進入本區的下一頁 (Query_Prod_Listview_Activity)
			            			Intent intent = new Intent(); 
			        				intent.setClass(Query_Customer_Listview_Activity.this,Query_Prod_Listview_Activity.class);
			        				startActivity(intent);
			        				Log.v("Query_Customer_Listview_Activity","006-2");
			                        
			                    }else{
			                    	Log.v("Query_Customer_Listview_Activity","007");
			                    	//在主執行緒中執行
			                    	runOnUiThread(new Runnable()
			                    	{
			                    		@Override
			                    		public void run()
			                    		{
			                    			Log.v("Query_Customer_Listview_Activity","007-1");
			                    			dialog.dismiss();
			                    			//UI物件，單元方法為toast
			                    			Toast toast =Toast.makeText(Query_Customer_Listview_Activity.this,"取客戶產品資料錯誤!!", Toast.LENGTH_LONG );
			                    			toast.show();
			                    			Log.v("Query_Customer_Listview_Activity","007-2") ;    
			                    		}
			                  
			                    	});//結束runOnUiThread
			                    }//結束if回傳為1
				               dialog.dismiss();	               
			                }//結束if回傳為200
			                else
			                {
			                	dialog.dismiss();
			                }
				            
		                }catch (Exception e)
			                {
		                		dialog.dismiss();
		                	
			                }//結束Exception錯誤訊息
		    		
			        finally{
			        	Log.v("Query_Customer_Listview_Activity","005");
			        }//結束try

			        }
		        }).start();
	    	
			}//結束Thread
	    	catch(Exception ex)
	    	{
	    		// This outer catch covers only creating and starting the thread; failures inside
	    		// run are handled there.
	    		dialog.dismiss();    		
	    	}
		  	finally
		  	{
		  		Log.v("Query_Customer_Listview_Activity","015");	
		  	}
			
		}
		   
			@Override
			protected void onRestart() {
				super.onRestart();
			     if (getListView()!=null)
				        setupListView();	
			     	// Operation_Show runs whether or not the if holds; only setupListView is
			     	// guarded.
			     	Operation_Show();
			}

			@Override
			protected void onResume() {
				super.onResume();
				     if (getListView()!=null)
					        setupListView();	
				     	 Operation_Show();
				     	 Uti uti=(Uti)getApplicationContext();
				     	 // onResume also runs after onRestart, so returning from a stopped state
				     	 // rebuilds the list twice and then clears uti._Uploaded to 0.
				     	 uti._Uploaded = 0 ;
			}

}
