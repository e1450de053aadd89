/*
 * Collects a barcode, customer id, OK quantity and stock quantity for a ship-out record, and posts
 * them as a UTF-8 form to a server page. The barcode is typed in or filled by a scan that arrives
 * in onActivityResult. The add button runs Check_Upload_Barcode, which calls Upload_Barcode only
 * when the trimmed barcode is non-empty. Upload_Barcode shows a modal progress dialog, sends the
 * post on a new thread, and reads the first character of the reply as a result code. The outcome
 * text is stored in the shared Uti object's _Send_State and shown in the send-state label through
 * runOnUiThread, and onResume shows it again.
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

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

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

public class Prod_Shop_Out_Activity extends Activity implements View.OnClickListener {

	/**
	 * Input fields that the upload thread reads; setupViewComponent clears each one to an empty
	 * string.
	 */
	private EditText mso_ext_Barcode, mso_ext_OkQty,mso_ext_cust_Id,
			mso_ext_StockQty;
	/**
	 * mso_txt_opernation shows Uti._Prod_Operation; onCreate sets it and onResume sets it again.
	 */
	private TextView mso_txt_SendState, mso_txt_opernation;
	private Button mso_scan_button, mso_btnAdd, mso_btnhome;
	/**
	 * Created in Upload_Barcode and dismissed by whichever branch of the upload thread finishes;
	 * it is null until the first upload.
	 */
	ProgressDialog dialog = null;
	private Uri uri;
	/**
	 * Result code taken from the first character of the last server reply; the upload thread
	 * writes it.
	 */
	int result = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v("Prod_Shop_Out_Activity", "001");
		setContentView(R.layout.prod_shop_out);
		setupViewComponent();
		Log.v("Prod_Shop_Out_Activity", "001-1");
		Uti uti = (Uti) getApplicationContext();
		mso_txt_opernation.setText(uti._Prod_Operation);
		Log.v("Prod_Shop_Out_Activity", "010");
	}

	/** 实例化控件 */
	private void setupViewComponent() {
		Log.v("Prod_Shop_Out_Activity", "002");
		Log.v("Prod_Shop_Out_Activity", "002-1");
		mso_ext_Barcode = (EditText) findViewById(R.id.so_ext_Barcode);
		mso_ext_Barcode.setText("");
		
		Log.v("Prod_Shop_Out_Activity", "002-3");
		mso_ext_cust_Id = (EditText) findViewById(R.id.so_ext_cust_Id);
		mso_ext_cust_Id.setText("");
		
		Log.v("Prod_Shop_Out_Activity", "002-3-1");
		mso_ext_OkQty = (EditText) findViewById(R.id.so_ext_OkQty);
		mso_ext_OkQty.setText("");
		
		Log.v("Prod_Shop_Out_Activity", "002-3-2");
		mso_ext_StockQty = (EditText) findViewById(R.id.so_ext_StockQty);
		mso_ext_StockQty.setText("");
		

		Log.v("Prod_Shop_Out_Activity", "002-2");
		mso_txt_SendState = (TextView) findViewById(R.id.so_txt_SendState);
		mso_txt_SendState.setText("");

		Log.v("Prod_Shop_Out_Activity", "002-3");
		// This label is not cleared here because onCreate fills it as soon as setupViewComponent
		// returns.
		mso_txt_opernation = (TextView) findViewById(R.id.so_txt_opernation);

		Log.v("Prod_Shop_Out_Activity", "002-4");
		mso_scan_button = (Button) findViewById(R.id.so_scan_button);
		// All three buttons route to onClick, which dispatches on the view id.
		mso_scan_button.setOnClickListener(this);

		Log.v("Prod_Shop_Out_Activity", "002-5");
		mso_btnAdd = (Button) findViewById(R.id.so_btnAdd);
		mso_btnAdd.setOnClickListener(this);

		Log.v("Prod_Shop_Out_Activity", "002-6");
		mso_btnhome = (Button) findViewById(R.id.so_btnhome);
		mso_btnhome.setOnClickListener(this);

		Log.v("Prod_Shop_Out_Activity", "003");
	}

	/** 基本檢査 */
	private void Check_Upload_Barcode() {
		Uti application = (Uti) getApplicationContext();
		String strBarcode;

		strBarcode = mso_ext_Barcode.getText().toString().trim();
		Log.v("Prod_Shop_Out_Activity", "mso_ext_Barcode" + strBarcode);

		// For example, a barcode of three spaces trims to an empty string and shows the barcodeEmp
		// toast, so no request or dialog starts.
		if ("".equals(strBarcode.toString().trim())) {// 检查是否为空格
			Log.v("Prod_Shop_Out_Activity", "mlu_ext_Barcode Space= true");
			Toast.makeText(Prod_Shop_Out_Activity.this,
					getResources().getString(R.string.barcodeEmp),
					Toast.LENGTH_LONG).show();
		} else {
			Upload_Barcode();
		}
	}

	/** Upload the ship-out record in a background thread */
	public void Upload_Barcode() {
		// The last argument true makes the dialog indeterminate; it stays up until a branch in the
		// thread dismisses it.
		dialog = ProgressDialog.show(this, "", getResources().getString(
				R.string.OperationVerifi), true);
		try {
			new Thread(new Runnable() {
				public void run() {
					Uti application = (Uti) getApplicationContext();
					String strBarcode;
					String strCustId, strOK_Qty,StockQty, strUser_Id;

					// The fields are read when the worker thread runs, not at the moment the
					// button was pressed.
					strBarcode = mso_ext_Barcode.getText().toString().trim();
					strCustId = mso_ext_cust_Id.getText().toString().trim();
					strOK_Qty = mso_ext_OkQty.getText().toString().trim();
					StockQty = mso_ext_StockQty.getText().toString().trim();
					strUser_Id = application._UserID;
					// Reset first. On a non-200 reply nothing else sets it, so the state stays
					// empty.
					application._Send_State = "";
					Log.v("Prod_Shop_Out_Activity", "004");
					String url = "https://app.factory.example/prod_ship_out_v2.aspx";
					HttpPost httppost = new HttpPost(url);
					// Add your data
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					// These keys are the form field names the server page receives.
					params.add(new BasicNameValuePair("userid", strUser_Id));
					params.add(new BasicNameValuePair("custid", strCustId));
					params.add(new BasicNameValuePair("barcode_no", strBarcode));
					params.add(new BasicNameValuePair("OK_Qty", strOK_Qty));
					params.add(new BasicNameValuePair("Stock_Qty", StockQty));

					try {
						// With UTF-8, any non-ASCII characters in the ids or barcode are
						// percent-encoded as UTF-8 bytes.
						httppost.setEntity(new UrlEncodedFormEntity(params,
								HTTP.UTF_8));
						// 获取HttpClient对象
						HttpClient httpclient = new DefaultHttpClient();
						// 获取请求响应（客户端发送请求）
						HttpResponse response = httpclient.execute(httppost);

						// 显示状态信息
						if (response.getStatusLine().getStatusCode() == 200) {
							// Only a 200 reply is parsed; any other status just dismisses the
							// dialog and shows no message.
							String strResult = EntityUtils.toString(response
									.getEntity());
							// first character is the result code, the rest is the message
							result = Integer.parseInt(strResult.substring(0, 1));
							Log.v("Prod_Shop_Out_Activity", strResult);
							// Example: a reply of 1 gives result 1, and the label reads the
							// barcode followed by Send OK!. A reply of 0abc gives result 0, and
							// the label reads abc.
							if (result == 1) {
								Log.v("Prod_Shop_Out_Activity", "006");
								application._Send_State = strBarcode
										+ " Send OK!";
								Log.v("Prod_Shop_Out_Activity", "006-1");
								// Copied into a final local so the UI-thread runnable can capture
								// it.
								final String strRes = application._Send_State;
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Log.v("Prod_Shop_Out_Activity", "006-2");
										dialog.dismiss();
										Toast toast = Toast.makeText(
												Prod_Shop_Out_Activity.this,
												strRes, Toast.LENGTH_LONG);
										toast.show();
										Show_Send_State();
									}
								});
							} else {
								Log.v("Prod_Shop_Out_Activity", "007");
								// Any code other than 1 uses the rest of the reply as the message;
								// a one-character reply leaves an empty message.
								application._Send_State = strResult.substring(1,
										strResult.length());
								final String strRes = strResult.substring(1,
										strResult.length());
								runOnUiThread(new Runnable() {
									public void run() {
										Log.v("Prod_Shop_Out_Activity", "007-1");
										dialog.dismiss();
										Toast toast = Toast.makeText(
												Prod_Shop_Out_Activity.this,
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
						// The exception text becomes the visible state. For example, an empty body
						// makes substring(0, 1) throw, and a non-digit first character makes
						// parseInt throw.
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
			// This refreshes the operation and send-state labels right after the thread starts,
			// before the reply arrives.
			onResume();
		}
	}

	/** Show_Send_State */
	private void Show_Send_State() {
		// Copies the shared _Send_State into the label. The worker thread posts this call with
		// runOnUiThread because views may only be touched on the UI thread.
		Uti application = (Uti) getApplicationContext();
		mso_txt_SendState.setText(application._Send_State);
	}

	/** When page onResume */
	protected void onResume() {
		super.onResume();
		Uti application = (Uti) getApplicationContext();
		// Sets the shared _Uploaded value to 0 every time this screen resumes.
		application._Uploaded = 0;
		mso_txt_opernation.setText(application._Prod_Operation);

		Show_Send_State();

	}

	/** Button enent */
	public void onClick(View v) {
		Uti application = (Uti) getApplicationContext();
		Intent intent = new Intent();

		// The home case opens Main_Tab_Activity and finishes this screen, so going back does not
		// return here.
		switch (v.getId()) {
		case R.id.so_scan_button:
			Log.v("Prod_Shop_Out_Activity", "902:1 ");
			IntentIntegrator scanIntegrator = new IntentIntegrator(this);
			Log.v("Prod_Shop_Out_Activity", "902:2 ");
			// The scan result comes back through onActivityResult.
			scanIntegrator.initiateScan();
			Log.v("Prod_Shop_Out_Activity", "902:3 ");
			break;

		case R.id.so_btnAdd:
			Check_Upload_Barcode();
			break;

		case R.id.so_btnhome: {
			intent.setClass(Prod_Shop_Out_Activity.this, Main_Tab_Activity.class);
			startActivity(intent);
			Prod_Shop_Out_Activity.this.finish();
		}
			break;

		default:
			break;
		}
	}

	/** When Barcode Scan returns */
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// parseActivityResult returns null for results that are not from the scan request; that
		// case and a cancelled scan with null contents both show the toast.
		IntentResult scanningResult = IntentIntegrator.parseActivityResult(
				requestCode, resultCode, intent);
		if (scanningResult != null && scanningResult.getContents() != null) {
			String scanContent = scanningResult.getContents();
			scanningResult.getFormatName();

			Uti application = (Uti) getApplicationContext();
			// The scanned text is stored in the shared object even when empty, and then put in the
			// barcode field so that the next add uploads it.
			application._BarcodeNum = scanContent;
			if (!"".equals(scanContent)) {
				mso_ext_Barcode.setText(scanContent);
			} else {
				Toast toast = Toast.makeText(getApplicationContext(),
						"No scan data received!", 0);
				toast.show();
			}
		} else {
			Toast toast = Toast.makeText(getApplicationContext(),
					"No scan data received!", 0);
			toast.show();
		}
	}
}
