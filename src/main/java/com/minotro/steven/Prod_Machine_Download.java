/*
 * Asks the user to confirm, then downloads the machine list for the "CNC" process from a web
 * endpoint and replaces that process's rows in the prod_machine SQLite table. onCreate opens the
 * database and checks connectivity, closing at once when there is no network; otherwise
 * send_Confirm shows a dialog whose OK button runs run_download_Machine_Data. That method sets the
 * shared process to "CNC" and calls Get_Machine, which posts the user id and process from the
 * shared Uti application object on a worker thread. On a reply whose first character is 1, the
 * rest is kept in _Prod_Machine_Array and Save_Machine_Data turns it into rows. The progress
 * dialog field is shared between the UI thread and the worker.
 */
package com.minotro.steven;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class Prod_Machine_Download extends Activity {
	/**
	 * Used by both the delete and the insert, so every row of this table is keyed by its Proc
	 * column.
	 */
	private static final String DB_TABLE = "prod_machine";
	private SQLiteDatabase db_Machine;
	/**
	 * Holds the last Net_Status result, 1 for a usable network and 0 otherwise; it is not an HTTP
	 * status.
	 */
	int serverResponseCode = 0;//檢查網路是否可以使用
	/**
	 * First digit of the last server reply, written from the worker thread in Get_Machine.
	 */
	int result=0;
	/**
	 * Created on the UI thread in Get_Machine and dismissed from several paths of its worker
	 * thread.
	 */
	ProgressDialog dialog = null; 
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.datauploadauto);
		Uti about=(Uti)getApplicationContext();
		// Must run before any download so that db_Machine is open when Save_Machine_Data runs on
		// the worker thread.
		db_init();
		// Net_Status shows its own toast when it returns 0, so the activity just closes without
		// asking anything.
		if( Net_Status()==0){finish();}
		else{send_Confirm();}//確認資料下載
	}
	
	private void send_Confirm(){
		Dialog delDialog = new AlertDialog.Builder(Prod_Machine_Download.this)
		.setTitle(getResources().getString(R.string.DownloadData))
		.setMessage(getResources().getString(R.string.DownloadConfirm))
		.setPositiveButton (getResources().getString(R.string.Confirm_OK), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which)
			{	run_download_Machine_Data();
				finish();
			}			
		})
		.setNegativeButton(getResources().getString(R.string.Confirm_Cancle), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which)
			{	finish();}})
		.create();
		delDialog.show();		
	}
	
	/**
	 * Sets the shared _Prod_Flow to "CNC" before Get_Machine because the worker thread sends that
	 * field as the process parameter and Save_Machine_Data uses it as the Proc key; any exception
	 * here is swallowed.
	 */
	private void run_download_Machine_Data()
	{Log.v("Update_File_List","A07");
		try{Log.v("Update_File_List","001");
		    ((Uti)getApplicationContext())._Prod_Flow="CNC";
			     //取得機台資料==========
		         Get_Machine();
		         Log.v("Update_File_List","Get_Machine OK");
		         //取得機台資料==========End
		         Log.v("Update_File_List","db_init Start");
					db_init();//初始化
				 Log.v("Update_File_List","db_init OK");
	   
			Log.v("Update_File_List","101:");
		}
	    catch(Exception ex){}		
	}
	
	/**
	 * Shows an indeterminate progress dialog, starts the request thread and returns at once; all
	 * reply handling happens on that thread.
	 */
	protected void Get_Machine()//取得機台資料
	  {dialog = ProgressDialog.show(this, "", getResources().getString(R.string.GetMaching), true); // 取得資料進度條  
	   try {	
		   Thread thread = new Thread(new Runnable() 
			{
				@Override
				public void run() 
				{	
					Uti about=(Uti)getApplicationContext();
					String strUser_Id=about._UserID;
					String strProcess=about._Prod_Flow;
					Log.v("Download_Machine","004");
					// Cleared before the request so a failed download leaves an empty string
					// instead of a previous list.
					about._Prod_Machine_Array="";
					String url="http://app.factory.example/prod_get_machine.aspx";					
				    HttpPost  httppost = new HttpPost(url);
				    List<NameValuePair> params = new ArrayList<NameValuePair>();
	                // Both fields are sent as a UTF-8 form body.
	                params.add(new BasicNameValuePair("userid",strUser_Id));   
	                params.add(new BasicNameValuePair("process",strProcess));
	                try 
	                {        
	                    httppost.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));
	                    HttpResponse res = new DefaultHttpClient().execute(httppost);    
	                                    
	                    if(res.getStatusLine().getStatusCode() == 200) 
	                    {
	                        String strResult = EntityUtils.toString(res.getEntity());                     
	                        // A reply is one status digit followed by the payload, e.g. "1[A1,B2]"
	                        // gives result 1 and payload "[A1,B2]"; a non-digit first character or
	                        // an empty reply throws and ends up in the catch below.
	                        result=Integer.parseInt(strResult.substring(0, 1));
	                        Log.v("Download_Machine",strResult);
	                        if (result==1)
	                        {Log.v("Download_Machine","006");
	                         // Keeps the brackets; Save_Machine_Data strips the first and last
	                         // characters itself.
	                         about._Prod_Machine_Array=strResult.substring(1, strResult.length());
	                         Log.v("Download_Machine",about._Prod_Machine_Array);   
	                         //儲存機台資料
	                         Save_Machine_Data();
	            			}  
	                        else {Log.v("Download_Machine","007");
	                        	// A toast has to be shown from the UI thread, so the error message
	                        	// is posted there.
	                        	runOnUiThread(new Runnable() {  
	                                 public void run() {  
	                                	 Log.v("Download_Machine","007-1"); 
	                                     dialog.dismiss();  
	                                     Toast toast = Toast.makeText(Prod_Machine_Download.this, "取機台資料錯誤!!(Get_Machine)", Toast.LENGTH_LONG);
	                                     toast.show();  	  
	                                     Log.v("Download_Machine","007-2");
	                                 }  
	                           });  
	                               }
	                        dialog.dismiss();
	                    }             
	                } 
	                catch(Exception e) 
	                {dialog.dismiss(); } 
	                finally 
	                {dialog.dismiss();
				Log.v("Download_Machine","005");
                Log.v("Download_Machine",about._Prod_Machine_Array);  }
				}
			});
	      thread.start();
		 }// End try
		 
		catch(Exception e) {dialog.dismiss(); }
	    finally 
	    {Log.v("Download_Machine","015");} 	
	  }
	    //儲存機台資料
	private void Save_Machine_Data(){
		 Uti about=(Uti)getApplicationContext();
     	 String mProc=about._Prod_Flow;
    	 try
    	 {	
    		Log.v("db_Machine","002");
    		 //刪除現有資料==
    	     String str="DELETE FROM "+ DB_TABLE+" WHERE Proc=? "; 
    	     // The process is bound to the ? placeholder rather than concatenated into the SQL.
    	     db_Machine.execSQL(str, new Object[]{mProc});
    	     Log.v("db_Machine",str+" -- OK");
    	   //刪除現有資料== End
    	     
    	     String machine_input=about._Prod_Machine_Array;
	     	 // A payload shorter than two characters throws StringIndexOutOfBoundsException, which
	     	 // the catch below only logs after the delete has already run.
	     	 machine_input = machine_input.substring(1, machine_input.length()-1);
	     	 String[] listFromResource=machine_input.split(",");
	    	
	     	 // One ContentValues is reused; both keys are overwritten on each pass, so every
	     	 // insert sees the current machine.
	     	 ContentValues newRow = new ContentValues();
	         for(int i=0;i<listFromResource.length; i++)
	         {  
	        	 String mMachineNum=listFromResource[i];
	        	 //將是資料寫入DB中
	             Log.v("db_Machine","900: "+mMachineNum);
	             newRow.put("Proc", mProc);
	             newRow.put("machine", mMachineNum);
	             db_Machine.insert(DB_TABLE, null, newRow);
	          	  Log.v("db_Machine","901: db_Machine.insert OK");
             	//將是資料寫入DB中
	          }                       
	 
	     	 Log.v("db_Machine","002-2");
	     }catch (Exception ex) {
	          Log.v("db_Machine","901: "+ex.toString());
	        }finally {
	          Log.v("db_Machine","902: ");
	        	int bcCount = about._bcCount;
	        }
	   }
	
	/**
	 * Opens the table through SQLite_Machine_Data and keeps the writable handle in db_Machine for
	 * the delete and inserts.
	 */
	private void db_init() {
		SQLite_Machine_Data helper= new SQLite_Machine_Data(this);
	    Log.v("db_Machine","db_Machine db_init  Start");
		db_Machine = helper.getWritableDatabase();
		Log.v("db_Machine","db_Machine db_init  OK");
	 }
	 
	 /**
	  * Returns 1 when there is an active network that reports itself available, 0 otherwise, also
	  * leaving the value in serverResponseCode.
	  */
	 int Net_Status()////檢查網路是否可以使用
	  {
		  //檢查網路是否可以使用======
	        ConnectivityManager conManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo networInfo = conManager.getActiveNetworkInfo();
	        if( networInfo != null && networInfo.isAvailable() ) {
	        	serverResponseCode = 1;//網路OK
	        }
	        else {//網路無法使用
	              Toast.makeText(this, getResources().getString(R.string.NoNetwork),
	                            Toast.LENGTH_SHORT).show();
	              
	        	  serverResponseCode = 0;
	        }
	        return serverResponseCode;
	  }

}
