/*
 * Uploads the signed-in user's unsent scan rows once the user confirms. onCreate opens the
 * writable barcode database and shows the confirm dialog. OK shows a progress dialog and starts a
 * worker thread; Cancel just finishes. The worker posts each row as a UTF-8 form with its photo in
 * Base64 and marks the rows the server accepts. It then moves their photos to the uploaded folder
 * and sets Uti's _Uploaded to 1. Back on the UI thread it dismisses the progress dialog, shows a
 * completion toast and finishes, whatever the server answered.
 */
package com.minotro.steven;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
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
 * Sends each unsent row of the user, with its photo, to the server. A row the server takes is
 * marked Uploaded='Y' and its photo moves from Photo/<user> to Uploaded/<user>.
 */
public class DataUploadAuto extends Activity
{
	/**
	 * Opened by db_init in onCreate, then read and updated from the worker thread that run_Upload
	 * starts.
	 */
	private SQLiteDatabase db_Barcode;

	/**
	 * Digit parsed from the latest reply by Post_Row; only Post_Row's return value decides whether
	 * a row is marked.
	 */
	int result = 0;
	/**
	 * Created on the UI thread before the worker starts, so the worker's UI callback always has a
	 * dialog to dismiss.
	 */
	ProgressDialog dialog = null;

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.datauploadauto);

        // Must run before the dialog, since confirming starts the upload, which reads db_Barcode.
        db_init();
        Upload_Confirm();
    }

    private void Upload_Confirm()
    {
        Dialog upDialog = new AlertDialog.Builder(this)
        	.setTitle(getResources().getString(R.string.UploadData))
            .setMessage(getResources().getString(R.string.UploadConfirm))
            .setPositiveButton(getResources().getString(R.string.Confirm_OK), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                	run_Upload();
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
        upDialog.show();
    }

	private void run_Upload()
	{
		dialog = ProgressDialog.show(DataUploadAuto.this, "", getResources().getString(R.string.uploading), true);
		new Thread(new Runnable() {
		    public void run() {
				// Runs on the worker thread because it does network and file I/O, which must not
				// block the main thread.
				Upload_Barcode_List();
		        // The dialog, the toast and finish belong on the UI thread; the toast appears even
		        // when every row was refused.
		        runOnUiThread(new Runnable() {
		            public void run() {
		                dialog.dismiss();
		                Toast.makeText(DataUploadAuto.this, getResources().getString(R.string.Upload_Complete), Toast.LENGTH_SHORT).show();
		                finish();
		            }
		        });
		    }
		}).start();
	}

	private void db_init()
	{
		SQLite_Barcode db = new SQLite_Barcode(DataUploadAuto.this);
		db_Barcode = db.getWritableDatabase();
	}

	private void Upload_Barcode_List()
	{
		Uti uti = (Uti)this.getApplicationContext();
		// Ends in "/", so photoPath + photoFile is the full path of a row's photo.
		String photoPath = uti._PhotoRoot + "/" + uti._UserID + "/";
		List<String> sentPhotos = new ArrayList<String>();

		// A row whose Uploaded is NULL fails the <> test in SQL and is not selected; only non-null
		// values other than 'Y' count as unsent.
		Cursor c = db_Barcode.rawQuery("SELECT * FROM barcode Where UserID = ? AND Uploaded <> 'Y'",
				new String[] {uti._UserID});
		while (c.moveToNext())
		{
			// Columns are read by position in the table's order: 0 is _id, 2 to 9 are the values
			// sent, and 10 is the photo file name.
			String photoFile = c.getString(10);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("userid", uti._UserID));
			params.add(new BasicNameValuePair("barcode", c.getString(2)));
			params.add(new BasicNameValuePair("state", c.getString(3)));
			params.add(new BasicNameValuePair("qty", c.getString(4)));
			params.add(new BasicNameValuePair("memo", c.getString(5)));
			params.add(new BasicNameValuePair("scandate", c.getString(6)));
			params.add(new BasicNameValuePair("scantime", c.getString(7)));
			params.add(new BasicNameValuePair("longitude", c.getString(8)));
			params.add(new BasicNameValuePair("latitude", c.getString(9)));
			params.add(new BasicNameValuePair("photofile", photoFile));
			params.add(new BasicNameValuePair("photo", Photo_Base64(photoPath, photoFile)));

			// A refused or failed post leaves the row unsent and its photo in place, so the next
			// upload tries it again.
			if (Post_Row(params))
			{
				db_Barcode.execSQL("UPDATE barcode SET Uploaded = 'Y' WHERE _id = ?", new Object[] {c.getLong(0)});
				// A name shared by two sent rows is added twice; on the second pass the file is
				// already gone and is skipped.
				sentPhotos.add(photoFile);
			}
		}
		c.close();

		// Rows may share a photo, so the files move only after every row has been sent.
		File uploadedDir = new File(uti._UploadedRoot + "/" + uti._UserID);
		// Created first because renameTo cannot move a file into a folder that does not exist.
		uploadedDir.mkdirs();
		for (String photoFile : sentPhotos)
		{
			File sourceFile = new File(photoPath + photoFile);
			// An empty name would point at the user's photo folder itself, which isFile rejects.
			if (!"".equals(photoFile) && sourceFile.isFile())
				sourceFile.renameTo(new File(uploadedDir, photoFile));
		}
		// Set after every pass, even when no row was accepted.
		uti._Uploaded = 1;
	}

	private boolean Post_Row(List<NameValuePair> params)
	{
		// The reply's first character is the verdict: "1..." returns true and "0..." returns
		// false. A non-200 status returns false, and an empty or non-digit reply throws inside the
		// try, which also yields false.
		try
		{
			HttpPost httppost = new HttpPost("http://app.example/app_upload.aspx");
			// UTF-8 keeps non-ASCII memo text intact in the form body.
			httppost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse res = new DefaultHttpClient().execute(httppost);
			if (res.getStatusLine().getStatusCode() == 200)
			{
				String strResult = EntityUtils.toString(res.getEntity());
				Log.v("DataUploadAuto", strResult);
				result = Integer.parseInt(strResult.substring(0, 1));
				return result == 1;
			}
		}
		catch (Exception e)
		{
			Log.e("DataUploadAuto", "Upload Exception : " + e.getMessage(), e);
		}
		return false;
	}

	// The photo's bytes in Base64; empty when the row has no readable photo.
	private String Photo_Base64(String photoPath, String photoFile)
	{
		File file = new File(photoPath + photoFile);
		if ("".equals(photoFile) || !file.isFile())
			return "";
		try
		{
			FileInputStream in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Copies the file in 8192-byte chunks until read returns -1.
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1)
				out.write(buffer, 0, n);
			in.close();
			// NO_WRAP keeps the Base64 on one line, with no newlines inside the form value.
			return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
		}
		catch (IOException e)
		{
			Log.e("DataUploadAuto", photoFile + " : " + e.getMessage());
			return "";
		}
	}
}
