/*
 * Lists the current user's not-yet-uploaded barcode scans, newest first, with their photos, and
 * lets a long press delete a scan or start an upload. PrepareData queries the barcode table and
 * builds MyPhoto rows. It also builds arrays of barcodes and photo file names in the same order,
 * then installs a fresh PhotoAdapter. The context menu uses the pressed position to index those
 * arrays. Deleting goes through a confirm dialog, removes the database row, and deletes the photo
 * file only once no row for the user names it. onResume re-reads the data on each return, and back
 * must be pressed twice to exit.
 */
package com.minotro.steven;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PhotoImgList_Activity extends Activity {

	/**
	 * Opened by db_init; every query and delete here goes through this handle.
	 */
	private SQLiteDatabase db_Barcode;

	private ListView listview;

	/**
	 * Filled by PrepareData in the list's row order, so index i of each array describes row i of
	 * the list view.
	 */
	private String[] array_barcode;
	private String[] array_photofile;
    private List<MyPhoto> list = new ArrayList<MyPhoto>();
    private List<String> list_bc;
    private List<String> list_pf;
    /**
     * Static, so the two-press back window is shared by every instance of this activity; it is
     * volatile because the timer thread clears it.
     */
    private static volatile Boolean isQuit = false;
    Timer timer = new Timer();
	
    /**
     * Hold the row picked for deletion, so the dialog's click listeners, which run later, can read
     * it.
     */
    String sBarcodeNum;
    String sPhotoFile;
    int sStatus;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.photoimglist);
		db_init();
		PrepareData();
		
	}
	
	/**
	 * Opens a writable database through SQLite_Barcode; onResume calls this again on each return
	 * to the screen.
	 */
	private void db_init() {
		Log.v("PrepareData", "B01");
		SQLite_Barcode db = new SQLite_Barcode(this);
		db_Barcode = db.getWritableDatabase();

		
	}
	private void PrepareData(){
		
		Uti uti = (Uti) getApplicationContext();
		
		Log.v("PrepareData", "D01");
		// Lists only rows for the current user id whose Uploaded column is not 'Y', by scan date
		// and then scan time, newest first.
		final Cursor c = db_Barcode.rawQuery(
				"SELECT * FROM barcode  Where UserID = ? AND Uploaded <> 'Y' ORDER BY ScanDate Desc,ScanTime Desc", new String[] { uti._UserID });
		Log.v("Update_File_List", "503");
	
		// clear
		list = new ArrayList<MyPhoto>();
		list.clear();
		list_pf = new ArrayList<String>();
		list_pf.clear();
		list_bc = new ArrayList<String>();
        list_bc.clear();
        list_bc = new ArrayList<String>();
	
		if(c == null){
			Log.v("PrepareData", "D02");
			list_bc.clear();
			Toast.makeText(PhotoImgList_Activity.this ,  getResources().getString(R.string.NoData), Toast.LENGTH_LONG).show();
		}
		Log.v("PrepareData", "D03");
		
		// Photo files live under _PhotoRoot/<user id>/; Del_Photofile builds the same path.
		String photopath = uti._PhotoRoot + "/" + uti._UserID + "/" ;
		
		if (c.getCount() == 0) {

            Toast.makeText(PhotoImgList_Activity.this ,  getResources().getString(R.string.NoData), Toast.LENGTH_LONG).show();

		} else {
			// The first row is read before the loop because moveToNext then advances past it; the
			// loop body repeats the same mapping for each further row.
			c.moveToFirst();
			MyPhoto u = new MyPhoto();
			// Column positions follow the table order under SELECT *: 2 barcode, 3 state, 6 scan
			// date, 7 scan time, 8 and 9 the coordinate strings, and 10 the photo file name. The
			// file name is used both bare and joined to the path.
			String imgUrl = photopath + c.getString(10);
			String Barcode = c.getString(2);
            String State = c.getString(3);
			String scandate = c.getString(6);
			String scantime = c.getString(7);
			String longi = c.getString(8);
			String lati = c.getString(9);
			String photoname = c.getString(10);
			u.setImgUrl(imgUrl);
			u.setBarcode(Barcode);
			// Only the exact string "OK" shows as OK. Any other state, null included, shows as NG,
			// so "ok" gives StateOK "" and StateNG "NG".
			if ("OK".equals(State)) {
				u.setStateOK("OK");
				u.setStateNG("");
			} else {
				u.setStateOK("");
				u.setStateNG("NG");
			}
			
			u.setphotoname(photoname);
			u.setlongi(longi);
			u.setlati(lati);
			u.setscandate(scandate);
			u.setscantime(scantime);
			Log.v("Plist", "501-" + Barcode);
			list.add(u);
            list_bc.add(Barcode);
			list_pf.add(photoname);
		
			while (c.moveToNext()) {
				u = new MyPhoto();
				imgUrl = photopath + c.getString(10);
				Barcode = c.getString(2);
				State = c.getString(3);
				scandate = c.getString(6);
				scantime = c.getString(7);
				longi = c.getString(8);
				lati = c.getString(9);
				photoname = c.getString(10);
				u.setImgUrl(imgUrl);
				u.setBarcode(Barcode);
				if ("OK".equals(State)) {
					u.setStateOK("OK");
					u.setStateNG("");
				} else {
					u.setStateOK("");
					u.setStateNG("NG");
				}
				
				u.setphotoname(photoname);
				u.setlongi(longi);
				u.setlati(lati);
				u.setscandate(scandate);
				u.setscantime(scantime);
				Log.v("Plist", "502-" + Barcode);
				list.add(u);
                list_bc.add(Barcode);
				list_pf.add(photoname);
			}
		}
		c.close();
		
		// Copied into arrays after the cursor loop, so the context menu handlers can index by row
		// position.
		array_barcode = new String[list_bc.size()];
        list_bc.toArray(array_barcode);
        
        array_photofile = new String[list_pf.size()];
        list_pf.toArray(array_photofile);

		listview = (ListView) findViewById(R.id.listview);
		// A new adapter is set on every call, so the view always shows the list just built.
		PhotoAdapter adapter = new PhotoAdapter(this, list);
		listview.setAdapter(adapter);
		// Long-pressing a row then opens the menu built in onCreateContextMenu.
		registerForContextMenu(listview);
		
	}
    @Override
	protected void onResume() {
		super.onResume();
		Log.v("PrepareData", "301");
		
		 Uti uti = (Uti) getApplicationContext();
	     // Re-reading here makes rows deleted or uploaded elsewhere disappear when the screen
	     // comes back.
	     db_init();   
	  	 PrepareData();
	  	 // _Uploaded is cleared before navigating, so the jump to tab 0 of Main_Tab_Activity
	  	 // happens once per upload. CLEAR_TOP drops any activities above an existing instance of
	  	 // it.
	  	 if (uti._Uploaded == 1) {
	  		    uti._Uploaded= 0;
				Intent intent = new Intent(this, Main_Tab_Activity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("tab1", 0);
				startActivity(intent);
		 }
		
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {

		if (v.getId() == R.id.listview) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			// info.position indexes array_barcode, so the header is that row's barcode.
			menu.setHeaderTitle(array_barcode[info.position]);
			Log.v("array_barcode", Integer.toString(info.position));
			// Item ids are indexes into R.array.menu, and onContextItemSelected switches on those
			// ids. The array's order must therefore match case 0 (delete) and case 1 (upload).
			String[] menuItems = getResources().getStringArray(R.array.menu);
			for (int i = 0; i < menuItems.length; i++) {
				menu.add(Menu.NONE, i, i, menuItems[i]);
			}
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();

		int menuItemIndex = item.getItemId();

		String[] menuItems = getResources().getStringArray(R.array.menu);
		String s = menuItems[menuItemIndex];
		// info.position picks the same row in both parallel arrays, giving the barcode and the
		// photo file name for that row.
		String listItemName = array_barcode[info.position];
		String listItemPhotoName = array_photofile[info.position];

		switch (menuItemIndex) {
		case 0:{

			Delete_Barcode(listItemName,listItemPhotoName);
			
			break;
		}
		case 1: {
				// Clears the shared scan state before opening DataUploadAuto.
				Reset_Data();
		        Intent intent = new Intent();
				intent.setClass(PhotoImgList_Activity.this, DataUploadAuto.class);
			    startActivity(intent);
				break;
		}
		}

		return true;
	}
	
	/**
	 * Empties the in-progress scan state held in the application object. The loop runs over _pf's
	 * length and writes _bc at the same index, so _bc must be at least as long as _pf.
	 */
	private void Reset_Data() {
		    Uti uti = (Uti) getApplicationContext();
		    uti._bcCount = 0;
		    uti._BarcodeNum = "";
		    uti._PhotoCount = 0;
		    uti._PhotoFileName = "";
		    for (int i=0;i<uti._pf.length;i++)
		   {
		    	uti._bc[i]="";
		    	uti._pf[i]="";
		   }
	}
	
    private void Delete_Barcode(String BarcodeNum,String PhotoFile) {
    	
    	sBarcodeNum = BarcodeNum;
    	sPhotoFile = PhotoFile;
    	// The dialog only schedules the work: Del_Barcode runs when Confirm is tapped, reading the
    	// row from sBarcodeNum and sPhotoFile.
    	Dialog delDialog = new AlertDialog.Builder(this)  
        .setTitle(getResources().getString(R.string.Delete))  
        .setMessage(getResources().getString(R.string.DeleteConfirm))  
        .setPositiveButton(getResources().getString(R.string.Confirm_OK),    
        		new DialogInterface.OnClickListener() {
                @Override    
                public void onClick(DialogInterface dialog, int which) {    
                	
                	Del_Barcode(sBarcodeNum,sPhotoFile);
                	
                	// remove the photo file once no record refers to it
                	if(!Check_Photo_Data(sPhotoFile))
                    {
                	  Del_Photofile(sPhotoFile);
                	  // The scan state is cleared only when the file itself was removed.
                	  Reset_Data();
                    }
                }    
        }).setNegativeButton(getResources().getString(R.string.Confirm_Cancle), new DialogInterface.OnClickListener() {    
	            @Override    
	            public void onClick(DialogInterface dialog, int which) {    
	            	
	                  String msg = sBarcodeNum + " : " + getResources().getString(R.string.DeleteCancle);  
	                  Toast.makeText(PhotoImgList_Activity.this, msg , Toast.LENGTH_LONG).show();    
	            }    
	        }).create();  
	  
        delDialog.show();  
		
	}
    
    /**
     * Deletes the matching row, rebuilds the list from the database and confirms with a toast
     * naming the barcode.
     */
    private void Del_Barcode(String BarcodeNum,String PhotoFile) {
    	
    	sBarcodeNum = BarcodeNum;
    	sPhotoFile = PhotoFile;
    	
  	   // Matches the listed row: this user's unsent row with this barcode and photo file.
  	   String sql = "DELETE FROM barcode " + "WHERE barcode=?  AND PhotoFile = ? AND UserID = ? AND Uploaded <> 'Y'";

       db_Barcode.execSQL(sql, new Object[] { sBarcodeNum, sPhotoFile, ((Uti) getApplicationContext())._UserID });
       
       // Re-querying after the delete keeps the arrays aligned with the visible rows; without it,
       // a later long press could index a removed row.
       PrepareData();
       
       String msg_dc = sBarcodeNum + " : " +  getResources().getString(R.string.Deletecomplete);
       Toast.makeText(PhotoImgList_Activity.this, msg_dc , Toast.LENGTH_LONG).show();  
		
	}
    
	/**
	 * Reports whether any row for the current user still names this photo file, uploaded or not.
	 * An exception is logged and yields false, which makes the delete dialog go on to remove the
	 * file.
	 */
	private boolean Check_Photo_Data(String PhotoFileName) {

		boolean result = false;
		Cursor cursor = null;
		try {

            Uti uti = (Uti) getApplicationContext();		    

            String UserID = uti._UserID;
            
            Log.v("btnAdd", "Q00: " + UserID);

			cursor = db_Barcode.rawQuery("SELECT Barcode as _id FROM barcode Where PhotoFile = ? AND UserID = ?", new String[] { PhotoFileName ,UserID });
            
			if (cursor == null || cursor.getCount() == 0) {
			
				result = false;
			
			} else {
				
				result = true;
				
			}

			} catch (Exception e) {
				Log.v("btnAdd", "005");
			Log.e("SQLiteDatabase", "Check_Photo_Data..." + e.getMessage());
			} finally {
				Log.v("btnAdd", "006");
				
			// Closes the cursor on every path, including after an exception.
			if (cursor != null && !cursor.isClosed()) {
				Log.v("btnAdd", "007");
				cursor.close();

			}

		}
		return result;
	}
	
	/**
	 * Deletes the photo at the same path PrepareData uses for thumbnails, then rebuilds the list.
	 * A missing file only gets a toast.
	 */
	private void Del_Photofile(String PhotoFile) {
    	
    	sPhotoFile = PhotoFile;
    	
    	Uti uti = (Uti) getApplicationContext();
    	
    	String photo_Phth_File = uti._PhotoRoot + "/" + uti._UserID + "/" + sPhotoFile; 
    	
    	File del_filename = new File(photo_Phth_File);
		if (del_filename.exists()) {
			
			 del_filename.delete();
			 PrepareData();
	         String msgdc = sPhotoFile + " : " +  getResources().getString(R.string.Deletecomplete);
	         Toast.makeText(PhotoImgList_Activity.this, msgdc , Toast.LENGTH_LONG).show();  
	         
		    }else {
		    
		    	String msg = sPhotoFile + " : " +  getResources().getString(R.string.Filenotexist);
		    	Toast.makeText(PhotoImgList_Activity.this, msg , Toast.LENGTH_LONG).show();  
		    
		    }	
		
	}
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// back must be pressed twice within two seconds to exit
		if(keyCode == KeyEvent.KEYCODE_BACK){
			
			if(isQuit == false){
				isQuit = true;
				   String RePress = getResources().getString(R.string.RePress);
				   Toast.makeText(getBaseContext(), RePress ,Toast.LENGTH_SHORT).show();
				TimerTask task = new TimerTask(){
					public void run(){
						isQuit = false;
					}
				};
				// After 2000 ms on the Timer's own thread, the flag is cleared, closing the window
				// for a second press.
				timer.schedule(task, 2000);
			}else{
				finish();
				// System.exit ends the whole process after finish, not just this screen.
				System.exit(0);
			}
		}
		// Back is consumed here; other keys get the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
