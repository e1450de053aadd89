/*
 * Asks the user to confirm, then on a background thread deletes the current user's image files
 * from the uploaded-photos folder and removes that user's barcode rows already marked as uploaded.
 * The writable database is opened once in onCreate and kept in a field. The progress dialog is
 * also a field, so the worker can dismiss it through runOnUiThread. File deletion ends by posting
 * the dismissal, a toast and finish to the UI thread, and only then does the worker delete the
 * rows.
 */
package com.minotro.steven;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FilenameFilter;

public class Clear_all_data extends Activity
{
	private SQLiteDatabase db_Barcode;

	int serverResponseCode = 0;
	int result = 0;
	ProgressDialog dialog = null;
	
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);        
        setContentView(R.layout.datauploadauto);   
        
        db_init();
        Delete_Confirm();
    }       
    
    /**
     * The positive button starts the deletion; the negative button closes the activity without
     * touching files or rows.
     */
    private void Delete_Confirm()
    {
        Dialog delDialog = new AlertDialog.Builder(this)
        	.setTitle(getResources().getString(R.string.Delete))
            .setMessage(getResources().getString(R.string.DeleteConfirm))
            .setPositiveButton(getResources().getString(R.string.Confirm_OK), new DialogInterface.OnClickListener()
            {
            	// 按OK要做的事情
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                	run_Delete();
                }
            }).
            setNegativeButton(getResources().getString(R.string.Confirm_Cancle), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                	finish();
                }
            }).create();
            delDialog.show();
    }    
    
	private void run_Delete()
	{
        Log.v("Update_File_List", "A07");
		// The dialog is indeterminate and reuses the uploading text; it stays up until
		// Delete_File_List dismisses it.
		dialog = ProgressDialog.show(Clear_all_data.this, "",getResources().getString(R.string.uploading), true);
		try
		{
		new Thread(new Runnable() {
		    public void run() {
				runOnUiThread(new Runnable() {
				    public void run() {
				    	Log.v("Update_File_List", "run");
				    }
				});	
		        Log.v("Update_File_List", "001");
				Delete_File_List();	
		        Log.v("Update_File_List", "101:");
				Delete_Barcode_List();						
		    }
		}).start();					
		}
		catch(Exception e)
		{
			// Only a failure in creating or starting the thread lands here; exceptions thrown
			// inside run are not caught by this block.
			dialog.dismiss();
		}  	    	

	}  

	private void db_init()
	{
		SQLite_Barcode db = new SQLite_Barcode(Clear_all_data.this);		
		db_Barcode = db.getWritableDatabase();
	}
	
	private void Delete_Barcode_List()
	{
		Uti uti = (Uti)this.getApplicationContext();
		// Only rows for the logged-in user with Uploaded = 'Y' are removed; the user ID is bound
		// as a parameter.
		db_Barcode.execSQL("Delete FROM barcode  Where UserID = ? AND Uploaded = 'Y' ",
				new String[] {uti._UserID});
	}
	
	private void Delete_File_List()
	{	
		
		// 過濾檔案格式
		FilenameFilter namefilter = new FilenameFilter()
		{

			// Matching is by substring and case-sensitive: photo.jpg and notes_png.txt pass, while
			// IMG.JPG does not.
			private String[] filter={"bmp","gif","jpg","png"};

			public boolean accept(File dir, String filename) {
				for (int i = 0; i < filter.length; i++) {
					if (filename.indexOf(filter[i]) != -1)
						return true;
				}
				return false;
			}
		};

		Uti uti = (Uti)this.getApplicationContext();
        File filePath = new File(uti._UploadedRoot+"/"+uti._UserID+"/");   
        File[] fileList = filePath.listFiles(namefilter);
        // 資料夾不存在時視為沒有檔案
        if (fileList == null)
        {
            // listFiles returns null when the folder is missing or unreadable; an empty array lets
            // the loop run zero times and still reach the completion step.
            fileList = new File[0];
        }
        CharSequence[] list = new CharSequence[fileList.length];
        int fCount = 0;  
        String sourceFileUri;        
        for (int ul_i=0; ul_i<list.length; ul_i++)
        { 
            list[ul_i] = fileList[ul_i].getName();
            fCount=fCount+1;
             
            // The shared _PhotoFileName is overwritten for each file, so after the loop it holds
            // the last name seen.
            uti._PhotoFileName = list[ul_i].toString();
            
            sourceFileUri = filePath+"/"+uti._PhotoFileName;
                        
                File sourceFile = new File(sourceFileUri);
                 
                // Skips directories whose names happen to pass the filter.
                if (sourceFile.isFile())
                { 
                	try
                	{
                		sourceFile.delete();
                	}
                    catch (Exception e)
                    {                         
                        e.printStackTrace(); 
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {

                            }
                        });                      
                        Log.e("Upload file to server Exception", "Exception : " + e.getMessage(), e);  
                    }
                 
                }
        }

        Log.v("Update_File_List", "007:");
        // This step runs on the UI thread because the dialog, toast and finish require it. It is
        // posted before Delete_Barcode_List runs on the worker.
        runOnUiThread(new Runnable(){
            public void run() {
                Log.v("Update_File_List", "0071:");                
                dialog.dismiss();                
                Toast.makeText(Clear_all_data.this, getResources().getString(R.string.Deletecomplete), Toast.LENGTH_SHORT).show();
                finish();
            }
        });        
	}
	

}
