/*
 * Confirms a stock-check OK quantity for a barcode chosen on another screen. The barcode, product
 * id and starting quantity come from the shared Uti object, and only the quantity can be edited.
 * The add button checks that the shared barcode is non-empty, then Upload_Barcode posts the user
 * id, barcode and quantity as a UTF-8 form from a new thread behind a progress dialog. The first
 * character of the reply is the result code, and the outcome text goes to Uti._Send_State and then
 * into the send-state label via runOnUiThread. onResume only makes the base call, so the label
 * changes only after an upload.
 */
package com.minotro.steven;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class Prod_Stock_Check_Ok_Activity extends Activity implements
		View.OnClickListener {

	/**
	 * The only editable input; setupViewComponent prefills it from Uti._StockCheckOkQty.
	 */
	private EditText msco_ext_OkQty;
	/**
	 * The barcode and product labels are read-only copies of shared values, filled once in
	 * setupViewComponent.
	 */
	private TextView msco_txt_SendState, msco_txt_barcode, msco_txt_Prod_ID;
	private Button msco_btnAdd, msco_btnhome;
	/**
	 * Created in Upload_Barcode and dismissed by the upload thread's branches; it is null until
	 * the first upload.
	 */
	ProgressDialog dialog = null;
	private Uri uri;
	/**
	 * Result code taken from the first character of the last server reply, written on the worker
	 * thread.
	 */
	int result = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v("Prod_Stock_Check_Ok_Activity", "001");
		setContentView(R.layout.query_stock_check_ok);
		setupViewComponent();
		Log.v("Prod_Stock_Check_Ok_Activity", "001-1");
	}

	/** 实例化控件 */
	private void setupViewComponent() {
		Log.v("Prod_Stock_Check_Ok_Activity", "002");
		Uti application = (Uti) getApplicationContext();
		Log.v("Prod_Stock_Check_Ok_Activity", "002-1");
		msco_txt_barcode = (TextView) findViewById(R.id.sco_txt_barcode);
		// The upload reads this label, so the barcode sent is the one in the shared object when
		// the screen was built.
		msco_txt_barcode.setText(application._StockBarcodeNum);

		msco_txt_Prod_ID = (TextView) findViewById(R.id.sco_txt_Prod_ID);
		msco_txt_Prod_ID.setText(application._Qry_Prod_ID);

		msco_txt_SendState = (TextView) findViewById(R.id.sco_txt_SendState);
		msco_txt_SendState.setText("");

		Log.v("Prod_Stock_Check_Ok_Activity", "002-3-1");
		msco_ext_OkQty = (EditText) findViewById(R.id.sco_ext_OkQty);
		// The user may change this prefilled quantity before uploading; the trimmed text is what
		// gets sent.
		msco_ext_OkQty.setText(application._StockCheckOkQty);

		Log.v("Prod_Stock_Check_Ok_Activity", "002-5");
		msco_btnAdd = (Button) findViewById(R.id.sco_btnAdd);
		msco_btnAdd.setOnClickListener(this);

		Log.v("Prod_Stock_Check_Ok_Activity", "002-6");
		msco_btnhome = (Button) findViewById(R.id.sco_btnhome);
		msco_btnhome.setOnClickListener(this);

		Log.v("Prod_Stock_Check_Ok_Activity", "003");
	}

	/** 基本检查 */
	private void Check_Upload_Barcode() {
		Uti application = (Uti) getApplicationContext();
		String strBarcode;

		// The check reads the shared value directly, while the upload reads the label copied from
		// it. The two match unless the shared value changes after the screen is created.
		strBarcode = application._StockBarcodeNum;
		Log.v("Prod_Shop_Out_Activity", "mso_ext_Barcode" + strBarcode);

		// A blank or spaces-only barcode shows the barcodeEmp toast and starts no request.
		if ("".equals(strBarcode.toString().trim())) {// 检查是否为空格
			Log.v("Prod_Shop_Out_Activity", "mlu_ext_Barcode Space= true");
			Toast.makeText(Prod_Stock_Check_Ok_Activity.this,
					getResources().getString(R.string.barcodeEmp),
					Toast.LENGTH_LONG).show();
		} else {
			Upload_Barcode();
		}
	}

	/** Upload Barcode */
	public void Upload_Barcode() {
		// The indeterminate dialog stays until one of the thread's branches dismisses it.
		dialog = ProgressDialog.show(this, "", getResources().getString(
				R.string.OperationVerifi), true);
		try {
			new Thread(new Runnable() {
				public void run() {
					Uti application = (Uti) getApplicationContext();
					String strBarcode;
					String strOK_Qty, strUser_Id;

					strBarcode = msco_txt_barcode.getText().toString().trim();

					strOK_Qty = msco_ext_OkQty.getText().toString().trim();
					strUser_Id = application._UserID;
					// Reset before the request, so a non-200 reply leaves an empty state.
					application._Send_State = "";
					Log.v("Prod_Shop_Out_Activity", "004");
					String url = "http://app.factory.example/stock_ckeck_ok.aspx";
					HttpPost httppost = new HttpPost(url);
					// Add your data
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					// The form field names the server page receives; there is no customer or stock
					// quantity on this screen.
					params.add(new BasicNameValuePair("userid", strUser_Id));
					params.add(new BasicNameValuePair("barcode_no", strBarcode));
					params.add(new BasicNameValuePair("OK_Qty", strOK_Qty));

					try {
						httppost.setEntity(new UrlEncodedFormEntity(params,
								HTTP.UTF_8));
						// 获取HttpClient对象
						HttpClient httpclient = new DefaultHttpClient();
						// 获取请求响应（客户端发送请求）
						HttpResponse response = httpclient.execute(httppost);

						// 显示状态信息
						if (response.getStatusLine().getStatusCode() == 200) {
							// Only a 200 reply is parsed; any other status dismisses the dialog
							// without a message.
							String strResult = EntityUtils.toString(response
									.getEntity());
							// first character is the result code, the rest is the message
							result = Integer.parseInt(strResult.substring(0, 1));
							Log.v("Prod_Shop_Out_Activity", strResult);
							// Example: a reply of 1 shows the barcode followed by Send OK!, and a
							// reply of 2xyz shows xyz.
							if (result == 1) {
								Log.v("Prod_Shop_Out_Activity", "006");
								application._Send_State = strBarcode
										+ " Send OK!";
								Log.v("Prod_Shop_Out_Activity", "006-1");
								final String strRes = application._Send_State;
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Log.v("Prod_Shop_Out_Activity", "006-2");
										dialog.dismiss();
										Toast toast = Toast.makeText(
												Prod_Stock_Check_Ok_Activity.this,
												strRes, Toast.LENGTH_LONG);
										toast.show();
										Show_Send_State();
									}
								});
							} else {
								Log.v("Prod_Shop_Out_Activity", "007");
								// Any code other than 1 uses the rest of the reply as the message;
								// a one-character reply leaves it empty.
								application._Send_State = strResult.substring(1,
										strResult.length());
								final String strRes = strResult.substring(1,
										strResult.length());
								runOnUiThread(new Runnable() {
									public void run() {
										Log.v("Prod_Shop_Out_Activity", "007-1");
										dialog.dismiss();
										Toast toast = Toast.makeText(
												Prod_Stock_Check_Ok_Activity.this,
												strRes, Toast.LENGTH_LONG);
										toast.show();
										Log.v("Prod_Shop_Out_Activity", "007-2");
										Show_Send_State();
									}
								});

							}
							dialog.dismiss();
						} else {
							dialog.dismiss();
						}
					} catch (Exception e) {
						// The exception text is shown as the state. For example, an empty body
						// fails at substring(0, 1) and a non-digit first character fails in
						// parseInt.
						application._Send_State = e.toString();
						runOnUiThread(new Runnable() {
							public void run() { Show_Send_State(); }
						});
						dialog.dismiss();
					} finally {
						Log.v("Prod_Shop_Out_Activity", "005");
					}
				}
			}).start();
		} catch (Exception e) {
			dialog.dismiss();
		} finally {
			Log.v("Prod_Shop_Out_Activity", "015");
			// Here onResume runs only the base lifecycle call, so it does not refresh the
			// send-state label.
			onResume();
		}
	}

	/** Show_Send_State */
	private void Show_Send_State() {
		Uti application = (Uti) getApplicationContext();
		// Shows the shared _Send_State. It is called only from runnables posted to the UI thread.
		msco_txt_SendState.setText(application._Send_State);
	}

	/** When page onResume */
	protected void onResume() {
		super.onResume();

	}

	/** Button Click */
	public void onClick(View v) {
		Uti application = (Uti) getApplicationContext();
		Intent intent = new Intent();

		// The home case opens Main_Tab_Activity and finishes this screen, so going back does not
		// return here.
		switch (v.getId()) {

		case R.id.sco_btnAdd:
			Check_Upload_Barcode();
			break;

		case R.id.sco_btnhome: {
			intent.setClass(Prod_Stock_Check_Ok_Activity.this,
					Main_Tab_Activity.class);
			startActivity(intent);
			Prod_Stock_Check_Ok_Activity.this.finish();
		}
			break;

		default:
			break;
		}
	}

}
