/*
 * Binds a list of MyPhoto rows to ListView rows inflated from the photoimgitemlist layout. It
 * copies each text field into its TextView and shows a thumbnail decoded straight from the row's
 * image path. getView reuses recycled rows through a ViewHolder kept in the view's tag. The two
 * static helpers decode a file in two passes, so only a downsampled bitmap is held in memory. The
 * adapter keeps the caller's list reference, so redraws show whatever that list holds at the time.
 */
package com.minotro.steven;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class PhotoAdapter extends BaseAdapter {

	private Context context;
	private List<MyPhoto> list;

	private AsyncImageLoader imageLoader;

	public PhotoAdapter(Context context, List<MyPhoto> list) {
		this.context = context;
		this.list = list;
	}

	public int getCount() {

		return list.size();
	}

	public Object getItem(int position) {

		return list.get(position);
	}

	public long getItemId(int position) {

		// The row position doubles as the id, so an id names a different item once the list
		// changes.
		return position;
	}

	/**
	 * Caches a row's child views, so a recycled row skips the findViewById lookups.
	 */
	class ViewHolder {
		ImageView img;
		TextView Barcode;
		TextView StateOK;
		TextView StateNG;
		TextView photoname;
		TextView longi;
		TextView lati;
		TextView scandate;
		TextView scantime;

	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.photoimgitemlist, null);
			holder.img = (ImageView) convertView.findViewById(R.id.imagePhoto);

			holder.photoname = (TextView) convertView.findViewById(R.id.txtphotoname2);
			holder.Barcode = (TextView) convertView.findViewById(R.id.txtBarcode);
			holder.StateOK = (TextView) convertView.findViewById(R.id.txtStateOK);
			holder.StateNG = (TextView) convertView.findViewById(R.id.txtStateNG);
			holder.longi = (TextView) convertView.findViewById(R.id.txtlongi);
			holder.lati = (TextView) convertView.findViewById(R.id.txtlati);
			holder.scandate = (TextView) convertView.findViewById(R.id.txtscandate);
			holder.scantime = (TextView) convertView.findViewById(R.id.txtscantime);

			// The holder rides on the row view's tag; the else branch below depends on every
			// inflated row having one.
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final MyPhoto myphoto = (MyPhoto) list.get(position);
		holder.Barcode.setText(myphoto.getBarcode());
		holder.photoname.setText(myphoto.getphotoname());
		
		holder.StateOK.setText(myphoto.getStateOK());
		holder.StateNG.setText(myphoto.getStateNG());
		holder.longi.setText(myphoto.getlongi());
		holder.lati.setText(myphoto.getlati());
		holder.scandate.setText(myphoto.getscandate());
		holder.scantime.setText(myphoto.getscantime());
		holder.img.setTag(myphoto.getImgUrl());
		// The placeholder is set first, so a recycled row never keeps the previous item's
		// thumbnail when this path is empty or fails to decode.
		holder.img.setImageResource(R.drawable.nophoto);
		String tmpImageUrl = myphoto.getImgUrl();

		// only load a thumbnail when an image path is set
		if (myphoto.getImgUrl() != null && !myphoto.getImgUrl().equals("")) {
			// Decodes on the thread calling getView, aiming at about 80 by 80 pixels; a null
			// result leaves the placeholder in place.
			Bitmap bitmap = BmpFromPath(tmpImageUrl, 80, 80);
			if (bitmap != null) {
				holder.img.setImageBitmap(bitmap);
			}
		}

		return convertView;
	}

	public static Bitmap BmpFromPath(String path, int reqWidth, int reqHeight) {

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// This pass only fills options.outWidth and outHeight; no pixel memory is allocated.
		BitmapFactory.decodeFile(path, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSize(options, reqWidth, reqHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		// Returns null when the file cannot be decoded, as BitmapFactory does.
		Bitmap bmp = BitmapFactory.decodeFile(path, options);

		return bmp;
	}

	/**
	 * Picks a subsampling factor from the shorter side of the decoded bounds. With an 80x80
	 * request, a 1600x1200 image has width > height, so the factor is round(1200/80) = 15. A
	 * 100x60 image exceeds only in width and gets round(60/80) = 1. Ratios under one half round to
	 * 0, which BitmapFactory treats like 1. The decoder may lower the factor to a power of two.
	 */
	public static int calculateInSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			// scale by the shorter side
			if (width > height) {
				inSampleSize = Math.round((float) height / (float) reqHeight);
			} else {
				inSampleSize = Math.round((float) width / (float) reqWidth);
			}
		}
		return inSampleSize;
	}
}
