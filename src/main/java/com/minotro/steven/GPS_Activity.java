/*
 * Shows the position held in Uti and keeps it current while the screen is visible. onResume
 * registers for GPS updates and replays the last known position; onPause unregisters. Each
 * position goes through onLocationChanged, which writes Uti's coordinates, sets _Location to 1 and
 * refreshes the views.
 */
package com.minotro.steven;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the GPS fix and keeps it in Uti, where the scan screen reads it and saves it with each row.
 */
public class GPS_Activity extends Activity implements LocationListener {
	private LocationManager mLocationManager;
	private TextView mlongitude;
	private TextView mlatitude;
	private TextView mGpsMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gps_main);

		mlongitude = (TextView) findViewById(R.id.longitude);
		mlatitude = (TextView) findViewById(R.id.latitude);
		mGpsMessage = (TextView) findViewById(R.id.GpsMessage);
		mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		// Before any update arrives, this shows whatever Uti already holds.
		Show_Location();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			mGpsMessage.setText(getResources().getString(R.string.Gpsmsg1));
			// At most one update per 1000 ms, with no minimum distance.
			mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
			Location last = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			// Passed through onLocationChanged so that Uti and the views get a position at once,
			// not only after the next update.
			if (last != null)
				onLocationChanged(last);
		} else {
			mGpsMessage.setText(getResources().getString(R.string.Gpsmsg3));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the registration in onResume, so updates stop while the screen is hidden.
		mLocationManager.removeUpdates(this);
	}

	@Override
	public void onLocationChanged(Location location) {
		Uti uti = (Uti) getApplicationContext();
		uti._Longitude = location.getLongitude();
		uti._Latitude = location.getLatitude();
		uti._Location = 1;
		Show_Location();
		mGpsMessage.setText(getResources().getString(R.string.Gpsmsg2));
	}

	private void Show_Location() {
		Uti uti = (Uti) getApplicationContext();
		mlongitude.setText(String.valueOf(uti._Longitude));
		mlatitude.setText(String.valueOf(uti._Latitude));
	}
}
