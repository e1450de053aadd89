/*
 * Launches the phone's camera app on creation, telling it to save a timestamp-named JPEG in the
 * user's folder under the photo root. The name and an increased photo count are first stored in
 * the shared application object so other screens can find the file. The activity then closes when
 * it resumes or when the shot succeeds.
 */
package com.minotro.steven;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Camera_Main_Activity extends Activity  {

	 private ImageView imageView;
	 private Button startBtn;
	 private static final int IMAGE_CAPTURE = 0; 
	 private Uri imageUri;
	 public String fileName;
	/**
	*呼叫手機相機,當相片拍照完成後回到本Activity
	*/
	 @Override
//	 小程式主要入口
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startCamera();
	}

	 public void startCamera(){
		Uti Uti = (Uti)this.getApplicationContext();
		String UserID = Uti._UserID;
		String BarcodeNum = Uti._BarcodeNum;
		// The sss part pads seconds to three digits, so a shot at 14:05:07 gives a name ending
		// 1405007.jpg.
		SimpleDateFormat sdFormat = new SimpleDateFormat("yyyyMMddHHmmsss");
		fileName = sdFormat.format(new Date())+".jpg";
		Uti._PhotoFileName = fileName;
		// The name goes into _pf at slot _PhotoCount, then the count rises so the next shot fills
		// the next slot.
		Uti._pf[Uti._PhotoCount] = fileName;
		Uti._PhotoCount++;
		Uti._OpenCamara = 1;
		File myDir = new File(Uti._PhotoRoot+"/"+UserID);

		myDir.mkdirs();  
		Log.d("ANDRO_CAMERA", "Starting camera on the phone...");  
		ContentValues values = new ContentValues();    
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
//		File object is used to get information about the file and directories
		File photo = new File(myDir, fileName);           
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);    
		// EXTRA_OUTPUT makes the camera app write the full image to this file.
		intent.putExtra(MediaStore.EXTRA_OUTPUT,   Uri.fromFile(photo));    
//		Uri is like a “movie ticket” which lets you perform query against data.  
//		You set Uri through the intent and receieve the corresponding result.
		imageUri = Uri.fromFile(photo);
		Log.d("fileName", fileName+"-01");
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);       
		startActivityForResult(intent, IMAGE_CAPTURE);         
	 }   
      
     /**
      * Closes the screen whenever it returns to the foreground, such as after the camera app.
      */
     @Override    
     protected void onResume() {      
              
    	 super.onResume();   
    	 finish();
     }    
     
     protected void onActivityResult(int requestCode, int resultCode, Intent data) {      
          
	          switch (requestCode) {      
		           case IMAGE_CAPTURE:   
		        	   if (resultCode == RESULT_OK) { 
//		        		   輸出操作回傳結果，若確認取消按鈕確認OK就會進到resultCode OK
		        		   finish();
		           		} 
		           		break;          
	        } 
	        
      }      
	
}
