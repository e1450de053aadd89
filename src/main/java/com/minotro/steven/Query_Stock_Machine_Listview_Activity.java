/*
 * Lists the stock locations held as a bracketed, comma-separated string in the shared Uti object
 * and fetches a location's stock data when it is tapped. A tap stores the first three characters
 * or fewer of the row text as uti._Prod_Stock. get_stock_data then shows a progress dialog and
 * posts the user ID and that code from a background thread. A reply starting with 1 has its
 * remainder saved in uti._Prod_Stock_Array and opens the barcode list activity; any other reply
 * shows an error toast.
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
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class Query_Stock_Machine_Listview_Activity extends ListActivity {
	// 宣告List變數
	List<Map<String, Object>> mList;

	// 宣告進度條
	ProgressDialog dialog = null;

	// 回傳結果
	int result = 0;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.query_customer_select);  
		setupListView();  
		Operation_Show(); 
    }
    
	private void setupListView() {
		// 取得UTI物件
		Uti uti = (Uti) this.getApplicationContext(); 

		// 將文件轉成字串的陣列
		try { 	
			// 將倉儲的陣列排除第一個中括號, 以[,]分隔
			String customer_input = uti._Prod_Machine_Array;
			// Uses the "[a,b,c]" format: the outer brackets are dropped and each comma-separated
			// piece becomes one row. Input shorter than two characters throws and is only logged.
			String[] listFromResource = customer_input.substring(1, customer_input.length() - 1).split(",");
			
			// 如果陣列的長度等於零的時候，就結束程式
			if(listFromResource.length == 0){
				// 結束程式
				finish();
			}

			// 初始化List的陣列
			mList = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < listFromResource.length; i++) {
				Map<String, Object> item = new HashMap<String, Object>();
				item.put("imgView", R.drawable.icon_right); // 加入圖片
				item.put("txtView", listFromResource[i]); // 加入文件中每一行的文字
				mList.add(item);
				Log.i("Query_Customer_Listview_Activity", "2001");
			}

			SimpleAdapter adapter = new SimpleAdapter(this, mList,
					R.layout.setting_listview, new String[] { "imgView",
							"txtView" }, new int[] { R.id.imgView, R.id.txtView });
			
			setListAdapter(adapter);
			ListView listview = getListView();
			// Filtering can hide rows. The click handler reads the tapped view's text instead of
			// using the position, so it still gets the right row.
			listview.setTextFilterEnabled(true);
			// 設置按下的事件
			listview.setOnItemClickListener(listviewOnItemClkLis);
			
		} catch (Exception e) {
			
			Log.i("Query_Customer_Listview_Activity", e.getMessage());
			
		}			
	} 
	
	// 倉儲的selected清單
	AdapterView.OnItemClickListener listviewOnItemClkLis = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// 取得uti的物件
			Uti uti = (Uti) getApplicationContext();
			Intent intent = new Intent();
			TextView tv = (TextView) view.findViewById(R.id.txtView);
			// Math.min keeps substring in range for short rows: "A01 Main" gives "A01", and "B2"
			// stays "B2".
			uti._Prod_Stock = tv.getText().toString().substring(0, Math.min(3, tv.length())); // 儲存倉儲代碼
			Log.v("Query_Customer_Listview_Activity", uti._Qry_Cust_ID);

			// 查詢倉儲庫存資料
			get_stock_data();

			Log.v("Query_Customer_Listview_Activity", "QCL-001");
		}
	};

	private void Operation_Show() {
		// 取得UTI物件
		Uti uti = (Uti) this.getApplicationContext();		

		TextView mtextView_flower = (TextView) findViewById(R.id.textView_flower); //螢幕上要show出來的
		mtextView_flower.setText("庫存查詢(倉儲)");
		
		//判斷是否有登入
		if("".equals(uti._UserID)){
			// 結束程式
			finish();
			System.exit(0);			
		}    	    	
	}
	
	public void get_stock_data() {
		
		// The dialog is shown before the thread starts. The outer try covers only creating and
		// starting the thread; failures during the request reach the inner catch, which dismisses
		// the dialog.
		dialog = ProgressDialog.show(this, "", getResources().getString(R.string.GetStockData),
				true);
		
		try {

			// The HTTP call runs off the main thread, because Android does not allow network
			// access there. Results reach the rest of the app only through Uti fields and the
			// activity started on success.
			new Thread(new Runnable() {
				public void run() {

					// 取得UTI物件
					Uti uti = (Uti) getApplicationContext();
					String strUser_Id = uti._UserID;
					String strMachine = uti._Prod_Stock; // 倉儲代碼
					// Reset to an empty bracketed list first, so a failed or rejected request
					// leaves no data from an earlier location.
					uti._Prod_Stock_Array = "[]";
					
                    Log.v("Query_Customer_Listview_Activity","004");

					// 連接到這個 URL 上
					String url = "http://app.example/get_stock_machine_data.aspx";

					HttpPost httppost = new HttpPost(url);

					List<NameValuePair> params = new ArrayList<NameValuePair>();
					// 加入參數
					params.add(new BasicNameValuePair("userid", strUser_Id));
					params.add(new BasicNameValuePair("machine", strMachine));

					try {
						// 準備要上傳伺服器的資料物件 params
						HttpEntity entity = new UrlEncodedFormEntity(params,
								HTTP.UTF_8);
						httppost.setEntity(entity);

						// 取得 HttpResponse
						DefaultHttpClient httpclient = new DefaultHttpClient();
						HttpResponse res = httpclient.execute(httppost);

						// 若狀態碼為 200 ok
						if (res.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

							// 取出回應字串
							String strResult = EntityUtils.toString(res.getEntity());

							// The first character of the reply is a status digit. An empty reply
							// or a non-digit there throws, and the inner catch dismisses the
							// dialog.
							result = Integer.parseInt(strResult.substring(0, 1));
							Log.v("Query_Customer_Listview_Activity",
									strResult);
							// Logs at most the last ten characters; Math.max keeps the start index
							// at zero for short replies.
							Log.v("Query_Customer_Listview_Activity",
									strResult.substring(Math.max(0, strResult.length() - 10), strResult.length()));

							// 當回復是成功的時候
							if (result == 1) {
								Log.v("Query_Customer_Listview_Activity", "006");
								// ==========================================================
								// ==========================================================
								uti._Prod_Stock_Array = strResult.substring(1,strResult.length());
								Log.v("Query_Customer_Listview_Activity", "006-1");
								Log.v("Query_Customer_Listview_Activity",
										uti._Qry_Prod_array);

								dialog.dismiss();

								// 開啟列表
								Intent intent = new Intent();
								intent.setClass(
										Query_Stock_Machine_Listview_Activity.this,
										Query_Stock_Barcode_Listview_Activity.class);

								startActivity(intent);

								Log.v("Query_Customer_Listview_Activity",
										"006-2");
							} else {

								Log.v("Query_Customer_Listview_Activity", "007");
								// A Toast needs a thread with a Looper, so the error message is
								// posted to the UI thread instead of being made here.
								runOnUiThread(new Runnable() {
									public void run() {
										Log.v("Query_Customer_Listview_Activity",
												"007-1");

										// 停止進度條
										dialog.dismiss();

										// 顯示回應結果
										Toast toast = Toast
												.makeText(
														Query_Stock_Machine_Listview_Activity.this,
														"取倉儲庫存資料錯誤!!",
														Toast.LENGTH_LONG);
										toast.show();

										Log.v("Query_Customer_Listview_Activity",
												"007-2");
									}
								});
							}
							dialog.dismiss();
						} else {
							dialog.dismiss();
						}
					} catch (Exception e) {
						// 停止進度條
						dialog.dismiss();

					} finally {
						Log.v("Query_Customer_Listview_Activity", "005");
					}
				}
			}).start();
		} catch (Exception e) {
			// 停止進度條
			dialog.dismiss();

		} finally {
			Log.v("Query_Customer_Listview_Activity", "015");
		}
	}

	
	@Override 
	protected void onRestart() { 
		super.onRestart(); 
		if (getListView() != null) { 
			setupListView(); 
		} 
		Operation_Show();
	}

	/**
	 * onResume also runs after onCreate and onRestart. The list is therefore rebuilt from the
	 * current Uti string and the login check repeated each time the screen comes to the front.
	 * _Uploaded is reset to 0 each time as well.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (getListView() != null) {
			setupListView();
		}
		Operation_Show();

		// 上傳狀態設為未上傳
		((Uti)this.getApplicationContext())._Uploaded = 0;
	}
	
}
