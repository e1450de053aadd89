/*
 * Collects one outsourcing record: barcode, OK quantity, OK date, customer ID and memo, with the
 * barcode typed in or filled from a ZXing scan. When Add is pressed, the barcode is checked to be
 * non-empty. The fields, plus the user ID and outsourcing value held in the shared application
 * object, are then posted as a UTF-8 form on a background thread behind a progress dialog. The
 * first character of the reply is a status digit: 1 means success, and any other digit means the
 * rest of the body is the message. The outcome is stored in uti._Send_State and shown through
 * runOnUiThread in a toast and the state label. onResume redraws the operation label and that
 * stored state, and Home returns to Main_Tab_Activity.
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
import org.apache.http.util.EntityUtils;

public class Prod_Outsou_Out_Activity extends Activity implements View.OnClickListener {
	/**
	 * Created on the UI thread in Upload_Barcode and dismissed from the worker thread or from UI
	 * runnables it posts.
	 */
	ProgressDialog dialog = null;	
	/**
	 * Status digit of the most recent reply, written by the upload thread.
	 */
	int result = 0; 
	private Button moo_btnAdd;
	private Button moo_btnhome;

    private Uri uri;

    private Button moo_scan_button;

    private EditText moo_ext_Barcode;
    private EditText moo_ext_OkQty;
    private EditText moo_ext_OkDate;
    private EditText moo_ext_cust_Id;
    private EditText moo_ext_Memo;
    private TextView moo_txt_SendState;
    
    private TextView moo_txt_opernation;
   	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		Log.v("Prod_Outsou_Out", "001");

        setContentView(R.layout.prod_outsou_out);
        setupViewComponent();
        Log.v("Prod_Outsou_Out", "001-1");

		Uti uti = (Uti) getApplicationContext();
    	// Set again in onResume, so the label follows changes to _Prod_Operation when the screen
    	// returns.
    	moo_txt_opernation.setText(uti._Prod_Operation);
    	
		Log.v("Prod_Outsou_Out", "010");
     }
       
    private void setupViewComponent() {
		Log.v("Prod_Outsou_Out", "002");
		 
		Log.v("Prod_Outsou_Out", "002-1");
        moo_ext_Barcode = (EditText)findViewById(R.id.oo_ext_Barcode);  
        // The inputs start empty only when the activity is created; onResume refills just the
        // state label, which can then show an earlier upload's state kept in the shared object.
        moo_ext_Barcode.setText(""); 

		Log.v("Prod_Outsou_Out", "002-2");
        moo_ext_OkQty = (EditText)findViewById(R.id.oo_ext_OkQty);  
        moo_ext_OkQty.setText(""); 

		Log.v("Prod_Outsou_Out", "002-2-1");
        moo_ext_OkDate = (EditText)findViewById(R.id.oo_ext_OkDate);  
        moo_ext_OkDate.setText(""); 

		Log.v("Prod_Outsou_Out", "002-3");
        moo_ext_cust_Id = (EditText)findViewById(R.id.oo_ext_cust_Id);  
        moo_ext_cust_Id.setText(""); 
        
		Log.v("Prod_Outsou_Out", "002-4");
        moo_ext_Memo = (EditText)findViewById(R.id.oo_ext_Memo);  
          moo_ext_Memo.setText("");

		Log.v("Prod_Outsou_Out", "002-2");
        moo_txt_SendState = (TextView)findViewById(R.id.oo_txt_SendState);  
        moo_txt_SendState.setText("");   
        
		Log.v("Prod_Outsou_Out", "002-3");
        moo_txt_opernation = (TextView)findViewById(R.id.oo_txt_opernation);  
        
		Log.v("Prod_Outsou_Out", "002-4");
    	// set the listener for the scan button
        moo_scan_button = (Button)findViewById(R.id.oo_scan_button);
        // All three buttons share this activity as listener, and onClick tells them apart by view
        // id.
        moo_scan_button.setOnClickListener(this);  
    
		Log.v("Prod_Outsou_Out", "002-5");
        moo_btnAdd=(Button)findViewById(R.id.oo_btnAdd);
        moo_btnAdd.setOnClickListener(this);   
             
		Log.v("Prod_Outsou_Out", "002-6");
        moo_btnhome=(Button)findViewById(R.id.oo_btnhome);
        moo_btnhome.setOnClickListener(this);        
		Log.v("Prod_Outsou_Out", "003");
    } 
    
		
	private void Check_Upload_Barcode() {
		Uti applicationContext = (Uti)getApplicationContext();		
		String strBarcode = moo_ext_Barcode.getText().toString().trim();
		
		Log.v("Prod_Outsou_Out", "mlu_ext_Barcode" + strBarcode);

		// Only the barcode is required; quantity, date, customer and memo are sent even when
		// empty.
		if ("".equals(strBarcode.toString().trim())) {
			Log.v("Prod_Outsou_Out", "mlu_ext_Barcode Space= true");
			Toast.makeText(this, getResources().getString(R.string.barcodeEmp), Toast.LENGTH_LONG).show();  	
		} else {
			Upload_Barcode();
		}   
		
	}
	
	   public void Upload_Barcode() {
		   // The indeterminate dialog is shown on the UI thread before the worker starts, and the
		   // worker's branches dismiss it when the reply or an error arrives.
		   dialog = ProgressDialog.show(Prod_Outsou_Out_Activity.this, "", getResources().getString(R.string.OperationVerifi), true);   //要用Runnable()
	  
		   try {
			   			  	
					
               // Network access runs off the main thread, where Android would otherwise throw
               // NetworkOnMainThreadException.
               new Thread(new Runnable() {	
            	   
				       public void run() {			    	   
						Uti uti = (Uti) getApplicationContext();
		            	// Field values are read when the thread runs, just after the click.
		            	String strBarcode = moo_ext_Barcode.getText().toString().trim();
		            	String strOkqty = moo_ext_OkQty.getText().toString().trim();
		            	String strOkdate = moo_ext_OkDate.getText().toString().trim();
		            	String strCustId = moo_ext_cust_Id.getText().toString().trim();
            	        String strMemo = moo_ext_Memo.getText().toString().trim();
            	        String strUser_Id = uti._UserID;
            	        String strOutSou = uti._Prod_OutSou;
            	        // Cleared first, so a non-200 reply leaves no earlier result in the state.
            	        uti._Send_State = ""; 
						Log.v("Prod_Outsou_Out", "004");	   
			             
		                  final String url = "https://app.example/prod_outsou_out.aspx";  
		                  
						// Create a new HttpClient and Post Header
					    HttpPost httppost = new HttpPost(url);
											        
			            // Add your data
			            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			            // Seven form fields in total: user, customer, barcode, quantity,
			            // outsourcing value, date and memo.
			            nameValuePairs.add(new BasicNameValuePair("userid", strUser_Id));
			            nameValuePairs.add(new BasicNameValuePair("custid", strCustId));
			            nameValuePairs.add(new BasicNameValuePair("barcode_no", strBarcode));
			            nameValuePairs.add(new BasicNameValuePair("okqty", strOkqty));
			            nameValuePairs.add(new BasicNameValuePair("outsou", strOutSou));
			            nameValuePairs.add(new BasicNameValuePair("okdate", strOkdate));
			            nameValuePairs.add(new BasicNameValuePair("oomemo", strMemo));
			            try {
				            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
				            
				            // Execute HTTP Post Request			        
				    		HttpClient httpclient = new DefaultHttpClient();
				    				
				            // A fresh DefaultHttpClient is built for each upload.
				            HttpResponse res = httpclient.execute(httppost);
				            if (res.getStatusLine().getStatusCode() == 200) {
						        String strResult = EntityUtils.toString(res.getEntity());			
						        // The first character of the reply is a status digit, e.g. "1..."
						        // gives 1. An empty body or a non-digit first character throws,
						        // and the catch shows the error as the state.
						        result = Integer.parseInt(strResult.substring(0, 1));
					   			Log.v("Prod_Outsou_Out", strResult);   		                      
			
						        if (result == 1) {		
									Log.v("Prod_Outsou_Out", "006");	
			            	        uti._Send_State = strBarcode + " Send OK!";  
									Log.v("Prod_Outsou_Out", "006-1");	
			            	        // Copied to a final local so the UI Runnable can capture it.
			            	        final String strRes =  uti._Send_State;
			        				runOnUiThread(new Runnable() { 
			        					public void run() {
											Log.v("Prod_Outsou_Out", "006-2");	
			        						dialog.dismiss();	
											Toast toast = Toast.makeText(Prod_Outsou_Out_Activity.this, strRes, Toast.LENGTH_LONG);
							    			toast.show();		 
							    			Show_Send_State();
			        					}
			        				});
			            	                     

						        } else {	
									Log.v("Prod_Outsou_Out", "007");	
			            	        // For a reply of "0Duplicate" the state becomes "Duplicate"; a
			            	        // bare "0" leaves it empty.
			            	        uti._Send_State = strResult.substring(1, strResult.length()); 
			            	        final String strRes =  strResult.substring(1, strResult.length());
			        				runOnUiThread(new Runnable() { 
			        					public void run() {
											Log.v("Prod_Outsou_Out", "007-1");	
			        						dialog.dismiss();	
											Toast toast = Toast.makeText(Prod_Outsou_Out_Activity.this, strRes, Toast.LENGTH_LONG);
							    			toast.show();	
											Log.v("Prod_Outsou_Out", "007-2");	
							    			Show_Send_State();
			        					}
			        				});			            	        
						        }       
						        dialog.dismiss();	
				            } else {
				            	// non-200 response: close the progress dialog
				            	dialog.dismiss();
				            }
			            } catch (Exception e) {
			            	// The exception's class name and message become the visible state,
			            	// covering network errors and reply parse failures.
			            	uti._Send_State = e.toString();
			            	runOnUiThread(new Runnable() {
			            		public void run() { Show_Send_State(); }
			            	});
					        dialog.dismiss();	
					       
				        } finally {
							Log.v("Prod_Outsou_Out", "005");	
				        }  // end try/catch/finally	        	
					}
		 		}).start();	 //end new
		   } catch (Exception e) {	        
	        // Catches only failures in creating or starting the thread; exceptions inside run()
	        // are handled by the inner catch.
	        dialog.dismiss();	

		   } finally {
				Log.v("Prod_Outsou_Out", "015");	
		   		// Runs right after the thread starts, usually before any reply, so the label shows
		   		// whatever _Send_State holds at that moment; the final state comes from the posted
		   		// runnables.
		   		onResume(); 
		  }   //end try/catch/finally
       } 	     

	   
	   private void Show_Send_State() {
		  Uti uti = (Uti) getApplicationContext();
		   
		   // Reads from the shared application object, so a state set before this activity was
		   // recreated still appears.
		   moo_txt_SendState.setText(uti._Send_State);
	   }
	   
		@Override
		protected void onResume() {

			super.onResume();
		   	
			Uti uti = (Uti) getApplicationContext();  	
		   	// Cleared each time the screen comes to the front.
		   	uti._Uploaded = 0;    	
		   	
		   	moo_txt_opernation.setText(uti._Prod_Operation);
		   	
			Show_Send_State();
		}
		
		@Override
		   public void onClick(View view) {

			Uti applicationContext = (Uti)getApplicationContext();

			Intent intent = new Intent();
		
			switch (view.getId()) {
		        case R.id.oo_scan_button :   
					Log.v("Prod_Outsou_Out", "902:1 ");

		            IntentIntegrator scanIntegrator = new IntentIntegrator(this);
					Log.v("Prod_Outsou_Out", "902:2 ");

		            // Starts the external scanner; the result comes back through onActivityResult.
		            scanIntegrator.initiateScan();
					Log.v("Prod_Outsou_Out", "902:3 ");

		        	break;           

		        case R.id.oo_btnAdd :  
		        	Check_Upload_Barcode();
 		
		        	break;  
			        	         
		        case R.id.oo_btnhome :     	
		   			 intent.setClass(Prod_Outsou_Out_Activity.this, Main_Tab_Activity.class);	
		   			 startActivity(intent);
		 		   	 // Finishing keeps this form out of the back stack behind the main tab screen.
		 		   	 Prod_Outsou_Out_Activity.this.finish();  
		        
		        	 break; 
		       	        	 
				default:  	
		    	    break;
			}	
		   }
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		    // Yields null for request codes not produced by the scan, and the contents are null
		    // when the scan was cancelled, so both cases reach the toast at 450.
		    IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
		    if (scanningResult != null && scanningResult.getContents() != null) {
		    	//we have a result
		    	String scanContent = scanningResult.getContents();
		    	// The format name is read but not used.
		    	scanningResult.getFormatName();
		    		   
				Uti globalVariable = (Uti) getApplicationContext();
				// Stored even when empty, before the empty check.
				globalVariable._BarcodeNum = scanContent;
  		         
				if ("".equals(scanContent)) {
		        	Toast toast = Toast.makeText(getApplicationContext(), 
		        	        "No scan data received!", Toast.LENGTH_SHORT);
		        	toast.show();
		        } else {
					// Only fills the field; the user still presses Add to upload.
					moo_ext_Barcode.setText(scanContent);

		        }
		      
		    } else {
		        Toast toast = Toast.makeText(getApplicationContext(), 
		                "No scan data received!", Toast.LENGTH_SHORT);
		        toast.show();
		    }
		}

}
