/*
 * Sends a scanned or typed barcode to the server in one of two modes, chosen by
 * uti._Prod_Operation, and shows the server's reply. onCreate builds the header from the shared
 * Uti fields. The add button runs Check_Upload_Barcode, which rejects a blank barcode and
 * otherwise calls Upload_Stock for the stock operation or Upload_Barcode for every other one. Both
 * upload methods show a progress dialog, post a UTF-8 form from a background thread, parse a reply
 * whose first character is a status digit, and report through runOnUiThread and uti._Send_State,
 * which Show_Send_State copies into the label. Scanning goes through the ZXing IntentIntegrator
 * and returns in onActivityResult.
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
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Acts as the click listener for its own three buttons and dispatches them by view id.
 */
public class Prod_Line_Up_Activity extends Activity implements View.OnClickListener {
	private Button mlu_scan_button;
	private Button mlu_btnAdd;
	private Button mlu_btnhome;
	private EditText mlu_ext_Barcode;
	private TextView mlu_txt_SendState;
	private TextView mlu_txt_flower;
	private Uri uri;

    /**
     * Set on the UI thread by whichever upload method runs; both worker threads and their UI
     * callbacks dismiss it.
     */
    ProgressDialog dialog = null;
    /**
     * Holds the status digit of the latest 200 reply from either upload path, written on the
     * worker thread.
     */
    int result=0;
	
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Log.v("up_line", "001");
		
		// The layout must be set before setupViewComponent, since findViewById searches the
		// current content view.
		this.setContentView(R.layout.prod_line_up);
	
		setupViewComponent();

		Log.v("up_line", "001-1");
		
		Uti uti = (Uti) this.getApplicationContext();
		
		// The header depends on the mode. For the stock operation, operation X with stock "A1
		// Main" shows "X(A1 Main)". Any other operation shows _Prod_Flow, the operation and
		// _Prod_Machine, followed by the literal text inside the parentheses.
		if(uti._Prod_Operation.equals("產品入倉")) {
			mlu_txt_flower.setText(uti._Prod_Operation + "(" + uti._Prod_Stock + ")" );	
		} else {
			mlu_txt_flower.setText(uti._Prod_Flow + uti._Prod_Operation + "(" + uti._Prod_Machine + "機台)");
		}
		
		Log.v("up_line", "010");
	}
	
	/**
	 * Resolves each view by id, empties the barcode field and status label, and attaches this
	 * activity as the click handler for scan, add and home.
	 */
	private void setupViewComponent() 
	{
		Log.v("up_line", "002");
		
    	Log.v("up_line", "002-1");    	    	
		mlu_ext_Barcode = (EditText) findViewById(R.id.lu_ext_Barcode);
		mlu_ext_Barcode.setText("");

		Log.v("up_line", "002-2");
		mlu_txt_SendState = (TextView)findViewById(R.id.lu_txt_SendState);
		mlu_txt_SendState.setText("");

		Log.v("up_line", "002-3");
		mlu_txt_flower = (TextView)findViewById(R.id.lu_txt_flower);
		    	
		Log.v("up_line", "002-4");    	
    	mlu_scan_button = (Button)findViewById(R.id.lu_scan_button);
		mlu_scan_button.setOnClickListener(this);
	
    	mlu_btnAdd = (Button)findViewById(R.id.lu_btnAdd);
		mlu_btnAdd.setOnClickListener(this);
		
    	mlu_btnhome = (Button)findViewById(R.id.lu_btnhome);
		mlu_btnhome.setOnClickListener(this);
		
    	Log.v("up_line", "003");
	}
	
    /**
     * A blank barcode after trimming stops here with the barcodeEmp toast; otherwise exactly one
     * upload method is started.
     */
    private void Check_Upload_Barcode()
    {
    	Uti uti = (Uti) this.getApplicationContext();
    	
    	String strBarcode = mlu_ext_Barcode.getText().toString().trim();
    	
    	Log.v("up_line", "mlu_ext_Barcode" +  strBarcode);
    	
    	if ("".equals(strBarcode.toString().trim())) 
		{
    		Log.v("up_line", "mlu_ext_Barcode Space= true");
    		Toast.makeText(Prod_Line_Up_Activity.this, getResources().getString(R.string.barcodeEmp), Toast.LENGTH_LONG).show();
		} 
		else 
		{					
			// Uses the same comparison as onCreate, so the header and the chosen upload follow the
			// same test on _Prod_Operation.
			if (uti._Prod_Operation.equals("產品入倉")) 
			{				
				Upload_Stock();
			} else 
			{
				Upload_Barcode();
			}
		}
    }
	
    /**
     * Stock variant: posts userid, a stock code, the barcode and an empty okqty to the stock page.
     * The threading, reply parsing and dialog handling match Upload_Barcode.
     */
    public void Upload_Stock()
    {
    	
		dialog = ProgressDialog.show(this, "", getResources().getString(R.string.OperationVerifi), true);    	    	
    	
		try
		{
			new Thread(new Runnable() {            			
				public void run() 
				{
					//获取输入的Barcode信息
					Uti uti = (Uti) Prod_Line_Up_Activity.this.getApplicationContext();
										
					String strBarcode = mlu_ext_Barcode.getText().toString().trim();

					String strUser_Id = uti._UserID;
					// Only the first two characters of _Prod_Stock are sent; for example, "A1
					// Main" becomes "A1".
					String strStock = uti._Prod_Stock.substring(0, 2);
					// Reset before the request, so a non-200 reply ends with an empty status.
					uti._Send_State = "";
								
					Log.v("up_line", "004");	
							
					String url = "http://app.factory.example/prod_move_stock.aspx";
					
					HttpPost httppost = new HttpPost(url);
					 
					List <NameValuePair> params = new ArrayList<NameValuePair>();

					params.add(new BasicNameValuePair("userid", strUser_Id));
					params.add(new BasicNameValuePair("stock", strStock));
					params.add(new BasicNameValuePair("barcode_no", strBarcode));
					// The okqty field is present but always empty in this mode.
					params.add(new BasicNameValuePair("okqty", ""));
					
					try 
					{
						httppost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
						HttpResponse res = new DefaultHttpClient().execute(httppost);
						 
						// Any status other than 200 only closes the dialog; no toast is shown.
						if (res.getStatusLine().getStatusCode() == 200) 
	                    {
							// Example: "1" followed by any text means success. "2Wrong stock"
							// gives result 2 and the message "Wrong stock". An empty or
							// non-numeric start throws and reaches the catch below.
							String strResult = EntityUtils.toString(res.getEntity());
														
							// first character is the status code, the rest is the message
							result = Integer.parseInt(strResult.substring(0, 1));
	                        
							Log.v("up_line", strResult);

							if (result == 1) 
							{
								Log.v("up_line", "006");
								// On success, the label shows the sent barcode, not the server's
								// text.
								uti._Send_State = strBarcode + " Send OK!";
								Log.v("up_line", "006-1");
								final String strRes = uti._Send_State;								
								
								// Toasts and view changes have to run on the UI thread, so the
								// worker posts them here.
								Prod_Line_Up_Activity.this.runOnUiThread(new Runnable() {
									@Override
									public void run() 
									{
										Log.v("up_line", "006-2");
										dialog.dismiss();
										Toast toast = Toast.makeText(Prod_Line_Up_Activity.this, strRes, Toast.LENGTH_LONG);
										toast.show();
										
										Show_Send_State();									
					    			}
								});
							}
							else 
							{
								Log.v("up_line", "007");
								// Any digit other than 1 counts as failure, and the server's
								// remaining text becomes the status.
								uti._Send_State = strResult.substring(1,strResult.length());
								final String strRes = strResult.substring(1,strResult.length());
								Prod_Line_Up_Activity.this.runOnUiThread(new Runnable() {
									@Override
									public void run() 
									{
										Log.v("up_line", "007-1");	
										dialog.dismiss();
										Toast toast = Toast.makeText(Prod_Line_Up_Activity.this, strRes, Toast.LENGTH_LONG);
										toast.show();									
										Log.v("up_line", "007-2");
										Show_Send_State();	
									}
								});
							}
							// Runs right after the UI runnable is posted, so the dialog can close
							// before that runnable executes.
							dialog.dismiss();							
						}
						else
						{
							dialog.dismiss();
						}
					} 
					catch (Exception e1) 
					{
						// The exception text is shown as the status, so encoding, network and
						// parse errors all end up visible in the label.
						uti._Send_State = e1.toString();
						Prod_Line_Up_Activity.this.runOnUiThread(new Runnable() {
							public void run() { Show_Send_State(); }
						});
						dialog.dismiss();
					}
					finally
					{
						Log.v("up_line", "005");				
					}
				}
				
			}).start();
		}
		catch (Exception e2) 
		{
			// Reached only if the thread cannot be created or started; errors during the request
			// are caught inside run().
			dialog.dismiss();
		}
		finally
		{
			Log.v("up_line", "015");	
			// Runs immediately after start(), before the reply arrives.
			onResume();
		}
			
    }
	
    /**
     * Line-up variant: posts userid, _Prod_Flow as process, the barcode and _Prod_Machine as
     * machine_no to the line-up page.
     */
    public void Upload_Barcode()
    {
    	
		dialog = ProgressDialog.show(this, "", getResources().getString(R.string.OperationVerifi), true);    	    	
    	
		try
		{
			new Thread(new Runnable() {            			
				public void run() 
				{
					//获取输入的Barcode信息
					Uti uti = (Uti) Prod_Line_Up_Activity.this.getApplicationContext();
										
					String strBarcode = mlu_ext_Barcode.getText().toString().trim();
					String strUser_Id = uti._UserID;
					String strProcess = uti._Prod_Flow;
					String strMachine = uti._Prod_Machine;
					// Cleared first, so a non-200 reply leaves the label empty once it is redrawn.
					uti._Send_State = "";
								
					Log.v("up_line", "004");	
														
					String url = "http://app.factory.example/prod_up_line.aspx";
					
					HttpPost httppost = new HttpPost(url);
					
					List <NameValuePair> params = new ArrayList<NameValuePair>();

					params.add(new BasicNameValuePair("userid", strUser_Id));
					params.add(new BasicNameValuePair("process", strProcess));
					params.add(new BasicNameValuePair("barcode_no", strBarcode));
					params.add(new BasicNameValuePair("machine_no", strMachine));
					
					try 
					{
						httppost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
						// A new DefaultHttpClient is created for each request.
						HttpResponse res = new DefaultHttpClient().execute(httppost);
						 
						// Only 200 is parsed; any other code dismisses the dialog silently.
						if (res.getStatusLine().getStatusCode() == 200) 
	                    {
							// Example: "1..." means accepted, and the label reads "<barcode> Send
							// OK!". "0Busy" shows "Busy". An empty body throws on the substring
							// and lands in the catch.
							String strResult = EntityUtils.toString(res.getEntity());
														
							// first character is the status code, the rest is the message
							result = Integer.parseInt(strResult.substring(0, 1));
	                        
							Log.v("up_line", strResult);

							if (result == 1) 
							{
								Log.v("up_line", "006");
								// The success text is kept in _Send_State so a later
								// Show_Send_State can redraw it.
								uti._Send_State = strBarcode + " Send OK!";
								Log.v("up_line", "006-1");
								final String strRes = uti._Send_State;								
								
								// Posted to the UI thread because the worker thread cannot touch
								// the dialog, toast or label.
								Prod_Line_Up_Activity.this.runOnUiThread(new Runnable() {
									@Override
									public void run() 
									{
										Log.v("up_line", "006-2");
										dialog.dismiss();
										Toast toast = Toast.makeText(Prod_Line_Up_Activity.this, strRes, Toast.LENGTH_LONG);
										toast.show();
										
										Show_Send_State();									
					    			}
								});
							}
							else 
							{
								Log.v("up_line", "007");
								// The text after the first character is the server's reason; a
								// body holding only the digit leaves the status empty.
								uti._Send_State = strResult.substring(1,strResult.length());
								final String strRes = strResult.substring(1,strResult.length());
								Prod_Line_Up_Activity.this.runOnUiThread(new Runnable() {
									@Override
									public void run() 
									{
										Log.v("up_line", "007-1");	
										dialog.dismiss();
										Toast toast = Toast.makeText(Prod_Line_Up_Activity.this, strRes, Toast.LENGTH_LONG);
										toast.show();									
										Log.v("up_line", "007-2");
										Show_Send_State();	
									}
								});
							}
							// Runs right after the runnable is posted, so the dialog can close
							// before the toast shows.
							dialog.dismiss();							
						}
						else
						{
							dialog.dismiss();
						}
					} 
					catch (Exception e1) 
					{
						// Exceptions from encoding, execute, reading or parsing all end here, and
						// their text becomes the status label.
						uti._Send_State = e1.toString();
						Prod_Line_Up_Activity.this.runOnUiThread(new Runnable() {
							public void run() { Show_Send_State(); }
						});
						dialog.dismiss();
					}
					finally
					{
						Log.v("up_line", "005");				
					}
				}
				
			}).start();
		}
		catch (Exception e2) 
		{
			// Only covers creating or starting the thread.
			dialog.dismiss();
		}
		finally
		{
			Log.v("up_line", "015");	
			// In this class onResume only calls super, so this call leaves the label unchanged;
			// the status changes only through the runOnUiThread callbacks.
			onResume();
		}
			
    }
        
    /**
     * Copies the shared status text into the label; it has to run on the UI thread.
     */
    private void Show_Send_State() 
    {	
		Uti uti = (Uti) Prod_Line_Up_Activity.this.getApplicationContext();
    	
		mlu_txt_SendState.setText(uti._Send_State);
    }
   
	/**
	 * Redraws neither header nor status, so returning from the scanner keeps the label as it was
	 * last set.
	 */
	protected void onResume()
	{
		super.onResume();
	}
	
	/**
	 * The home button opens Main_Tab_Activity and finishes this activity, so back does not return
	 * here.
	 */
	public void onClick(View v)
	{
		Uti uti = (Uti) this.getApplicationContext();
		
        Intent intent = new Intent();
        
		switch (v.getId()) {

	
		case R.id.lu_scan_button:
			IntentIntegrator scanIntegrator;
			
			Log.v("up_line", "902:1 ");
			// initiateScan starts a scanner activity, and its result arrives in onActivityResult.
			scanIntegrator = new IntentIntegrator(this);
			
			Log.v("up_line", "902:2 ");
			scanIntegrator.initiateScan();
			
			Log.v("up_line", "902:3 ");
			
			break;

		case R.id.lu_btnAdd:
			Check_Upload_Barcode();
			break;			
			
		case R.id.lu_btnhome:
	        intent.setClass(this, Main_Tab_Activity.class);
	        startActivity(intent);
	        finish();
			break;
		}
		
		
	}
	
	/**
	 * A null result means the reply isn't from the scan. Non-empty content goes into the barcode
	 * field. A cancelled scan or empty text shows the short no-data toast and leaves the field
	 * unchanged.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		IntentResult scanningResult;
		
		scanningResult = IntentIntegrator.parseActivityResult(requestCode,resultCode, intent);
		
		if (scanningResult != null && scanningResult.getContents() != null) 
		{
			String scanContent = scanningResult.getContents();
			String scanFormat = scanningResult.getFormatName();
			
			Uti globalVariable = (Uti) this.getApplicationContext();
			// Written before the empty check, so even an empty scan replaces _BarcodeNum.
			globalVariable._BarcodeNum = scanContent;
			
			if (!("".equals(scanContent))) 
			{
				mlu_ext_Barcode.setText(scanContent);
			} 
			else 
			{
				Toast toast = Toast.makeText(this.getApplicationContext(),
						"No scan data received!", Toast.LENGTH_SHORT);
				toast.show();
			}
		} 
		else 
		{
			Toast toast = Toast.makeText(this.getApplicationContext(),
					"No scan data received!", Toast.LENGTH_SHORT);
			toast.show();
		}
	}
}
