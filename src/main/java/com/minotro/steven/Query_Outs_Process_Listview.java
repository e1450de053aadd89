/*
 * Lists outsourced-process records and offers a context menu on each row. setupListView parses
 * uti._Qry_Process_array, a bracketed list of comma-separated, pipe-delimited records, into row
 * maps for the adapter and also into four parallel arrays (barcode, product ID, two quantities)
 * kept in row order. Qry_BarcodeNum_Show picks the header text from the shared flow, outsourcing
 * customer and process fields. The context-menu callbacks read array_barcode by row position, so
 * those arrays must be rebuilt whenever mList is.
 */
package com.minotro.steven;

import android.app.Activity;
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

public class Query_Outs_Process_Listview extends Activity

{

	// 建立LisView物件
	ListView list_ps_barcode;

	// 整理資料
	List<Map<String, Object>> mList;

	// 其餘參數
	String sBarcodeNum;

	/**
	 * These lists collect per-row values during parsing and are copied into the arrays below once
	 * the loop ends; index i in each matches list row i.
	 */
	private List<String> list_bc;
	private List<String> list_sch_qty;
	private List<String> list_ok_qty;
	private List<String> list_prod_id;
	private String array_barcode[];
	private String array_sch_qty[];
	private String array_ok_qty[];
	private String array_prod_id[];

	// 設定畫面並初始化列表
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query_process_list);

		// 告訴系統list_ps_barcode中列表物件資料的內容

		list_ps_barcode = (ListView) findViewById(R.id.list_ps_barcode);

		// 呼叫listview物件的方法
		setupListView();
		Qry_BarcodeNum_Show();

	}

	/**
	 * 初始化listview
	 */
	private void setupListView() {

		Uti uti = (Uti) getApplicationContext();

		try {

			list_bc = new ArrayList<String>();

			String Barcode_input = uti._Qry_Process_array;

			Log.i("QBLA-2000", Barcode_input);

			// For example "[B1|M1|P1|N1|10|memo|C1|D1]" strips to one record of eight fields.
			String StringArray[] = Barcode_input.substring(1,
					Barcode_input.length() - 1).split(",");

			if (StringArray.length == 0)

				finish();

			list_bc = new ArrayList<String>();
			list_bc.clear();
			list_sch_qty = new ArrayList<String>();
			list_sch_qty.clear();
			list_ok_qty = new ArrayList<String>();
			list_ok_qty.clear();
			list_prod_id = new ArrayList<String>();
			list_prod_id.clear();

			mList = new ArrayList<Map<String, Object>>();

			// 產品資訊切割
			for (int i3 = 0; i3 < StringArray.length; i3++) {

				Map<String, Object> item = new HashMap<String, Object>();

				String str_prod = StringArray[i3];

				Log.i("QOPL-2001", str_prod);

				// Each record needs at least eight pipe-separated fields, indexes 0 to 7; a
				// shorter one throws and the catch below drops the whole list. Field 0 is labelled
				// as a manufacturing order number for the 壓鑄 flow and as a barcode otherwise, but
				// it goes into list_bc either way.
				String[] listprod = str_prod.substring(0, str_prod.length())
						.split("\\|");
				// 壓鑄顯示製造單號，其餘顯示條碼
				if ("壓鑄".equals(uti._Prod_Flow)
						|| "A - 壓鑄".equals(uti._Qry_Outs_Process_ID)) {
					// 生產單號
					item.put("txtView_Bar_code", "製造單號：" + listprod[0]);
				} else {
					// 條碼
					item.put("txtView_Bar_code", "條碼：" + listprod[0]);
				}
				// 機台
				item.put("txtView_Machine_No", "機台：" + listprod[1]);
				// 產品編號
				item.put("txtView_Product_ID", listprod[2]);
				// 產品名稱
				item.put("txtView_Product_name", listprod[3]);
				// 排程數量
				item.put("txtView_Qty", "排程數量：" + listprod[4]);
				// 備註
				item.put("txtView_Memo", "備　　註：" + listprod[5]);
				// 委外廠商
				item.put("txtView_Cust", "委外廠商：" + listprod[6]);
				// 預交日期
				item.put("txtView_Date", "預交日期：" + listprod[7]);

				// Appending to mList and the parallel lists in the same pass keeps position i
				// aligned across all of them.
				mList.add(item);

				list_bc.add(listprod[0]);
				list_prod_id.add(listprod[2]);
				list_sch_qty.add(listprod[4]);
				list_ok_qty.add(listprod[4]);

				Log.i("QOPL-2003", "2003");

			}

			// Each array is sized to its list, so toArray fills it in list order.
			array_barcode = new String[list_bc.size()];
			list_bc.toArray(array_barcode);
			array_sch_qty = new String[list_sch_qty.size()];
			list_sch_qty.toArray(array_sch_qty);
			array_ok_qty = new String[list_ok_qty.size()];
			list_ok_qty.toArray(array_ok_qty);
			array_prod_id = new String[list_prod_id.size()];
			list_prod_id.toArray(array_prod_id);

			// 建立Adapter，透過SimpleAdapter類別來指定內容
			SimpleAdapter adapter = new SimpleAdapter(// 設定ListVIew要放到那個JAVA中，通常是this
					Query_Outs_Process_Listview.this,
					// 資料來源
					mList,
					// 每一列的版面
					R.layout.query_ours_proc_listview,
					// 設定Hashmap中的資料,要對應到哪些field name物件
					new String[] { "txtView_Bar_code", "txtView_Machine_No",
							"txtView_Product_ID", "txtView_Product_name",
							"txtView_Qty", "txtView_Cust", "txtView_Date" },
					// 設定FieldName
					// android XML檔案中的元件，對應到query_ours_proc_listview.xml中的物件
					new int[] { R.id.txtView_Bar_code, R.id.txtView_Machine_No,
							R.id.txtView_Product_ID, R.id.txtView_Product_name,
							R.id.txtView_Qty, R.id.txtView_Cust,
							R.id.txtView_Date });

			// After the adapter is set, registering the list for a context menu makes a long press
			// on a row call onCreateContextMenu with that row's position.
			list_ps_barcode.setAdapter(adapter);

			// 註冊ContextMenu 離控制項
			// Activity必须实现CreateContextMenu回调方法来填充ContextMenu項目
			registerForContextMenu(list_ps_barcode);

		} catch (Exception ex)

		{

			Log.i("QBLA-2044", ex.getMessage());
		}

	}

	private void Qry_BarcodeNum_Show() {

		Uti uti = (Uti) getApplicationContext();

		// The header uses _Prod_Flow if its check passes, else _Qry_Outs_Cust_ID, else falls back
		// to _Qry_Outs_Process_ID.
		TextView mtextView_process = (TextView) findViewById(R.id.textView_process);
		// 產品流程顯示
		if (uti._Prod_Flow != "") {
			// 產品流程顯示
			mtextView_process.setText("製程：" + uti._Prod_Flow);
		} else if (uti._Qry_Outs_Cust_ID != "") {
			// 委外廠商顯示
			mtextView_process.setText("委外廠商：" + uti._Qry_Outs_Cust_ID);
		} else {
			// 委外製程顯示
			mtextView_process.setText("製程：委外 - " + uti._Qry_Outs_Process_ID);
		}

		// 登出時，立即關閉此程式，不需要在使用者按下 返回鍵 才關閉
		if ("".equals(uti._UserID)) {
			finish();
			// System.exit ends the whole process, so every open screen of the app closes, not just
			// this one.
			System.exit(0);
		} // 結束if判斷登出，立即關閉。

	}

	// 实现CreateContextMenu回调方法

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {

		int m;

		if (v.getId() == R.id.list_ps_barcode) {

			Log.i("QBLA_2000", "menu-001");

			// The cast holds because the menu was registered on an AdapterView, which supplies
			// AdapterContextMenuInfo.
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

			Log.i("QBLA_2000", "menu-002");

			// info.position is the row index, valid because array_barcode follows mList order.
			menu.setHeaderTitle("條碼：" + array_barcode[info.position]);

			Log.i("QBLA_2000", "menu-003");

			String[] menuItems = getResources().getStringArray(
					R.array.stock_check_menu);

			for (m = 0; m < menuItems.length; m++) {

				// Each item's ID and order are its index in stock_check_menu, which
				// onContextItemSelected uses to map the ID back to a name.
				menu.add(Menu.NONE, m, m, menuItems[m]);
			}
		} // end of if
	}

	// 当使用者点选ContextMenu時触发本回调方法

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();

		// The item ID equals the string array index assigned in onCreateContextMenu, and
		// info.position picks the row's barcode from array_barcode.
		int menuItemIndex = item.getItemId();

		String[] menuItems = getResources().getStringArray(
				R.array.stock_check_menu);

		String menuItemName = menuItems[menuItemIndex];
		String sel_BarcodeNum = array_barcode[info.position];

		switch (menuItemIndex) {
		}

		// Returning true marks the selection as handled.
		return true;

	}

	// 刪除條碼
	private void Delete_Barcode(String BarcodeNum) {

	}// Delete_Barcode

}
