/*
 * Shows the machines in the shared _Prod_Machine_Array string as a tappable list and, on a tap,
 * saves the first two characters of the chosen entry as the current machine before opening
 * Prod_Line_Up_Activity. The list and the header line are rebuilt in onCreate, onRestart and
 * onResume, so they reflect whatever the shared Uti fields hold when the screen comes back to the
 * front. An empty user id closes the activity and exits the process.
 */
package com.minotro.steven;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Prod_Machine_Select_Activity extends ListActivity {
	 /**
	  * One map per row, with keys imgView (a drawable id) and txtView (the machine text) that
	  * match the keys given to SimpleAdapter.
	  */
	 List< Map<String, Object> > mList;
	 
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
		   super.onCreate(savedInstanceState);
		   setContentView(R.layout.prod_machine_select);
		   setupListView();
		   Operation_Show();
	      }
    
	 //設定listView
	  private void setupListView() { 
		   Uti about=(Uti)getApplicationContext();
		   String Prod_Opernation=about._Prod_Operation.trim(); 
		   Log.v("prod_machine_select",Prod_Opernation);
		   try{ String machine_input=about._Prod_Machine_Array;
		     	// Drops the surrounding brackets, e.g. "[A1,B2]" becomes "A1,B2".
		     	machine_input = machine_input.substring(1, machine_input.length()-1);
		     	
		     	//將字串透過逗點分離，並放到陣列列表中。
		     	String[] listFromResource=machine_input.split(",");
		     	// finish() only schedules closing; the loop below still runs and, because
		     	// splitting an empty string yields one empty item, adds one blank row.
		     	if(machine_input.length()==0){finish();}
		     	mList = new ArrayList< Map<String, Object> >(); 
		     	for(int i=0;i<listFromResource.length; i++){ 
		         		Map<String, Object> item = new HashMap<String, Object>(); 
		         		item.put("imgView", R.drawable.icon_right);//傳入要放入圖片的id位置 
		         		item.put("txtView", listFromResource[i]);//傳入要放入文字的字串 
		         		mList.add(item); 
		         		Log.i("machine_input","2001");   
		          }	// End for	  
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
	   catch(Exception ex) {
		   Log.i("machine_input",ex.getMessage()); 
           }
	  }
	  
	//為ListView繫結監聽器，用於獲取用戶選中列表項  
    AdapterView.OnItemClickListener listviewOnItemClkLis=
    	     new AdapterView.OnItemClickListener(){ 
         public void onItemClick(AdapterView<?> parent, View view, 
                 int position, long id) {
         	Uti about=(Uti)getApplicationContext();
         	Intent intent = new Intent();
           	TextView tv = (TextView) view.findViewById(R.id.txtView);
		           // Keeps only the first two characters, e.g. "A1-x" becomes "A1"; an entry
		           // shorter than two characters throws here, outside any catch.
		           about._Prod_Machine=tv.getText().toString().substring(0, 2);
		       
		           //設定要呼叫的Activity
		           intent.setClass(Prod_Machine_Select_Activity.this, Prod_Line_Up_Activity.class);
		           //啟動intent裡指定的Activity
		           startActivity(intent);
         }
      };
	  private void Operation_Show()//製程作業資訊
	  { Uti about=(Uti)getApplicationContext();
		  //製程作業資訊=====
	    TextView mtextView_flower = (TextView) this.findViewById(R.id.textView_flower);
	    // Shows the process followed by the operation inside parentheses after a colon, e.g.
	    // "：(CNC" plus the operation text plus ")".
	    mtextView_flower.setText ("："+"("+about._Prod_Flow+about._Prod_Operation+")");
	    if ("".equals(about._UserID))
	    {finish();
	     // System.exit ends the whole process, not just this activity.
	     System.exit(0); }
	 	//製程作業資訊==== End
	  }
	  @Override
	  protected void onRestart()//重新發動
	  {super.onRestart();
	   if (getListView() != null) { // 功能表已建立
	        // Rebuilds the rows from the current shared array and reattaches the adapter and click
	        // listener.
	        setupListView();      // 放入資料
	   }
		Operation_Show();//製程作業資訊
	  }
	
	  @Override
	  protected void onResume() //從其他Activity中回復
	  {super.onResume();
       if (getListView() != null) { // 功能表已建立
           setupListView();      // 放入資料
       }
       Operation_Show();//
       Uti about=(Uti)getApplicationContext();
       // Reset every time this screen returns to the front.
       about._Uploaded=0;//初始為未上傳狀態
	  }
    
}
