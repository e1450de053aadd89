/*
 * Stock-check screen where a barcode is typed or scanned and then looked up on the server. The
 * scan button starts a ZXing scan through IntentIntegrator, and onActivityResult copies the
 * scanned text into the barcode field. The query button rejects an empty field and otherwise calls
 * Get_Barcode_Data, which posts the user id and barcode on a worker thread. On a status of 1 it
 * stores the reply data in _Qry_Barcode_array and opens
 * Query_Stock_Check_Barcode_Listview_Activity, which gets the barcode and its data through the
 * application object.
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

public class Query_Stock_Check_Activity  extends Activity implements View.OnClickListener 
{	
	
	/**
	 * Barcode input, shared by the scan result, the empty check and the worker thread's request.
	 */
	private EditText mqb_ext_Barcode;
	
	private Button 		mqb_scan_button; 
	private Button 		mqb_btnQry; 
	private Button		mqb_btnhome;

	private TextView mqb_txt_flower;
	private TextView mqb_txt_SendState;
	
	private Uri uri;	
	
	ProgressDialog dialog = null;
	
	/**
	 * Status digit from the last reply, written by the worker thread; 1 means success.
	 */
	int result = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		Log.v("up_line", "001");
		setContentView(R.layout.query_barcode);
		
		setupViewComponent();
		
		Log.v("up_line", "001-1");
		Uti applicationContext = (Uti) getApplicationContext();
						
		mqb_txt_flower.setText("庫存盤點機");
		
		Log.v("up_line", "010");
	}
	
	private void setupViewComponent()
	{
		Log.v("up_line", "002");
				 
		Log.v("up_line", "002-1");
		mqb_ext_Barcode = (EditText)findViewById(R.id.qb_ext_Barcode);
		mqb_ext_Barcode.setText("");
		
		Log.v("up_line", "002-2");
		mqb_txt_SendState = (TextView)findViewById(R.id.qb_txt_SendState);
		mqb_txt_SendState.setText("");
		
		Log.v("up_line", "002-3");
		mqb_txt_flower = (TextView)findViewById(R.id.qb_txt_flower);
				
	
		Log.v("up_line", "002-4");
		mqb_scan_button=(Button)findViewById(R.id.qb_scan_button);
		mqb_scan_button.setOnClickListener(this);
				
		mqb_btnQry=(Button)findViewById(R.id.qb_btnQry);
		mqb_btnQry.setOnClickListener(this);
						
		mqb_btnhome=(Button)findViewById(R.id.qb_btnhome);
		mqb_btnhome.setOnClickListener(this);
				
		Log.v("up_line", "003");
	}
	
	private void Check_Query_Barcode()
	{
		Uti applicationContext = (Uti) getApplicationContext();
		
		// The text is trimmed, so a field holding only spaces counts as empty and shows the
		// barcodeEmp message without sending a request.
		String strBarcode = mqb_ext_Barcode.getText().toString().trim();
		
		Log.v("up_line" ,"mqb_ext_Barcode" +strBarcode);

		
		if("".equals(strBarcode.toString().trim()))
		{
			Log.v("up_line", "mqb_ext_Barcode Space= true");
			Toast.makeText(Query_Stock_Check_Activity.this,getResources().getString(R.string.barcodeEmp), Toast.LENGTH_LONG).show();
		}
		else
		{
			Get_Barcode_Data();
		}		
		
	}		

	public void Get_Barcode_Data()
	{
		// Indeterminate dialog, shown on the UI thread before the worker starts; each outcome of
		// the request dismisses it.
		dialog = ProgressDialog.show(Query_Stock_Check_Activity.this, "", getResources().getString(R.string.GetBrcodeData), true);
		
		try
	    {	      		
			new Thread(new Runnable()
			{
				public void run()
				{
					final Uti uti = (Uti) getApplicationContext();
					
					String strUser_Id 		= uti._UserID;
					
					// The field is read again inside the thread, so the barcode sent is the
					// trimmed text at the time the thread runs.
					String strBarcode   		= mqb_ext_Barcode.getText().toString().trim();
						
					// Stored on the application object together with the reset data array, so the
					// next screen sees this barcode, and a failed request leaves an empty "[]"
					// instead of the previous result.
					uti._Qry_BarcodeNum  = strBarcode;
					
					uti._Qry_Barcode_array = "[]";
		      			
		   			Log.v("Query_Barcode_Activity","004");
		      			
		   			String url ="http://app.example/prod_get_barcode_data_v2.aspx";
		      			
		    		HttpPost httppost = new HttpPost(url);
		      			
		      		List<NameValuePair> params = new ArrayList<NameValuePair>();   
		      		    		
		      		params.add(new BasicNameValuePair("userid", strUser_Id));
		      		// The server receives userid and barcode_no as a UTF-8 form body.
		      		params.add(new BasicNameValuePair("barcode_no", strBarcode));
		    		    		
					try 
					{
						httppost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
						HttpResponse res = new DefaultHttpClient().execute(httppost);				
	
						// Any HTTP status other than 200 only dismisses the dialog and shows no
						// message.
						if (res.getStatusLine().getStatusCode()== 200)
		    			{		    				
		    				String strResult = EntityUtils.toString(res.getEntity());
		    				
		    				// first character of the response is the status, the rest is the data
		    				result = Integer.parseInt(strResult.substring(0, 1));
		    				
		    				Log.v("Query_Barcode_Activity",strResult);
		    				
						    // For a reply of "1[...]" the status is 1 and the stored data is
						    // "[...]"; a first character that is not a digit throws
						    // NumberFormatException into the catch, which dismisses the dialog.
						    if (result == 1) 
						    {   	
						    	Log.v("Query_Barcode_Activity","006");
						    	uti._Qry_Barcode_array = strResult.substring(1, strResult.length());
						    	Log.v("Query_Barcode_Activity","006-1");
						    	dialog.dismiss();
						    	
						    	Intent intent = new Intent();
								intent.setClass(Query_Stock_Check_Activity.this, Query_Stock_Check_Barcode_Listview_Activity.class);
								startActivity(intent);
									
								Log.v("Query_Barcode_Activity","006-2");
	
						    } 
						    else 
						    {
						    	Log.v("Query_Barcode_Activity","007");
					            // Toast needs a thread with a Looper, so the error message is
					            // posted to the UI thread.
					            runOnUiThread(new Runnable() 
					            {
					                public void run() 
					                {
					                	Log.v("Query_Barcode_Activity","007-1");
					                    dialog.dismiss();
					                    Toast toast = Toast.makeText(Query_Stock_Check_Activity.this, "取條碼資料錯誤!!", Toast.LENGTH_LONG);
					    				toast.show(); 
					    				Log.v("Query_Barcode_Activity","007-2");
					                }
					            });
					        }
						    dialog.dismiss();
		    			}
		    			else
		    			{
		    				dialog.dismiss();
		    			}	    			    			
					}
					catch (Exception e){dialog.dismiss();}
					finally {Log.v("Query_Barcode_Activity","005");}
				}
			}).start();
	
		}catch (Exception e){dialog.dismiss();}
		 finally {Log.v("Query_Barcode_Activity","015");}
	}    
    

	@Override
	public void onClick(View v)
	{
		Uti applicationContext = (Uti) getApplicationContext();
		
		Intent intent    = new Intent();
		IntentIntegrator scanIntegrator;
		
		// Handles the three buttons that setupViewComponent registers with this listener.
		switch (v.getId())
		{
			case (R.id.qb_scan_button):				
				Log.v("up_line", "902:1 ");

				// IntentIntegrator starts the scanner, and its result comes back through
				// onActivityResult.
				scanIntegrator=new IntentIntegrator(this);
				Log.v("up_line", "902:2 ");

				scanIntegrator.initiateScan();				
				Log.v("up_line", "902:3 ");

			break;

			case (R.id.qb_btnQry):
				Check_Query_Barcode();
 			break;
 			
			case (R.id.qb_btnhome):
				// Opens Main_Tab_Activity and finishes this activity, so this screen does not stay
				// on the back stack.
				intent.setClass(Query_Stock_Check_Activity.this, Main_Tab_Activity.class);
				startActivity(intent);
				
				finish();
		    break;
		    
		} 
		
    }
			
	protected void onRestart() 
	{
		super.onRestart();
	}
        
	protected void onResume()
	{
		super.onResume();
	}
		
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) 
  {

		// parseActivityResult returns null when the request code is not the scanner's, so such
		// results, like a cancelled scan with null contents, go to the else branch and its toast.
		IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
  				
		if (scanningResult != null && scanningResult.getContents() != null)
		{
		  	String scanContent = scanningResult.getContents();

		  	String scanFormat  = scanningResult.getFormatName();
  				
		  	Uti globalVariable = (Uti) getApplicationContext();			
		  	
		  	// _BarcodeNum is set even when the content is empty; only the field update depends on
		  	// the check below.
		  	globalVariable._BarcodeNum = scanContent;		    
		 
		 	if(!"".equals(scanContent))
		  	{	  		
		  		mqb_ext_Barcode.setText(scanContent);	
		  	}	
		  	else
		  	{	
		  		Toast toast = Toast.makeText(getApplicationContext(), "No scan data received!", Toast.LENGTH_SHORT);
				toast.show();
		  	}
		}
		else
		{				
		  	Toast toast = Toast.makeText(getApplicationContext(), "No scan data received!", Toast.LENGTH_SHORT);
				toast.show();
		}
  		
  }
	
}
