/*
 * Lets the user pick a product flow for the operation stored in Uti._Prod_Operation. The list rows
 * come from the prod_flow resource array. Tapping a row stores its text as _Prod_Flow and clears
 * the machine fields. If the operation is "產品上線", it then asks the server for the machine list and
 * opens Prod_Machine_Select_Activity; if it is "產品完工", it opens Prod_Line_Out_Activity. Each
 * return to the screen rebuilds the list and header, and the process exits if no user ID is set.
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

public class prod_flow_select_ACtivity  extends ListActivity {

	/**
	 * One map per row, holding the icon under "imgView" and the flow text under "txtView"; these
	 * keys must match those given to SimpleAdapter.
	 */
	List<Map<String, Object>> mList;
	ProgressDialog dialog = null;
	int result = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.prod_flow_select);
		setupListView(); 
		Operation_Show();
		
	}
	//SetList
    private void setupListView() { 
    	Uti uti = (Uti) getApplicationContext(); 	
    	String Prod_Opernation = uti._Prod_Operation.trim();
    	Log.v("Prod_Flower",Prod_Opernation );
    	
        String[] listFromResource = getResources().getStringArray(R.array.prod_flow);    
        
    	mList = new ArrayList<Map<String, Object>>(); 
		for (int i = 0; i < listFromResource.length; i++) { 
			Map<String, Object> item = new HashMap<String, Object>(); 
			item.put("imgView", R.drawable.icon_right); 
			item.put("txtView", listFromResource[i]); 
			mList.add(item); 
        } 
		
		SimpleAdapter adapter = new SimpleAdapter(this, mList,
			    R.layout.setting_listview, new String[] { "imgView", "txtView"}, 
			    new int[] { R.id.imgView, R.id.txtView});
					setListAdapter(adapter); 
			
	    ListView listview = getListView(); 
	    listview.setTextFilterEnabled(true); 
		
		listview.setOnItemClickListener(listviewOnItemClkLis);
        
    } 
    
	AdapterView.OnItemClickListener listviewOnItemClkLis 
    	= new AdapterView.OnItemClickListener() { 
    	// The flow is taken from the tapped row's txtView text, not looked up in mList by
    	// position.
    	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, 
    			long arg3) { 
			//getApplication 當Activity與Activity間的溝通、傳遞全域變數時。
    		Uti uti = (Uti) getApplicationContext(); 	
    		
    		Intent intent = new Intent();
    		TextView tv = (TextView) arg1.findViewById(R.id.txtView); 
    		String textvalue = tv.getText().toString();
    		uti._Prod_Flow = textvalue.trim();
    		// Clearing these first means a failed fetch leaves no machine list from a previous
    		// flow.
    		uti._Prod_Machine_Array = "";
    		uti._Prod_Machine = "";
    		// Any operation value other than the two checked here stores the flow and does nothing
    		// more.
    		if(uti._Prod_Operation.equals("產品上線")){
	    		
	     		Get_Machine();
    	    	
    		}
    		else if(uti._Prod_Operation.equals("產品完工")){
    			
    			intent.setClass(prod_flow_select_ACtivity.this,Prod_Line_Out_Activity.class); 
    			startActivity(intent); 
   	    	}

     	}
    	
     };
   
	private void Operation_Show(){
		//產品資料
		Uti uti = (Uti) getApplicationContext(); 
		//SetText
		TextView  mtextView_Operation = (TextView) findViewById(R.id.textView_Operation);  
	    //Initialize		
     	mtextView_Operation.setText("：(" + uti._Prod_Operation +")");
     	
    	// Uti fields reset to empty when the process restarts, so reaching this screen with no
    	// logged-in user ends the app.
    	if("".equals(uti._UserID))
    	{
    		finish();
			System.exit(0);
    	}
	}
  //Get Machine 
  protected void Get_Machine(){
	  
		dialog = ProgressDialog.show(prod_flow_select_ACtivity.this,"",
				getResources().getString(R.string.GetMaching), true);
		try{   
        new Thread(new Runnable() {
        	public void run() {
        		Uti uti = (Uti) getApplicationContext(); 			
                String strUser_Id = uti._UserID;		
                // Reads the flow that the click handler has just stored.
                String strProcess = uti._Prod_Flow;		
        		Log.v("up_line", "004");
        		String url = "http://app.example/prod_get_machine.aspx";

        		HttpPost httppost = new HttpPost(url);
        		List<NameValuePair> params = new ArrayList<NameValuePair>();

        		//建立要傳遞的字串		
                    params.add(new BasicNameValuePair("userid", strUser_Id));
                    params.add(new BasicNameValuePair("process", strProcess));
                   
                    try {
						httppost.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));
		                HttpResponse res = new DefaultHttpClient().execute(httppost);
		                int resCode=res.getStatusLine().getStatusCode();
		                if(resCode==200){
		                	String strResult = EntityUtils.toString(res.getEntity());
		                	
		                	// Example: the reply "1M01" gives result 1 and stores "M01" unparsed
		                	// for the next screen. A first character that is not a digit throws
		                	// and is caught below.
		                	result = Integer.parseInt(strResult.substring(0, 1));
		                	Log.v("up_line", strResult);
		                	//得到machine資料
		                	if(result == 1){
		                		Log.v("up_line", "006");
		        		        //取得匯入的機台陣列
		                		uti._Prod_Machine_Array = strResult.substring(1, strResult.length());
		                		Log.v("up_line-1", "_Prod_Machine_Array:"+ uti._Prod_Machine_Array);
		        				// The activity is started from the worker thread as soon as the
		        				// list is stored.
		        				dialog.dismiss();		
		        				//Intent to generate machine activity
		        				Intent intent = new Intent();
		        				intent.setClass(prod_flow_select_ACtivity.this,Prod_Machine_Select_Activity.class); 	
		        				startActivity(intent); 
		                	}
		                	else{
		                		//得到machine資料出現錯誤
		                		Log.v("up_line", "007");
		                		runOnUiThread(new Runnable() {
								    public void run() {
											Log.v("up_line", "007-1"); 
					       					dialog.dismiss();
											Toast toast = Toast.makeText(prod_flow_select_ACtivity.this, 
													"取機台資料錯誤!!(Get_Machine)", Toast.LENGTH_LONG);
											toast.show();
											Log.v("up_line", "007-2"); 
		        					} 	
								});
		                	}
		                	dialog.dismiss();
		                }
					}catch( Exception e) {
						dialog.dismiss();
					}finally {
        				// The finally block always dismisses the dialog, so it closes on every
        				// path, including a non-200 status, which has no message.
        				dialog.dismiss();
    					Log.v("up_line", "005");
    					Log.v("up_line", uti._Prod_Machine_Array);
        			}
	        	} 	
	        }).start();

		 	}catch(Exception e){
		 		 dialog.dismiss();
		 	}finally {
				Log.v("up_line", "015");
			}  

	}
	
	
	//SetList
    protected void onRestart() { 
        // Android calls onResume right after onRestart, so on return the list is built twice.
        super.onRestart(); 
        if(getListView() != null){ 
            //有資料，所以重新建立
        	setupListView(); 
        }
        Operation_Show();
    } 


    @Override
    protected void onResume(){
    	
         super.onResume();
         if(getListView() != null){ 
             //有資料，所以重新建立
        	 setupListView(); 
         }
         Operation_Show();
         Uti uti = (Uti) getApplicationContext();       
         // Reset to 0 every time this screen comes to the front.
         uti._Uploaded = 0;
    }
}
