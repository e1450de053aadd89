/*
 * Screen where the user enters or scans a barcode, attaches up to ten photos, and stores each save
 * as a row in the local SQLite "barcode" table. Working state is shared through the application
 * object Uti: the current barcode, the photo names in _pf, the saved-barcode history in _bc,
 * counters, coordinates and user id, which the camera and upload screens also use. The scan button
 * starts a ZXing scan whose result lands in the edit field, and Add checks for an existing row for
 * this user before inserting. The camera button opens Camera_Main_Activity; on return, onResume
 * redraws the thumbnails and, when _OpenCamara is 1, saves a row carrying the photo name.
 * Long-pressing a thumbnail deletes that row and file and compacts the photo list.
 */
package com.minotro.steven;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One onClick handles all five buttons by switching on the view id, so each button registered in
 * setupViewComponent needs a matching case there.
 */
public class Main_Scan_Barcode_Activity extends Activity implements View.OnClickListener {
	/**
	 * Only the insert in Save_Data uses this constant; the delete and the duplicate-check query
	 * spell the table name themselves, so a rename must change all three.
	 */
	private static final String DB_TABLE = "barcode";
	private SQLiteDatabase db_Barcode;
	private EditText meditBarcode;
	private EditText meditMemo;
	private TextView mtextViewLast;
	private TextView mtextViewphotofilename;
	private TextView mtextphotoCount;
	private TextView mlongitude;
	private TextView mlatitude;
	private Button mBtnAdd;
	private Button mbtnAddCamera;
	private Button mbtnReset;
	private Button mbtnUpload;
	private Button mscan_button;
	private RadioButton mrdo1;
	private RadioButton mrdo2;
	private ImageView iv1,iv2,iv3,iv4,iv5,iv6,iv7,iv8,iv9,iv10;
	/**
	 * Slots are assigned in setupViewComponent before any use; slot i shows imagePhoto(i+1) and
	 * the file named in _pf[i].
	 */
	private ImageView mimg[] = {iv1,iv2,iv3,iv4,iv5,iv6,iv7,iv8,iv9,iv10};
	private Uri uri;
	/**
	 * Holds the pending delete target so the dialog's listeners, which run later, can read it;
	 * PrepareData also reads sPhotoFile to find the list entry to remove.
	 */
	String sBarcodeNum;
	String sPhotoFile;

	
    Timer timer = new Timer();
    /**
     * Static and volatile because the TimerTask that clears it runs on the Timer's thread while
     * onKeyDown reads it on the UI thread.
     */
    private static volatile Boolean isQuit = false;	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v("IEIMobile", "001");

        setContentView(R.layout.main_scan_barcode);
	  
		// Views must be bound before the coordinate labels are set below, and the database must be
		// open before any save, delete or lookup.
		setupViewComponent();
		db_init();
        

        Uti uti = ((Uti)getApplicationContext());
			
		mlongitude.setText(String.valueOf(uti._Longitude));
		mlatitude.setText(String.valueOf(uti._Latitude));
		
		Log.v("IEIMobile", "010");
	}
	
	private void db_init() {
		// The writable database stays open for the activity and is shared by Save_Data,
		// Del_Barcode and checkColumnExist1.
		SQLite_Barcode db = new SQLite_Barcode(this);
		db_Barcode = db.getWritableDatabase();
	}
	
	private void setupViewComponent() {
		Log.v("IEIMobile", "002");
		
		mrdo1 = (RadioButton) findViewById(R.id.rdo1);
		mrdo2 = (RadioButton) findViewById(R.id.rdo2);

	
		Log.v("IEIMobile", "002-1");

		meditBarcode = (EditText) findViewById(R.id.editBarcode);
		meditBarcode.setText("");
		
		Log.v("IEIMobile", "002-1-2");

		meditMemo = (EditText) findViewById(R.id.editMemo);
		meditMemo.setText("");
		
		Log.v("IEIMobile", "002-2");

		mtextViewLast = (TextView) findViewById(R.id.textViewLast);
		mtextViewphotofilename = (TextView) findViewById(R.id.textphotofilename);
		
		Log.v("IEIMobile", "002-3");
		
		mlongitude = (TextView) findViewById(R.id.long4);
		mlatitude = (TextView) findViewById(R.id.lat4);

		Log.v("IEIMobile", "002-1-1");

		mtextphotoCount = (TextView) findViewById(R.id.textphotoCount);
		mtextphotoCount.setText("");
		
		Log.v("IEIMobile", "002-4");
		
		mBtnAdd = (Button) findViewById(R.id.btnAdd);
		mBtnAdd.setOnClickListener(this);
		
		Log.v("IEIMobile", "002-5");

		mbtnAddCamera = (Button) findViewById(R.id.btnAddCamera);
		mbtnAddCamera.setOnClickListener(this);
		
		mbtnReset = (Button) findViewById(R.id.btnReset);
		mbtnReset.setOnClickListener(this);
		
		mscan_button = (Button) findViewById(R.id.scan_button);
		mscan_button.setOnClickListener(this);
		
		mbtnUpload = (Button) findViewById(R.id.btnUpload);
		mbtnUpload.setOnClickListener(this);
		
		Log.v("IEIMobile", "002-7");

		mimg[0] = (ImageView) findViewById(R.id.imagePhoto1);
		mimg[1] = (ImageView) findViewById(R.id.imagePhoto2);
		mimg[2] = (ImageView) findViewById(R.id.imagePhoto3);
		mimg[3] = (ImageView) findViewById(R.id.imagePhoto4);
		mimg[4] = (ImageView) findViewById(R.id.imagePhoto5);
		mimg[5] = (ImageView) findViewById(R.id.imagePhoto6);
		mimg[6] = (ImageView) findViewById(R.id.imagePhoto7);
		mimg[7] = (ImageView) findViewById(R.id.imagePhoto8);
		mimg[8] = (ImageView) findViewById(R.id.imagePhoto9);
		mimg[9] = (ImageView) findViewById(R.id.imagePhoto10);

		// All ten thumbnails get a long-press menu; the bound 9 matches the ten slots filled just
		// above.
		for (int i=0;i<=9;i++){
			registerForContextMenu(mimg[i]);
		}

    	Log.v("IEIMobile", "003");

	}
	
	
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    	Uti uti = ((Uti)getApplicationContext());
    	
      AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
      int pf_i = 0; 
      
      // Maps the pressed view to its slot, e.g. a long press on imagePhoto3 gives pf_i 2 and a
      // header taken from _pf[2].
      switch (v.getId()) {
      case R.id.imagePhoto1:
    	    pf_i = 0;
      	break;
      case R.id.imagePhoto2:
    	    pf_i = 1;
      	break;
      case R.id.imagePhoto3:
  	      pf_i = 2;
      	break;
      case R.id.imagePhoto4:
          pf_i = 3;
         	break;
      case R.id.imagePhoto5:
    	 pf_i = 4;
      	break;
      case R.id.imagePhoto6:
  	      pf_i = 5;
      	break;
      case R.id.imagePhoto7:
          pf_i = 6;
         	break;
      case R.id.imagePhoto8:
          pf_i = 7;
         	break;
      case R.id.imagePhoto9:
    	  pf_i = 8;
         	break;
      case R.id.imagePhoto10:
          pf_i = 9;
         	break;
      }
      
      
      String listHeader = uti._pf[pf_i];

      menu.setHeaderTitle(listHeader);
      String[] menuItems = getResources().getStringArray(R.array.menu_p);

      // One item is added per entry of R.array.menu_p, each titled with the Delete string, a colon
      // and the file name; item ids equal their positions and only id 0 is acted on.
      for (int i = 0; i < menuItems.length; i++) {
        menu.add(0, i, i, getResources().getString(R.string.Delete)+":" +listHeader);
      }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
      AdapterView.AdapterContextMenuInfo info=(AdapterView.AdapterContextMenuInfo)item.getMenuInfo();

      Log.v("imagePhoto", "001");

      int menuItemIndex = item.getItemId();

      Uti uti = (Uti)getApplicationContext();

 	  // Because the name is cut after the last colon, a file name that itself contained a colon
 	  // would be shortened to its final part.
 	  String listItemName = item.getTitle().toString(); 
 	  // the photo file name follows the last ':' of the menu title
 	  String filename = listItemName.substring(listItemName.lastIndexOf(":") + 1);
 	  
		Log.v("imagePhoto", "002:"+filename);
		Log.v("imagePhoto", "002:"+uti._BarcodeNum);

      switch (menuItemIndex) {
      case 0:
    		Log.v("imagePhoto", "101");

    		// The row is matched by the current barcode in uti._BarcodeNum together with the file
    		// name from the title.
    		Delete_Barcode(uti._BarcodeNum, filename);
		
    	break;
      }
      return true;
    }

    /**
     * Only asks for confirmation: OK deletes the database row and then the file, while Cancel just
     * shows a toast, leaving everything unchanged.
     */
    private void Delete_Barcode(final String BarcodeNum, final String PhotoFile) {
        sBarcodeNum = BarcodeNum;
        sPhotoFile = PhotoFile;

		Log.v("imagePhoto", "201");

        Dialog delDialog = new AlertDialog.Builder(Main_Scan_Barcode_Activity.this)
		   .setTitle(getResources().getString(R.string.Delete)) 
		   .setMessage(getResources().getString(R.string.DeleteConfirm))
		   .setPositiveButton(getResources().getString(R.string.Confirm_OK), 
			  new DialogInterface.OnClickListener() {  
			   public void onClick(DialogInterface dialog, int which) {
			       Del_Barcode(sBarcodeNum, sPhotoFile);
			       Del_Photofile(sPhotoFile);
			   }  
		   })
		   .setNegativeButton(getResources().getString(R.string.Confirm_Cancle), new DialogInterface.OnClickListener() {  
		   public void onClick(DialogInterface dialog, int which) { 
			   Toast.makeText(Main_Scan_Barcode_Activity.this, sBarcodeNum + " : "+getResources().getString(R.string.DeleteCancle), Toast.LENGTH_LONG).show();
		   }
		}).create();
		delDialog.show();
    }	
    
    private void Del_Barcode(final String BarcodeNum, final String PhotoFile) {
		Log.v("imagePhoto", "301");

    	sBarcodeNum = BarcodeNum;
    	sPhotoFile = PhotoFile;
    	
        // Removes only rows matching both barcode and photo name, so other rows for the same
        // barcode stay; zero matches raises no error.
        String sql = "DELETE FROM barcode WHERE barcode= ?  AND PhotoFile = ?" ;

        db_Barcode.execSQL(sql, new Object[] {sBarcodeNum, sPhotoFile});
            
        Toast.makeText(Main_Scan_Barcode_Activity.this, sBarcodeNum + " : "+getResources().getString(R.string.Deletecomplete), Toast.LENGTH_LONG).show();
    }
    
    private void Del_Photofile(final String PhotoFile) {
		Log.v("imagePhoto", "401");

    	sPhotoFile = PhotoFile;
    	
        Uti uti = ((Uti)getApplicationContext());

        // Same root/user/file layout that Show_Photo uses to load thumbnails.
        String photo_Phth_File = uti._PhotoRoot+"/"+uti._UserID+"/"+sPhotoFile;

        File del_filename = new File(photo_Phth_File); 

        // The list compaction and redraw happen only when the file exists; otherwise _pf and the
        // count are left as they were and only a toast appears.
        if (del_filename.exists()){
        	del_filename.delete();
        	
        	PrepareData();
        	
        	Show_Photo();
        	
        	
			Toast.makeText(Main_Scan_Barcode_Activity.this, sPhotoFile + " : "+getResources().getString(R.string.Deletecomplete), Toast.LENGTH_LONG).show();
        }
        else{
        	Toast.makeText(Main_Scan_Barcode_Activity.this, sPhotoFile + " : "+getResources().getString(R.string.Filenotexist), Toast.LENGTH_LONG).show();
        }
        
        
    }
    
    // removes the deleted photo from the list and shifts the following entries forward
    private void PrepareData() {
		// Finds the first slot equal to sPhotoFile, shifts later slots left and blanks slot 9,
		// e.g. [a,b,c,"",…] with b deleted becomes [a,c,"",…] and _PhotoCount drops by one.
		Log.v("imagePhoto", "501");

        Uti uti = ((Uti)getApplicationContext());

        for (int i = 0; i < uti._pf.length ; i ++) {
            Log.v("imagePhoto", "502");
        	if(sPhotoFile.equals(uti._pf[i])){
        		Log.v("imagePhoto", "503");
        		for (int j = i+1; j < uti._pf.length ; j ++) {
            		Log.v("imagePhoto", "504");
        			uti._pf[j - 1] = uti._pf[j];
            		Log.v("imagePhoto", "505");
        		 
        		}
        		Log.v("imagePhoto", "506");
        		uti._pf[9] = "";
        		Log.v("imagePhoto", "507");
        		uti._PhotoCount = uti._PhotoCount -1;
        		Log.v("imagePhoto", "508");
        		break;
        	}
        }
  	
	}

    
    /**
     * Empty input shows a toast; a barcode already stored for this user is listed and the field
     * cleared; otherwise it becomes the current barcode and a row is saved.
     */
    private void Input_Save_Barcode(){
    
    
    Uti uti = ((Uti)getApplicationContext());
    String input_barcode = meditBarcode.getText().toString().trim();

    Log.v("btnAdd", "meditBarcode" + input_barcode); 
    
    if ("".equals(meditBarcode.getText().toString().trim())) {
		Log.v("btnAdd", "meditBarcode Space= true"); 
	
		Toast.makeText(Main_Scan_Barcode_Activity.this, getResources().getString(R.string.barcodeEmp), Toast.LENGTH_LONG).show();
		
	} else {
		// The lookup matches both the barcode and the current user id, so the same barcode under
		// another user counts as new.
		if (!checkColumnExist1(db_Barcode, input_barcode )) {
			
	        	uti._BarcodeNum = input_barcode;
	        	Save_Data();
	        	Toast.makeText(Main_Scan_Barcode_Activity.this, getResources().getString(R.string.AddComp) + input_barcode, Toast.LENGTH_LONG).show();
        	
		} else {
			Toast.makeText(Main_Scan_Barcode_Activity.this, getResources().getString(R.string.Barcode)+":"+input_barcode+getResources().getString(R.string.Already_exists), Toast.LENGTH_LONG).show();
			Log.v("btnAdd","001");
			// The repeat is shown at the top of the list but is not added to _bc, so the next
			// Show_Barcode rebuild drops it.
			String ib = mtextViewLast.getText().toString();
			mtextViewLast.setText(input_barcode + "\u5df2\ufffd?\ufffd\u5728 \n"+ ib);
			meditBarcode.setText("");
		}
	}
				
	}
    
    /**
     * Runs after returning from the camera: a typed barcode becomes current and is saved; with an
     * empty field the previous barcode is reused, provided both it and the photo name are
     * non-empty.
     */
    private void Photo_Save_Barcode(){
        Uti uti = ((Uti)getApplicationContext());
        
        if (!"".equals(meditBarcode.getText().toString().trim())) {
        	uti._BarcodeNum = meditBarcode.getText().toString().trim();
        	Save_Data();
        }else {
        	if (!"".equals(uti._BarcodeNum)) {
        		if (!"".equals(uti._PhotoFileName)) {
            		Save_Data();
            		Toast.makeText(Main_Scan_Barcode_Activity.this, getResources().getString(R.string.AddComphoto) + uti._PhotoFileName, Toast.LENGTH_LONG).show();

        		}else {
               	Toast.makeText(Main_Scan_Barcode_Activity.this, getResources().getString(R.string.barcodeEmp), Toast.LENGTH_LONG).show();
            	}
        	}
    		else{
                Toast.makeText(Main_Scan_Barcode_Activity.this, getResources().getString(R.string.barcodeEmp), Toast.LENGTH_LONG).show();
    		}

        	
		}	
    

}
    
    /**
     * Builds one row from the shared state and the form; on any outcome the finally block below
     * still updates the history and clears the barcode field.
     */
    private void Save_Data(){
    	
        Uti uti = ((Uti)getApplicationContext());
	    String mBarcode = uti._BarcodeNum ;
 	    
	try { 
		Log.v("btnAdd", "002"); 
		SimpleDateFormat sDateFormat;
        SimpleDateFormat sTimeFormat;
		sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		sTimeFormat = new SimpleDateFormat("HH:mm:ss");
		String mdate = sDateFormat.format(new Date());
        String mtime = sTimeFormat.format(new Date());   
        String mLongitude = String.valueOf(uti._Longitude);
        String mLatitude = String.valueOf(uti._Latitude);
        String mUserID =  uti._UserID;
        String mState = "NG";
        String mMemo = meditMemo.getText().toString();
        // Qty stores the count label's text as displayed, such as "3/10", not a number.
        String mQty=  mtextphotoCount.getText().toString();
        String mPhotoFile = uti._PhotoFileName ;
        
        // State is "OK" only when the first radio button is checked; any other choice saves "NG".
        if (mrdo1.isChecked()){         
        	mState = "OK";
        }
           
        ContentValues newRow = new ContentValues();
        newRow.put("UserID", mUserID);
        newRow.put("Barcode", mBarcode );
        newRow.put("State", mState);
        newRow.put("Qty" , mQty );
        newRow.put("Memo", mMemo);
        newRow.put("ScanDate", mdate);
        newRow.put("ScanTime", mtime);
        newRow.put("Longitude", mLongitude);
        newRow.put("Latitude", mLatitude);
        newRow.put("PhotoFile", mPhotoFile);
        // A new row starts with an empty Uploaded value.
        newRow.put("Uploaded", "");
        db_Barcode.insert(DB_TABLE, null, newRow);
        
        Log.v("btnAdd", "900: "+mUserID);
                    
        					
	} 
	catch (Exception mSQLException) {
    Log.v("btnAdd", "901: "+ mSQLException.toString());
    // The return still runs the finally block, so a failed insert is recorded in the history as if
    // it had been saved.
    return;
	
	}
	finally {
	Log.v("btnAdd", "902: ");
	
    // A barcode enters _bc only if it differs from the last entry, so several photo saves for one
    // barcode list it once; saving A, A, B gives _bc [A,B] and _bcCount 2.
    if( (uti._bcCount == 0) ){

  	  mtextViewLast.setText(mBarcode);
  
  	  uti._bc[uti._bcCount] = mBarcode;
  	  uti._bcCount = uti._bcCount + 1;
  	   }else {
       if (!mBarcode.equals(uti._bc[uti._bcCount-1])) {
    	   uti._bc[uti._bcCount] = mBarcode;
    	   uti._bcCount = uti._bcCount + 1;

    	    String ib = mtextViewLast.getText().toString();
    	    mtextViewLast.setText(mBarcode + "\n" + ib);
       			
       }
    }
  	   
    meditBarcode.setText("");	
      
		}
    }
    
    @Override
    protected void onResume() {
            super.onResume();
  	    
            Uti uti = ((Uti)getApplicationContext());

            // Every return to this screen clears the uploaded counter.
            uti._Uploaded = 0;
 	    
            mlongitude.setText(String.valueOf(uti._Longitude));
            mlatitude.setText(String.valueOf(uti._Latitude));


            // The camera screen is cleared of a name before launch, so a non-empty _PhotoFileName
            // here means there are photos to show.
            if (!"".equals(uti._PhotoFileName)) {
                Show_Barcode();
            	// Show_Photo runs first because it sets _PhotoFileName and the count label, both
            	// of which Save_Data stores.
            	Show_Photo();

        		if (uti._OpenCamara == 1){
	    			  Photo_Save_Barcode();
        			  // Cleared after saving so a later resume does not insert the same photo row
        			  // again.
        			  uti._OpenCamara = 0;
        		}
            }
    		
    }
    
	/**
	 * For each slot, a missing or undecodable file blanks the slot and its view; a readable file
	 * gets an 80x80-sampled thumbnail, its name as the tag and a line at the top of the file-name
	 * label.
	 */
	private void Show_Photo() {
		Uti uti = ((Uti)getApplicationContext());
	  	int pCount;
	  	pCount = uti._pf.length;

        	    
	  	// Shows the count out of ten, e.g. "3/10"; Save_Data later saves this text as Qty.
	  	mtextphotoCount.setText(Integer.toString(uti._PhotoCount)+"/10"); 
	  	mtextViewphotofilename.setText("");	
	  
	for (int i = 0; i < pCount ; i ++) {
        	    
      	String imagepf = uti._PhotoRoot+"/"+uti._UserID+"/"+uti._pf[i];
      	File photoFileName = new File(imagepf); 
  	
        if (!photoFileName.exists()){
      	   imagepf = "";
         	  uti._pf[i] = imagepf;
  	      
      		mimg[i].setImageURI(Uri.parse("file://"+imagepf));
      		
      		mimg[i].setTag(uti._pf[i]);
      		
        } else {
      		
         	Bitmap bitmap = BmpFromPath(imagepf, 80, 80);

        	
        	if(bitmap != null) {
        		mimg[i].setImageBitmap(bitmap);
        		// Ends up holding the last readable photo in slot order, which Photo_Save_Barcode
        		// then saves.
        		uti._PhotoFileName = uti._pf[i];      		
        		mimg[i].setTag(uti._pf[i]);
        	}
        	else {
        	   imagepf = "";
        	   uti._pf[i] = imagepf;
    	       
        		mimg[i].setImageURI(Uri.parse("file://"+imagepf));
        		mimg[i].setTag(uti._pf[i]);

        	} 
		    
            if ("".equals(uti._pf[i])){
            }
            else{
        	    String iphone = mtextViewphotofilename.getText().toString();
        	    mtextViewphotofilename.setText(uti._pf[i] + "\n"+ iphone);
            
            }
    	  
         }
        }
        
    }

	private void Show_Barcode() {
	    Uti uti = ((Uti)getApplicationContext());
	  	int bCount;

  	  	// Rebuilds the list from _bc, placing each entry above the previous one so the newest is
  	  	// on top; [A,B] shows B then A.
  	  	bCount = uti._bcCount;
  	    mtextViewLast.setText("");
 	    
  	   	for (int i = 0; i < bCount ; i ++) {	  	
  	  	
  	  		String ib = mtextViewLast.getText().toString();
  	  		mtextViewLast.setText(uti._bc[i] + "\n"+ ib);
  	   	}
	}

	

    /**
     * Two-pass decode: the first call reads only the dimensions, the second decodes with the
     * computed sample size; decodeFile yields null when the file cannot be read as an image.
     */
    public static Bitmap BmpFromPath(String path, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        final Bitmap bmp = BitmapFactory.decodeFile(path, options);

        return bmp;
   }
    
    /**
     * Divides the shorter side by its requested size and rounds; a 3264x2448 image with an 80x80
     * request gives round(2448/80) = 31, while images within the bounds keep 1.
     */
    public static int calculateInSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
    	final int height = options.outHeight;
    	final int width = options.outWidth;
    	int inSize = 1;
    	if (height > reqHeight || width > reqWidth) {
    		if (width > height) {
    			inSize = Math.round((float)height / (float)reqHeight);
    		}else{
    			inSize = Math.round((float)width / (float)reqWidth);
    		}
    	}
    	return inSize;
	}
    
    @Override
    public void onClick(final View v) {
    	Uti uti = ((Uti)getApplicationContext());
    	Intent intent = new Intent();
    	switch (v.getId()) {
    	
    	case R.id.scan_button:
    	 		Log.v("btnScan", "902:1 ");

    		IntentIntegrator scanIntegrator = new IntentIntegrator(Main_Scan_Barcode_Activity.this);
    		Log.v("btnScan", "902:2 ");

    		// The scan result is delivered to onActivityResult, not returned here.
    		scanIntegrator.initiateScan();
    		Log.v("btnScan", "902:3 ");

    	 	
    	break;    	
    	
        case R.id.btnAddCamera:
        	// Allows a new photo only while fewer than ten are attached, and only when a barcode
        	// is typed or one was already saved.
        	if (uti._PhotoCount <= 9 ){ 	
        		if (("".equals(meditBarcode.getText().toString().trim())) && ("".equals(mtextViewLast.getText().toString().trim()))){      	  
	      		  Toast.makeText(Main_Scan_Barcode_Activity.this,  getResources().getString(R.string.FirstScan), Toast.LENGTH_LONG).show();
	      	  }
	      	  else{
	      	  // Cleared so onResume redraws and saves only if the camera sets a new name.
	      	  uti._PhotoFileName = "";
	      		
			  intent.setClass(Main_Scan_Barcode_Activity.this, Camera_Main_Activity.class);
			  startActivity(intent);
	      	  }
        	}
        	else {
        		Toast.makeText(Main_Scan_Barcode_Activity.this, getResources().getString(R.string.photofull), Toast.LENGTH_LONG).show();   		
		    }
	      	
			break;
		case R.id.btnAdd:

			Input_Save_Barcode();

			break;

		case R.id.btnUpload:
		
				// The screen and shared lists are cleared before the upload screen opens, whatever
				// the upload's result.
				Reset_Data();
	    		intent.setClass(Main_Scan_Barcode_Activity.this, DataUploadAuto.class);
	    		startActivity(intent);
        	
			break;
			
		case R.id.btnReset:
			
			Reset_Data();

				
			break;
		}
	}
    
    /**
     * Clears the form, counters and every slot of _bc, _pf and the thumbnails; stored rows and
     * photo files are untouched.
     */
    private void Reset_Data(){
        Uti uti = ((Uti)getApplicationContext());
        
		meditBarcode.setText("");
		mtextphotoCount.setText("");
		meditMemo.setText("");
		mtextViewLast.setText("");
		mtextViewphotofilename.setText("");
		
		uti._bcCount = 0;	
		uti._BarcodeNum = "";	
		uti._PhotoCount = 0;	
		uti._PhotoFileName = "";
		
        // The bound is _pf.length but _bc and mimg share the index, so all three are taken to have
        // the same length.
        for (int i = 0; i < uti._pf.length; i ++) {	
        	uti._bc[i] = "";
        	uti._pf[i] = "";
        	mimg[i].setImageURI(Uri.parse(""));
        }
    	      	
    }

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        // The result is null when the request was not a scan and its contents null when the scan
        // was cancelled; both show the same toast.
        IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanningResult != null && scanningResult.getContents() != null) {
        	String scanContent = scanningResult.getContents();
        	scanningResult.getFormatName();
        	
        	final Uti globalVariable = ((Uti)getApplicationContext());
            // The current barcode is replaced even when the scan returns empty text.
            globalVariable._BarcodeNum = scanContent; 
    		
            
        	if(!"".equals(scanContent)){
        		   	meditBarcode.setText(scanContent);
        	}else{
        		Toast toast = Toast.makeText(getApplicationContext(), "No scan data received!", Toast.LENGTH_SHORT);
                toast.show();
        	}
        }else{
            Toast toast = Toast.makeText(getApplicationContext(), "No scan data received!", Toast.LENGTH_SHORT);
            toast.show();
        }
	
	
	}
	
	/**
	 * Reports whether a row with this barcode exists for the current user; a failing query is
	 * logged and reported as false, so the save goes ahead.
	 */
	private boolean checkColumnExist1(SQLiteDatabase db, String columnName) {
		boolean result = false;
		Cursor cursor = null;
		String UserID;
		try {
			Uti uti = ((Uti) getApplicationContext());

			UserID = uti._UserID;

			Log.v("btnAdd", "Q00: " + UserID);
			cursor = db.rawQuery("SELECT Barcode as _id FROM barcode Where Barcode = ? AND UserID = ?", new String[] {columnName ,UserID});

			result = (null != cursor && cursor.getCount() != 0);
		} catch (Exception e) {
			Log.v("btnAdd", "005");
			Log.e("SQLiteDatabase","checkColumnExists1..." + e.getMessage());
		} finally {
			Log.v("btnAdd", "006");
			if (null != cursor && !cursor.isClosed()) {
				Log.v("btnAdd", "007");
				cursor.close();
			}
		}

		return result;
	}
	
// back must be pressed twice within two seconds to quit
@Override
public boolean onKeyDown(final int keyCode, final KeyEvent event) { 
  
	if (keyCode == KeyEvent.KEYCODE_BACK) { 

	   if(!isQuit) { 
		   isQuit = true; 
	
		   Toast.makeText(getBaseContext(), 
		   
		   getResources().getString(R.string.RePress), Toast.LENGTH_SHORT).show(); 
		   TimerTask task = new TimerTask(){ 
		   @Override 
		   public void run() { 
		       isQuit = false;
		   } 
	
	     }; 
	
	     // Clears the flag after 2000 ms, so a second Back outside that window only shows the
	     // toast again.
	     timer.schedule(task, 2000); 
	     
	   }else { 
		   finish(); 
	       // Ends the whole process after finishing, so the shared state held in Uti is lost.
	       System.exit(0); 
	   }
  
	   } 
   
	// Back is consumed here; other keys get the default handling.
	return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event); 
 }

  
}
