/*
 * Shows the barcode records held in the shared Uti application object as a list and lets the user
 * long-press a row to choose a stock-check action. onCreate builds the rows from
 * uti._Qry_Barcode_array, shows uti._Qry_BarcodeNum, and closes the app when no user is logged in.
 * Building the rows also fills four parallel arrays in row order. The context menu reads those
 * arrays by the pressed position and copies that row's barcode, OK quantity and product ID into
 * Uti before any menu item runs.
 */
package com.minotro.steven;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Query_Stock_Check_Barcode_Listview_Activity extends Activity {
	ListView list_barcode; // 條碼清單
	String sBarcodeNum;// 條碼變數
	List<Map<String, Object>> mList;
	/**
	 * Parallel arrays with one entry per list row, in display order. setupListView rebuilds them
	 * from the List fields below, and onCreateContextMenu indexes them by adapter position.
	 */
	private String[] array_barcode;
	private String[] array_ok_qty;
	private String[] array_sch_qty;
	private String[] array_prod_id;
	private List<String> list_bc;
	private List<String> list_ok_qty;
	private List<String> list_sch_qty;
	private List<String> list_prod_id;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.query_barcode_list);
		list_barcode = (ListView) findViewById(R.id.list_barcode); // 連結條碼查詢清單
		setupListView();
		Qry_BarcodeNum_Show();
	}

	private void setupListView() {
		// ===============================================================================================
		// 取得UTI物件
		Uti uti = (Uti) this.getApplicationContext();

		// 將文件轉成字串的陣列
		try {

			list_bc = new ArrayList<String>();
			// 將條碼查詢的陣列排除第一個中括號, 以[,]分隔 條碼
			String Barcode_input = uti._Qry_Barcode_array;
			// Expects the form "[row,row,...]". The first and last characters are dropped and the
			// rest is cut at commas, so "[a|b,c|d]" gives "a|b" and "c|d". Input shorter than two
			// characters throws here, and the catch below only logs it.
			String[] listFromResource = Barcode_input.substring(1,
					Barcode_input.length() - 1).split(",");
			Log.i("QBLA-2000", Barcode_input);

			// 如果陣列的長度等於零的時候，就結束程式
			if (listFromResource.length == 0) {
				// 結束程式
				finish();
			}

			// 初始化List的陣列
			list_bc = new ArrayList<String>();
			list_bc.clear();
			list_sch_qty = new ArrayList<String>();
			list_sch_qty.clear();
			list_ok_qty = new ArrayList<String>();
			list_ok_qty.clear();
			list_prod_id = new ArrayList<String>();
			list_prod_id.clear();

			mList = new ArrayList<Map<String, Object>>();

			// Each row needs at least 13 fields separated by '|'. Index 0 is the barcode, 6 the
			// product ID, 8 the scheduled quantity and 9 the OK quantity. String.split drops
			// trailing empty fields, so a row whose memo is empty yields 12 parts and index 12
			// throws. That stops the loop, and the adapter is never set.
			for (int i = 0; i < listFromResource.length; i++) {

				Map<String, Object> item = new HashMap<String, Object>();
				String str_prod = listFromResource[i];
				Log.i("QBLA-2001", str_prod);
				// 每筆資料以[|]分隔欄位
				String[] listprod = str_prod.substring(0, str_prod.length())
						.split("\\|");
				item.put("txtView_Bar_code","條　　碼：" + listprod[0]);
				item.put("txtView_Process","製　　程：" + listprod[1]);
				item.put("txtView_Prod_No", "製造單號：" + listprod[2]);
				item.put("txtView_Machine_No", "機　　台：" + listprod[3]);
				item.put("txtView_Mold_No", "模具編號：" + listprod[4]);
				item.put("txtView_Proc_stage", "加工階段：" + listprod[5]);
				item.put("txtView_Product_ID", listprod[6]);
				item.put("txtView_Product_name", listprod[7]);
				item.put("txtView_sch_Qty", "排程數量：" + listprod[8]);
				item.put("txtView_OK_Qty", "OK  數量：" + listprod[9]);
				item.put("txtView_Prod_stage", "生產階段：" + listprod[10]);
				item.put("txtView_Closed", "排程結案：" + listprod[11]);
				item.put("txtView_Memo", "備　　註：" + listprod[12]);
				mList.add(item);

				// The four lists are appended together for every row, so they stay the same length
				// and index i matches row i of mList.
				list_bc.add(listprod[0]);
				list_prod_id.add(listprod[6]);
				list_sch_qty.add(listprod[8]);
				list_ok_qty.add(listprod[9]);
				Log.i("QBLA-2003", "2003");
			}

			// 轉成字串陣列
			array_barcode = new String[list_bc.size()];
			list_bc.toArray(array_barcode);

			array_sch_qty = new String[list_bc.size()];
			list_sch_qty.toArray(array_sch_qty);

			array_ok_qty = new String[list_bc.size()];
			list_ok_qty.toArray(array_ok_qty);

			array_prod_id = new String[list_bc.size()];
			list_prod_id.toArray(array_prod_id);

			// 陣列轉換成xml的adapter
			SimpleAdapter adapter = new SimpleAdapter(this, mList,
					R.layout.query_barcode_listview, new String[] {
							"txtView_Bar_code", "txtView_Process",
							"txtView_Prod_No", "txtView_Machine_No",
							"txtView_Mold_No", "txtView_Proc_stage",
							"txtView_Product_ID", "txtView_Product_name",
							"txtView_sch_Qty", "txtView_OK_Qty",
							"txtView_Prod_stage", "txtView_Closed",
							"txtView_Memo" }, new int[] {
							R.id.txtView_Bar_code, R.id.txtView_Process,
							R.id.txtView_Prod_No, R.id.txtView_Machine_No,
							R.id.txtView_Mold_No, R.id.txtView_Proc_stage,
							R.id.txtView_Product_ID, R.id.txtView_Product_name,
							R.id.txtView_sch_Qty, R.id.txtView_OK_Qty,
							R.id.txtView_Prod_stage, R.id.txtView_Closed,
							R.id.txtView_Memo });

			list_barcode.setAdapter(adapter);
			// Registering the list makes a long press call onCreateContextMenu with the pressed
			// row's position.
			registerForContextMenu(list_barcode);

		} catch (Exception e) {

			Log.i("QBLA-2044", e.getMessage());

		}
	}

	private void Qry_BarcodeNum_Show() {
		// 取得UTI物件
		Uti uti = (Uti) this.getApplicationContext();

		TextView mtextView_barcode = (TextView) findViewById(R.id.textView_barcode);
		mtextView_barcode.setText(uti._Qry_BarcodeNum);

		// 判斷是否有登入
		if ("".equals(uti._UserID)) {
			// 結束程式
			finish();
			// With no logged-in user, the activity is finished and the process is ended at once.
			System.exit(0);
		}
	}

	/* 選單欄位onCreateContextMenu */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {

		// 選單要綁定條碼列表
		if (v.getId() == R.id.list_barcode) {
			Log.i("QBLA_2000", "menu-001");
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

			// The pressed row's values are written to Uti when the menu opens, not when an item is
			// chosen, so the next step sees the long-pressed row. info.position is the adapter
			// index and matches the parallel arrays.
			Log.i("QBLA_2000", "menu-002");
			// 取得uti物件
			Uti uti = (Uti) this.getApplicationContext();

			// 存入取得點擊到條碼
			uti._StockBarcodeNum = array_barcode[info.position]; // 存條碼
			uti._StockCheckOkQty = array_ok_qty[info.position]; // 存OK數量
			uti._Qry_Prod_ID = array_prod_id[info.position]; // 存Product
																	// ID

			// 將選單的標題設置成Barcode
			menu.setHeaderTitle("條碼：" + array_barcode[info.position]);

			Log.i("QBLA_2000", "menu-003");

			String[] menuItems = getResources().getStringArray(
					R.array.stock_check_menu);
			// Item ids are the indices into R.array.stock_check_menu, and onContextItemSelected
			// switches on them.
			for (int i = 0; i < menuItems.length; i++) {
				menu.add(Menu.NONE, i, i, menuItems[i]);
			}
		}
	}

	/* 選擇選單ContextItemSelected */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		int menuItemIndex = item.getItemId();

		Log.i("QBLA_2000", "menu-004");
		String[] menuItems = getResources().getStringArray(
				R.array.stock_check_menu);
		Log.i("QBLA_2000", "menu-005");

		Intent intent = new Intent();

		// 判斷選項做動作
		switch (menuItemIndex) {

		// Only id 0 starts another activity. Other ids do nothing, and true is returned for every
		// id.
		case 0: // OK檢
			Log.i("QBLA_2000", "menu-008");
			intent.setClass(Query_Stock_Check_Barcode_Listview_Activity.this,
					Prod_Stock_Check_Ok_Activity.class);

			Log.i("QBLA_2000", "menu-009");
			startActivity(intent);

			Log.i("QBLA_2000", "menu-020");
			break;
		default:
			break;
		}
		return true;
	}

}
