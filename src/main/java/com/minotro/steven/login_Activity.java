/*
 * Logs a user in and then opens the main tab screen. When a network is available, it posts the
 * account and password to the server on a worker thread; a reply starting with 1 means the pair is
 * accepted, the rest of the reply becomes _Prod_Auth, and the pair is cached in the local SQLite
 * Account table. With no network, it checks the pair against that cached table instead. Both
 * success paths then store the credentials in Uti, create the storage folders, write the encrypted
 * credentials to files, start Main_Tab_Activity and finish. The database handle must be opened in
 * onCreate before any click can use it.
 */
package com.minotro.steven;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class login_Activity extends Activity {
	
	
    private static final String DB_FILE = "db_exampleco.db";
    private static final String DB_TABLE = "Account";
    /**
     * Opened in onCreate and shared by the offline check and by Save_local_Account, which runs on
     * the login worker thread.
     */
    private SQLiteDatabase mAccountDbRW; 
    
	String strAccount, strPassword;
    //HTTP Post
	int serverResponseCode = 0;
	ProgressDialog dialog = null;
	/**
	 * First digit of the server reply; only 1 counts as accepted.
	 */
	int result = 0;
	
    private Button btn_login;
    private EditText editAccount, editPassword;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.login);
        
        btn_login = (Button) findViewById(R.id.btn_login);
        editAccount = (EditText) findViewById(R.id.editAccount);
        editPassword= (EditText) findViewById(R.id.editPassword);
        
        btn_login.setOnClickListener(btnDoLogin);
    
        // 建立SQLiteOpenHelper物件
        SQLiteDBHelper AccountDbHp = new SQLiteDBHelper(getApplicationContext(),DB_FILE, null, 1);
   	 
   		// 產生建立資料庫「資料表」的指令字串
        AccountDbHp.sCreateTableCommand = 
   	        "CREATE TABLE " + DB_TABLE+
   	        "(_id INTEGER PRIMARY KEY," +
   	        "UserID TEXT NOT NULL," +
   	        "Password TEXT NOT NULL," + 
        	"CreateDate TEXT NOT NULL," +
   	        "CreateTime TEXT NOT NULL," +
   	        "LastUpdate TEXT NOT NULL);";
           
        mAccountDbRW = AccountDbHp.getWritableDatabase();
    }
    
    //按鈕功能
    private Button.OnClickListener btnDoLogin = new Button.OnClickListener(){
        // The text is read into fields at click time, and the worker thread started by
        // CheckAccount later reads these same fields.
        public void onClick(View v) {
        	strAccount  = editAccount.getText().toString();	
    		strPassword = editPassword.getText().toString();	
        	// An online check takes precedence, and a server rejection never falls back to the
        	// local table; the cached pair is used only when Net_Status returns 0.
        	if(Net_Status() == 1){
        		//Account Check
    			try{
    				Log.v("Account", "003");
    				CheckAccount();
    				Log.v("Account", "003-1");
    			}catch(Exception e){
    				Log.v("Account", "008");
    				dialog.dismiss();
    			};
    		}
    		else if(	checkColumnExist1(mAccountDbRW,DB_TABLE,strAccount,strPassword)){
    			//存在，可登入
    			Uti uti = (Uti) getApplicationContext();		
				uti._UserID = strAccount;						
				uti._UserPassword = strPassword;
    			// CheckDir must run before Acc_Save, because Acc_Save writes into _DataRoot, which
    			// CheckDir creates. Both need _UserID set first.
    			CheckDir();
         		Acc_Save();
    			//登入主畫面
         		Intent intent = new Intent();
                 intent.setClass(login_Activity.this,Main_Tab_Activity.class);
                 startActivity(intent);
                finish();
             	
    		}else{
    			Toast toast = Toast.makeText(login_Activity.this, 
    					getResources().getString(R.string.notverified),Toast.LENGTH_LONG);
    			toast.show();
    		}
        }
    };
    
    //Verifi Account
    public void CheckAccount(){  
		// The dialog is shown on the UI thread before the worker starts, and every exit path of
		// the worker dismisses it.
		dialog = ProgressDialog.show(login_Activity.this,"",
					getResources().getString(R.string.AccountVerifi), true);
	  
		try{  
	        // The request runs off the UI thread. On success, this thread itself starts
	        // Main_Tab_Activity and finishes the activity.
	        new Thread(new Runnable() {
	        	public void run() {
	        		Log.v("Account", "004");
	        		String url = "https://app.example/app_login.aspx";
	        		HttpPost httppost = new HttpPost(url);
	        		List<NameValuePair> params = new ArrayList<NameValuePair>();
					
	        		//建立要傳遞的字串
                    params.add(new BasicNameValuePair("account", strAccount));
                    params.add(new BasicNameValuePair("password", strPassword));
                    
                    try {
						httppost.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));
		                HttpResponse res = new DefaultHttpClient().execute(httppost);
		                
		                
		                int resCode=res.getStatusLine().getStatusCode();
		                Log.v("Account", "004-1");
		                if(resCode==200){
		                	Log.v("Account", "OK 200"); 
		                	String strResult = EntityUtils.toString(res.getEntity());
		                	Log.v("Account", "OK 201"); 
		                	Log.v("Account", strResult);
		                	// Example: the reply "1ABC" gives str "1" and result 1. An empty reply
		                	// makes substring throw, and a non-digit first character makes
		                	// parseInt throw; both land in the catch below, which only dismisses
		                	// the dialog.
		                	String str = strResult.substring(0, 1);					//從server回應的值取出第一碼
		                	Log.v("Account", str);
		                	result = Integer.parseInt(str);								//第一碼為0或是1為比對帳密是否有資料
		                	Log.v("Account", "OK 202"); 
		                	
		                	
		                	//驗證帳密正確
		                	if(result == 1){
		                		Log.v("Account", "OK 203"); 
		                		//Get全域變數
		        		        Uti uti = (Uti) getApplicationContext();	
								//取得Login Account Auth
		        		        uti._Prod_Auth = strResult.substring(1, strResult.length());
								//Account save to local database
                        		Save_local_Account();
                        		

		        		        Log.v("Account", uti._Prod_Auth); 
		        		        
		                		Log.v("Account", "006"); 
		                		uti._UserID = strAccount;						
		                		uti._UserPassword = strPassword;
		        				CheckDir();
                         		Acc_Save();
		        				//登入主畫面
                         		Intent intent = new Intent();
                                 intent.setClass(login_Activity.this,Main_Tab_Activity.class);
                                 startActivity(intent);
                                finish();
		                	}
		                	else{
		                		//帳密不正確
		                		Log.v("Account", "NG 301"); 
		                		// Toasts must be shown on the UI thread, so the rejection message
		                		// is posted there.
		                		runOnUiThread(new Runnable() {
								    public void run() {
		                				Log.v("Account", "007"); 
		        						dialog.dismiss();
										Toast toast = Toast.makeText(login_Activity.this, 
												getResources().getString(R.string.AccountError), Toast.LENGTH_LONG);
										toast.show();
		        						} 	
								});
		                	}
		                	dialog.dismiss();
		                } else {
		                	// A non-200 status dismisses the dialog without any message.
		                	dialog.dismiss();
		                }
		             
					}catch( Exception e) {
						dialog.dismiss();
					}
                    Log.v("Account", "005"); 
	        	} 	
	        }).start();
			
	 	}catch(Exception e){
	 		 dialog.dismiss();
	 	}  
	}
    
    private void Save_local_Account(){
    	
    	
    	// The match needs both columns, so a known user with a new password gets a second row
    	// rather than an update.
    	if(	checkColumnExist1(mAccountDbRW,DB_TABLE,strAccount,strPassword)){
         	Log.v("Account", "Save001"); 
        } 
 		else if(strAccount == "" && strPassword == ""){
 			Toast.makeText(login_Activity.this, 
 					getResources().getString(R.string.AccountSpace),Toast.LENGTH_LONG).show();
 		}
 		else{
 			Log.v("btnAdd", "002"); 
 			// CreateDate and LastUpdate both get today's date in yyyy-MM-dd form; CreateTime gets
 			// the time in HH:mm:ss form.
 			SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        	SimpleDateFormat sTimeFormat = new SimpleDateFormat("HH:mm:ss");
        	
        	String mdate = sDateFormat.format(new Date());
        	String mtime = sTimeFormat.format(new Date());
        	
          	// 建立準備要新增資料的ContentValues物件
        	ContentValues newRow = new ContentValues();
        	//產生準備要新增的資料資訊
        	newRow.put("UserID", strAccount);//帳號
        	newRow.put("Password", strPassword);//密碼
        	newRow.put("CreateDate", mdate);//新增日期
        	newRow.put("CreateTime", mtime);//新增時間
        	newRow.put("LastUpdate", mdate);//最後更新日期
        	
			// 新增一筆資料到資料庫
			mAccountDbRW.insert(DB_TABLE, null, newRow); 		
	         }
    	
    }
    
    //Network Status
    int Net_Status(){
    	// Returns 1 when there is an active network that reports available. Otherwise it shows a
    	// toast and returns 0, and it mirrors the value into serverResponseCode.
    	ConnectivityManager conManager =
		(ConnectivityManager)
		getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networInfo = conManager.getActiveNetworkInfo();
		if(networInfo != null && networInfo.isAvailable()){
			serverResponseCode = 1;
		}
		else{
			Toast.makeText(login_Activity.this,getResources().getString(R.string.NoNetwork),Toast.LENGTH_SHORT).show();
			
			serverResponseCode = 0;
		}
		return serverResponseCode;
    }
    
  //Key Save
    private void Acc_Save(){
         // Encrypts the user ID and password separately with the IV and key from Uti,
         // Base64-encodes each, and writes them to UserInfo.txt and UserInfo2.txt under _DataRoot.
         // An encoding failure is only printed, and no file is written.
         Uti uti = (Uti) getApplicationContext();
         try {
             String TEXT = Base64.encodeToString(My_Crypto.EncryptAES(uti._IvAES.getBytes("UTF-8"),
             		uti._KeyAES.getBytes("UTF-8"),uti._UserID.getBytes("UTF-8")), Base64.DEFAULT);
             String TEXT2 = Base64.encodeToString(My_Crypto.EncryptAES(uti._IvAES.getBytes("UTF-8"),
             		uti._KeyAES.getBytes("UTF-8"),uti._UserPassword.getBytes("UTF-8")), Base64.DEFAULT);
             
             Log.v("outFile", TEXT); 
             File outFile = new File((uti._DataRoot+"/"), "UserInfo.txt");
             writeToFile.write(outFile, TEXT); 
             File passFile = new File((uti._DataRoot+"/"), "UserInfo2.txt");
             writeToFile.write(passFile, TEXT2); 
         } catch (UnsupportedEncodingException e) {
             e.printStackTrace();

         }
    }
    
  //Sd card Dir Check & Create
    private void CheckDir(){
    	
         // Each folder is made with mkdir, which creates only one level, so parents are made
         // before children. _DataRoot needs only _ImpactRoot, so it can come last.
         Uti uti = (Uti) getApplicationContext();
         //Get Login Account Name
         String UserID = uti._UserID;

         File file1 = new File(uti._ImpactRoot);
         if(!file1.exists()){			//ImpactRoot
     		file1.mkdir();
     		Log.v("mkdir", uti._ImpactRoot); 
     	}
         File file11 = new File(uti._PhotoRoot);
         if(!file11.exists()){		//PhotoRoot
     		file11.mkdir();
     		Log.v("mkdir", uti._PhotoRoot); 
     	}
         File file12 = new File(uti._UploadedRoot);
         if(!file12.exists()){         //UploadedRoot
     		file12.mkdir();
     		Log.v("mkdir", uti._UploadedRoot); 
     	}
         // Per-user subfolders are named by _UserID, which both login paths set before calling
         // this method.
         File file13 = new File(uti._PhotoRoot +"/" + UserID);
         if(!file13.exists()){			//File_Photo
     		file13.mkdir();
     		Log.v("mkdir", uti._PhotoRoot +"/" + UserID); 
     	}
         File file14 = new File(uti._UploadedRoot +"/" + UserID);
         if(!file14.exists()){			//File_Upload
     		file14.mkdir();
     		Log.v("mkdir", uti._UploadedRoot +"/" + UserID); 
     	}
         File file15 = new File(uti._DataRoot);
         if(!file15.exists()){			//DataRoot
     		file15.mkdir();
     		Log.v("mkdir", uti._DataRoot); 
     	}
    }
    
    
//  在資料庫裡搜尋是否有這筆資料 
    private boolean checkColumnExist1(SQLiteDatabase db, 
			String tableName, String strID ,String strPW){ 
		boolean result = false ; 
		
		Log.v("btnAdd", "003"); 
		Cursor cursor = null ; 
		try{ 
			//SQL指令，搜尋表格中是否有符合帳號與密碼的資料
			cursor = db.rawQuery( "SELECT " 
			        + " USerID as _id" 
			        + " FROM " + tableName 
			        + " Where UserID"  +" = ? AND Password " + " = ?",new String[]{strID, strPW} ); 
			//  如果有這筆資料(cursor != null)，且筆數不是0， 
			//  代表這個項目已存在資料表中，設定 result = true
			if ( null != cursor && cursor.getCount() != 0 ) 
				result = true ; 
			else 
				result = false ; 
			Log.v("btnAdd", "0042 "+ result); 
			Log.v("btnAdd", "0043 "+ cursor.getCount()); 
			} 
		catch(Exception e){ 
			Log.v("btnAdd", "005"); 
			Log.e( "SQLiteDatabase" , "checkColumnExists1..."  +e.getMessage()) ; 
			//  顯示錯誤訊息
			} 
		finally{ 
			Log.v("btnAdd", "006"); 
			if ( null != cursor && !cursor.isClosed()){
				Log.v("btnAdd", "007"); 
				cursor.close() ;
				//  釋放cursor資源
				} 
			} 
		return result ; 
		} 
    /**
	 * 按下返回鍵關閉程式
	 * 
	 * */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back ends the activity and the whole process, and returns true so the key is consumed;
		// other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
			System.exit(0);
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
