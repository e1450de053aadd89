/*
 * Shows a settings list built from the mainSet string array, with an icon for its first two rows,
 * and acts on taps. The first row opens GPS_Activity. The second deletes UserInfo.txt under
 * uti._DataRoot and opens login_Activity. The list and the user ID label are rebuilt in onCreate,
 * onRestart and onResume, and UserInfo_Show ends the process when uti._UserID is empty. Exiting
 * takes two Back presses within two seconds, tracked by a static flag that a timer task clears.
 */
package com.minotro.steven;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 設定頁面，使用 ListActivity 顯示設定清單
 */
public class Setting_Activity extends ListActivity
{
	List<Map<String, Object>> mList;	//建立物件
	/**
	 * Set by the first Back press and cleared by the timer thread; volatile makes that thread's
	 * write visible to the UI thread.
	 */
	private static volatile Boolean isQuit = false;

	Timer timer = new Timer(); 			//後退鍵二次確認用計時器
  
        
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		setContentView(R.layout.setting);
        
		setupListView();
		UserInfo_Show();			//取得 UserID
    }


   	//清單(ListView)
    private void setupListView()
   	{
    	Uti uti = (Uti)getApplicationContext();	
    	String [] listFromResource = getResources().getStringArray(R.array.mainSet);	//由 R.array.mainSet 中抓取清單的值
    	mList = new ArrayList<Map<String, Object>>();
        for (int i=0; i< listFromResource.length; i++){ 
               Map<String, Object> m = new HashMap<String, Object>();
               // Only positions 0 and 1 get an icon; any later entries in mainSet show text only,
               // with imgView left unset.
               switch (i) {
	               case 0: 
	            	   m.put("imgView", R.drawable.op_gps); 			//清單圖片，設定
	            	  break;

                   case 1: 
                	   m.put("imgView", R.drawable.op_logout); 			//清單圖片，設定
                       break;

               }
               m.put("txtView", listFromResource[i]); 
               mList.add(m); 
        }
        			
        // The key and id arrays pair by position: "imgView" fills R.id.imgView and "txtView" fills
        // R.id.txtView in each setting_listview row.
        SimpleAdapter adapter = new SimpleAdapter(this, mList, R.layout.setting_listview , 
        		new String[] {"imgView", "txtView"}, new int[] { R.id.imgView, R.id.txtView});
        
        setListAdapter(adapter);
            
        ListView listview = getListView();
		listview.setTextFilterEnabled(true);
		
        listview.setOnItemClickListener(listviewOnItemClkLis);		//設定清單監聽事件
   	}
    
//**************************************************************************************************************************** 
    /**
     * 設定清單中每一項目的點擊事件
     */
    AdapterView.OnItemClickListener listviewOnItemClkLis = new AdapterView.OnItemClickListener() 
	{	
	   @Override
	   public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	   {
		   Uti uti = (Uti)getApplicationContext();		
		   Intent intent = new Intent();
		   
	       // Positions follow the order of R.array.mainSet, so reordering that array changes which
	       // action each row triggers.
	       switch(position){
	            case 0:									//GPS 設定
	           		intent.setClass(Setting_Activity.this, GPS_Activity.class);		//GPS功能
	        		startActivity(intent);
	           		break;
	            case 1:									//登出
	            	// The account file is removed before the login screen opens; if it is already
	            	// absent, the delete is skipped.
	            	String UserInfoPath = uti._DataRoot + "/UserInfo.txt";
	        		File f1 = new File(UserInfoPath);
	        		if (f1.exists())
	        			f1.delete();				//刪除使用者帳號資料
  	            	intent.setClass(Setting_Activity.this, login_Activity.class);	//登出
	            	startActivity(intent);
	            	break;	     
	        }
	   }
	};
//****************************************************************************************************************************
    
    /**
     * 顯示左上角 UserID
     */
    private void UserInfo_Show()
    {
    	Uti uti = (Uti)getApplicationContext();		
    	TextView mtextView_UserID = (TextView)findViewById(R.id.textView_UserID);
    	mtextView_UserID.setText("：("+ uti._UserID + ")");	//顯示帳號
    	// An empty user ID ends both the activity and the whole process.
    	if("".equals(uti._UserID))
    	{
    		this.finish();	//結束程式
    		System.exit(0);	//找不到使用者帳號資料時強制結束程式
    	}
    }    
    
    /**
     * 回到本頁面時更新清單與使用者帳號
     */
    @Override
    protected void onRestart() 
    {
        super.onRestart();
		// On return, onRestart and then onResume both run, so the list is rebuilt twice; each call
		// replaces mList and the adapter.
		if(getListView()!=null)
		setupListView();			//清單更新
		UserInfo_Show();			//取得 UserID
    }

    /**
     * 重新讀取左上角使用者帳號資料
     */
    @Override
    protected void onResume() 
    {
        super.onResume();
		if(getListView()!=null)
		setupListView();			//清單更新
		UserInfo_Show();			//取得 UserID

		//重設上傳狀態
		((Uti)getApplicationContext())._Uploaded = 0;			
    }

    /**
	 * 按下按鍵後觸發事件  Button Key Event
	 */
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if (keyCode == KeyEvent.KEYCODE_BACK){			
			// Example: Back at 0 s sets isQuit and shows RePress. Back at 1.5 s exits. Back at 2.5
			// s finds isQuit cleared, so it only shows the toast again.
			if (!isQuit) {
				isQuit = true;
				Toast.makeText(getBaseContext(), getResources().getString(R.string.RePress),
						Toast.LENGTH_SHORT).show();
				TimerTask task = new TimerTask() {		//啟用計時器
					@Override
					public void run() {
						isQuit = false;
					}
				};
				// One Timer serves every first press; the task clears the flag 2000 ms later.
				timer.schedule(task, 2000);
			} else {
				this.finish();	//結束程式
				System.exit(0);
			}
	
		}
		// Back is consumed here; other keys get the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
