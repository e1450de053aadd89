/*
 * Holds one photo-list row's values as plain strings: image path, barcode, the OK and NG marks,
 * photo file name, two coordinate strings, and scan date and time. The list activity fills it from
 * a database row, and the adapter reads it back through the getters to fill a row's views. Nothing
 * here checks or converts the values.
 */
package com.minotro.steven;

import android.util.Log;

public class MyPhoto {
	
	private String imgUrl;
	private String Barcode;
	private String StateOK;
	private String StateNG;
	private String photoname;
	private String longi;
	private String lati;
	private String scandate;
	private String scantime;

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
		// Every assignment is logged under the "PhotoList" tag, so each row built leaves its full
		// image path in the log.
		Log.i("PhotoList", "imgUrl : " + imgUrl);
	}
	public String getphotoname() {
		return photoname;
	}

	public void setphotoname(String photoname) {
		this.photoname = photoname;
	}
	public String getBarcode() {
		return Barcode;
	}

	public void setBarcode(String Barcode) {
		this.Barcode = Barcode;
	}
	
	public String getStateOK() {
		return StateOK;
	}

	public void setStateOK(String StateOK) {
		this.StateOK = StateOK;
	}
	
	public String getStateNG() {
		return StateNG;
	}

	public void setStateNG(String StateNG) {
		this.StateNG = StateNG;
	}
	
	public String getlongi() {
		return longi;
	}

	public void setlongi(String longi) {
		this.longi = longi;
	}
	
	public String getlati() {
		return lati;
	}

	public void setlati(String lati) {
		this.lati = lati;
	}
	public String getscandate() {
		return scandate;
	}

	public void setscandate(String scandate) {
		this.scandate = scandate;
	}
	
	public String getscantime() {
		return scantime;
	}

	public void setscantime(String scantime) {
		this.scantime = scantime;
	}

}
