/*
 * Main menu of production operations, taken from the prod_operation string-array resource. A tap
 * stores the trimmed label in the shared _Prod_Operation field and dispatches on the exact label:
 * most labels open an activity directly, while "委外出廠" and "產品入倉" first fetch a list from the
 * server on a worker thread (Get_ReSou and Get_Stock). Those fetches open
 * Prod_Outsou_Flower_Select_Activity only when the reply's status digit is 1, with the payload
 * left in _Prod_OutSou_Array. The back key needs a second press within two seconds to exit,
 * tracked by the static isQuit flag that a Timer task resets.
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
import org.apache.http.util.EntityUtils;

public class Prod_Operation_Select_Activity extends ListActivity { 
	 /**
	  * Row maps with imgView and txtView keys, matching the SimpleAdapter mapping below.
	  */
	 List< Map<String, Object> > mList;
	 /**
	  * Created by Get_Stock or Get_ReSou on the UI thread and dismissed from their worker threads.
	  */
	 ProgressDialog dialog = null; 
	 /**
	  * Status digit of the last fetch reply, written from a worker thread.
	  */
	 int result=0;
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
		   super.onCreate(savedInstanceState);
		   setContentView(R.layout.prod_operation_select);
		   setupListView();
		   UserInfo_Show();
	      }
	 
	 //設定listView
	  private void setupListView() { 
		   Uti about=(Uti)getApplicationContext();
		   // The click handler compares labels with fixed strings, so the resource entries must
		   // equal them after trimming or a tap does nothing beyond storing the label.
		   String[] listFromResource = getResources().getStringArray(R.array.prod_operation); 
		   mList = new ArrayList< Map<String, Object> >(); 
		   for(int i=0;i<listFromResource.length; i++){ 
		       Map<String, Object> item = new HashMap<String, Object>(); 
		       item.put("imgView", R.drawable.icon_right);//傳入要放入圖片的id位置 
		       item.put("txtView", listFromResource[i]);//傳入要放入文字的字串 
		       mList.add(item); 
		   } 
		   SimpleAdapter adapter = new SimpleAdapter( 
		                                  this, 
		                                  mList, 
		                                  R.layout.setting_listview, 
		                                  new String[]{"imgView", "txtView"}, 
		                                  new int[]{R.id.imgView, R.id.txtView} 
		                           ); 
		   // 產生連結
		   setListAdapter(adapter);          
		   final ListView listview = getListView(); 
		   listview.setTextFilterEnabled(true);  //設定開啟過濾文字功能
		   
		   //為ListView繫結監聽器，用於獲取用戶選中列表項       		   
		   listview.setOnItemClickListener(listviewOnItemClkLis); 
	  }
	  
	//為ListView繫結監聽器，用於獲取用戶選中列表項  
    AdapterView.OnItemClickListener listviewOnItemClkLis=
    	     new AdapterView.OnItemClickListener(){ 
         public void onItemClick(AdapterView<?> parent, View view, 
                 int position, long id) {
         	Uti about=(Uti)getApplicationContext();
        	Intent intent = new Intent();
            TextView tv = (TextView) view.findViewById(R.id.txtView);
            String textvalue=tv.getText().toString();
            // Trimmed so surrounding whitespace in a resource entry cannot break the equals checks
            // below.
            about._Prod_Operation=textvalue.trim();
            // Separate if statements rather than else-if; since the literals all differ, at most
            // one branch runs for a given label.
            if( about._Prod_Operation.equals( "產品上線")) {
            	//呼叫產線
		           //設定要呼叫的Activity
		           intent.setClass(Prod_Operation_Select_Activity.this, prod_flow_select_ACtivity.class);
		           //啟動intent裡指定的Activity
		           startActivity(intent);
		      }
            if( about._Prod_Operation.equals( "產品完工")) {
            	//呼叫產線
            	//設定要呼叫的Activity
		         intent.setClass(Prod_Operation_Select_Activity.this, Prod_Line_Out_Activity.class);
		           //啟動intent裡指定的Activity
		         startActivity(intent);
             }
            
            if( about._Prod_Operation.equals( "委外出廠")) {
            	// Returns immediately; navigation happens later from the worker thread if the
            	// fetch succeeds.
            	Get_ReSou();//取得委外資料
		    }
            
            if( about._Prod_Operation.equals( "委外回廠")) {
            	//呼叫產線
            	//設定要呼叫的Activity
		       intent.setClass(Prod_Operation_Select_Activity.this, Prod_Line_Out_Activity.class);
		       //啟動intent裡指定的Activity
		       startActivity(intent);
		    }
            if( about._Prod_Operation.equals( "產品入倉")) {
            	   // Same pattern as "委外出廠", but asks the server for the "倉儲" process.
            	   Get_Stock();//取得倉庫位置資料
             }
            
            if( about._Prod_Operation.equals( "產品出貨")) {
            	   //設定要呼叫的Activity
            	  intent.setClass(Prod_Operation_Select_Activity.this, Prod_Shop_Out_Activity.class);
		          //啟動intent裡指定的Activity
		          startActivity(intent);
             }
         }
      };

      /**
       * Shows the current user id in the header, and closes the activity and exits the process
       * when it is empty.
       */
      private void UserInfo_Show()//使用者資訊
  	  { Uti about=(Uti)getApplicationContext();
  		  //使用者資訊=====
  	    TextView mtextView_UserID = (TextView) this.findViewById(R.id.textView_UserID);
  	    mtextView_UserID.setText("："+"("+about._UserID+")");
  	    
  	    if ("".equals(about._UserID))
  	    {finish();
  	     System.exit(0); }
  	 	//使用者資訊==== End
  	  }
      
   // 計時器
      Timer timer = new Timer();
      // 是否已按過一次返回鍵
      private static volatile Boolean isQuit = false;
      /**
       * Posts the user id with process "倉儲" to the same endpoint the machine download uses, on a
       * worker thread, and reads a reply of one status digit followed by the payload.
       */
      public void Get_Stock()//取得倉庫位置資料
  	  {
  	         dialog = ProgressDialog.show(this, "", getResources().getString(R.string.GetStock), true); // 取得資料進度條  
  	         try 
  	         {
  	            Thread thread = new Thread(new Runnable() 
  				{
  					@Override
                        public void run() 
                        {
                            Uti about=(Uti)getApplicationContext();
                            String strUser_Id=about._UserID;
                            // Reset to an empty bracketed list before the request, so a failed
                            // fetch does not leave data from an earlier operation.
                            about._Prod_OutSou_Array="[]";
                            Log.v("Get_Stock","004");
                            
                            //定義網址
                            String url="http://app.factory.example/prod_get_machine.aspx";
                            
                            //建立HttpPost
                            HttpPost httppost = new HttpPost(url);
              
                            //使用名稱一樣value不同的方式處理，需要使用List及NameValuePair
                            List<NameValuePair> params = new ArrayList<NameValuePair>();                
                            //使用者名稱
                            params.add(new BasicNameValuePair("userid",strUser_Id));   
                            // The process value is the only field that differs between Get_Stock
                            // and Get_ReSou.
                            params.add(new BasicNameValuePair("process","倉儲"));
                            
                            try 
                            {      //設定編碼
                                httppost.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));
                                //發送Http處理
                                HttpResponse res = new DefaultHttpClient().execute(httppost);    
                                if(res.getStatusLine().getStatusCode() == 200) 
                                {    //接收回應
                                    String strResult = EntityUtils.toString(res.getEntity());                   
                                    // E.g. "1[W1,W2]" gives result 1 and keeps "[W1,W2]"; a
                                    // non-digit or empty reply throws and is caught below, which
                                    // only dismisses the dialog.
                                    result=Integer.parseInt(strResult.substring(0, 1));
                                    Log.v("Get_Stock",strResult);
                                    if (result==1)
                                    {Log.v("Get_Stock","006");
                                     // The brackets are kept in the stored payload.
                                     about._Prod_OutSou_Array=strResult.substring(1, strResult.length());
                                     Log.v("Get_Stock",about._Prod_OutSou_Array);
                                     dialog.dismiss(); 
                                     // The next screen is started straight from the worker thread,
                                     // using this activity as the context.
                                     Intent intent = new Intent();
                                     intent.setClass(Prod_Operation_Select_Activity.this, Prod_Outsou_Flower_Select_Activity.class);
            		                 startActivity(intent);
            		                 Log.v("Get_Stock","006-1");
                        			}  
                                    else {Log.v("Get_Stock","007");
     	                                  
     	                                   // Failure feedback is posted to the UI thread because a
     	                                   // toast cannot be shown from the worker.
     	                                   runOnUiThread(new Runnable() {  
     	                                     public void run() { 
     	                                	 Log.v("Get_Stock","007-1");
     	                                     dialog.dismiss();  
     	                                     Toast toast = Toast.makeText(Prod_Operation_Select_Activity.this, "取倉庫位置資料錯誤!!", Toast.LENGTH_LONG);
     	                                     toast.show();
     	                                     Log.v("Get_Stock","007-2");
     	                                     }  
     	                                   }); 
                                         }
                                    // Runs after both branches, so the dialog is dismissed on
                                    // every 200 reply even if a branch already did so.
                                    dialog.dismiss();
                                    }
                                    else
                                    {
                                    	// A non-200 status only closes the dialog; no message is
                                    	// shown.
                                    	dialog.dismiss();
                                    }             
                            } 
                            catch(Exception e) 
                            { dialog.dismiss();} 
                            finally 
                            { Log.v("Get_Stock","005");
                            }
                        }
                    });
  	            thread.start();
  		        }// End try
  		    
  	         catch(Exception e) {
  	        	dialog.dismiss(); }
  	         
  	         finally 
  	          {Log.v("Get_Stock","015");} 
            }

        /**
         * Same flow as Get_Stock with process "委外", its own error text and log tag; both write the
         * same _Prod_OutSou_Array and open the same next activity.
         */
        public void Get_ReSou()//取得委外資料
  	    {
  	         dialog = ProgressDialog.show(this, "", getResources().getString(R.string.GetOutsou), true); // 取得資料進度條  
  	         try 
  	         {
  	            Thread thread = new Thread(new Runnable() 
  				{
  					@Override
                        public void run() 
                        {
                            Uti about=(Uti)getApplicationContext();
                            String strUser_Id=about._UserID;
                            // Reset before the request, as in Get_Stock, so stale data from the
                            // other fetch cannot be reused after a failure.
                            about._Prod_OutSou_Array="[]";
                            Log.v("Prod_Operation_Selec","004");
                            
                            //定義網址
                            String url="http://app.factory.example/prod_get_machine.aspx";
                            
                            //建立HttpPost
                            HttpPost httppost = new HttpPost(url);
              
                            //使用名稱一樣value不同的方式處理，需要使用List及NameValuePair
                            List<NameValuePair> params = new ArrayList<NameValuePair>();                
                            //使用者名稱
                            params.add(new BasicNameValuePair("userid",strUser_Id));   
                            params.add(new BasicNameValuePair("process","委外"));
                            
                            try 
                            {      //設定編碼
                                httppost.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));
                                //發送Http處理
                                HttpResponse res = new DefaultHttpClient().execute(httppost);    
                                if(res.getStatusLine().getStatusCode() == 200) 
                                {    //接收回應
                                    String strResult = EntityUtils.toString(res.getEntity());                   
                                    result=Integer.parseInt(strResult.substring(0, 1));
                                    Log.v("Prod_Operation_Selec",strResult);
                                    if (result==1)
                                    {Log.v("Prod_Operation_Selec","006");
                                     // Everything after the status digit, brackets included.
                                     about._Prod_OutSou_Array=strResult.substring(1, strResult.length());
                                     Log.v("Prod_Operation_Selec","006-1");
                                     dialog.dismiss(); 
                                     Intent intent = new Intent();
                                     intent.setClass(Prod_Operation_Select_Activity.this, Prod_Outsou_Flower_Select_Activity.class);
            		                 startActivity(intent);
            		                 Log.v("Prod_Operation_Selec","006-2");
                        			}  
                                    else {Log.v("Prod_Operation_Selec","007");
     	                                  
     	                                   runOnUiThread(new Runnable() {  
     	                                     public void run() { 
     	                                	 Log.v("Prod_Operation_Selec","007-1");
     	                                     dialog.dismiss();  
     	                                     Toast toast = Toast.makeText(Prod_Operation_Select_Activity.this, "取委外項目資料錯誤!!", Toast.LENGTH_LONG);
     	                                     toast.show();
     	                                     Log.v("Prod_Operation_Selec","007-2");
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
                            catch(Exception e) 
                            { dialog.dismiss();} 
                            finally 
                            { Log.v("Prod_Operation_Selec","005");
                            }
                        }
                    });
  	            thread.start();
  		        }// End try
  		    
  	         catch(Exception e) {
  	        	dialog.dismiss(); }
  	         
  	         finally 
  	          {Log.v("Prod_Operation_Selec","015");} 
            }
      
      @Override
      protected void onRestart()//重新發動
      {super.onRestart();
       if (getListView() != null) { // 功能表已建立
            // Rebuilds the menu and reattaches the click listener each time the activity restarts.
            setupListView();      // 放入資料
       }
		UserInfo_Show();//
      }
	
      @Override
      protected void onResume() //從其他Activity中回復
      {super.onResume();
       if (getListView() != null) { // 功能表已建立
        setupListView();      // 放入資料
       }
       UserInfo_Show();//
       Uti about=(Uti)getApplicationContext();
       // Reset every time this menu returns to the front.
       about._Uploaded=0;//初始為未上傳狀態
      }
      
      @Override
  	public boolean onKeyDown(int keyCode, KeyEvent event) {
      	
  		// The first press sets isQuit, shows a hint and schedules a reset in 2000 ms; a second
  		// press while isQuit is set finishes and exits the process. E.g. presses at 0 s and 1.5 s
  		// exit, but a second press at 2.5 s finds isQuit cleared and counts as a new first press.
  		if (keyCode == KeyEvent.KEYCODE_BACK) {				
  		   if (!isQuit) {
  			   isQuit = true;
  			   Toast.makeText(getBaseContext(), getResources().getString(R.string.RePress), Toast.LENGTH_SHORT)
  					.show();
  			   TimerTask task = null;
  			   task = new TimerTask() {
  				public void run() {
  					isQuit = false;
  				}
  			   };
  			   timer.schedule(task, 2000);
  		       } else {
  			     finish();
  			     System.exit(0);
  		           }
  		  } 		
  		// Returns true for the back key so the default back handling never runs; all other keys go
  		// to the superclass.
  		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
  	}
  
}
