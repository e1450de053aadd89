/*
 * Opens a full-screen WebView on the back-office page. It logs in through the query string with
 * the user ID and password held in the application object, and shows a progress dialog while each
 * page loads.
 */
package com.minotro.steven;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BackOffice_Web_Activity extends Activity {
	private WebView mWebView01;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 載入預設的 layout 設計
		setContentView(R.layout.backoffice_web);

		Uti global = (Uti)this.getApplicationContext();
		String strAccount = global._UserID;
		String strPassword = global._UserPassword;
		// Uri.encode escapes both values, so an ID or password containing & or = stays one
		// parameter instead of splitting the query.
		String strURI = "https://info.example/Back_Default.aspx?userid="+Uri.encode(strAccount)+"&password="+Uri.encode(strPassword);
	    mWebView01 = (WebView)findViewById(R.id.myWebView1); 
	    
	    WebSettings webSettings = mWebView01.getSettings();   
	    webSettings.setJavaScriptEnabled(true); 
  
	    // 指定要顯示的網頁
	    mWebView01.loadUrl(strURI); 	    
	    
	    mWebView01.setWebViewClient(new WebViewClient() {
			// One dialog is created with the client and reused: every page start shows it again
			// and every finish hides it.
			ProgressDialog progressDialog = new ProgressDialog(
					BackOffice_Web_Activity.this);

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progressDialog.setTitle("下載中");
				progressDialog.setMessage("敬請稍候 ...");
				progressDialog.show();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				progressDialog.dismiss();
				super.onPageFinished(view, url);
			}
		});
	    
	}
}
