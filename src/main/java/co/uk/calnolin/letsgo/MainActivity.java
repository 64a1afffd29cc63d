/*
 * Home screen that keeps app-wide state in static fields used by the other screens: the device
 * location, a persistent device id, the selected category and listing id, and the server base URL.
 * onCreate seeds the location from the network provider's last fix, subscribes to GPS updates, and
 * loads or creates the device id. The two buttons open the category picker or the full results
 * list.
 */
package co.uk.calnolin.letsgo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import java.util.Date;
import java.util.Random;

public class MainActivity extends Activity implements LocationListener {

	/**
	 * Latitude and longitude stay at 0.0 until a last-known fix or a GPS update arrives.
	 */
	public static double myLat;
	public static double myLng;
	private LocationManager lm;
	/**
	 * Device id sent as the udid query parameter; setUDID fills it on each onCreate.
	 */
	public static String UDID = "";
	public static String mainColor = "#075da6";
	public static String secondColor = "#000000";
	public static String whichID = "0";
	public static String whichCat = "";
	public static String URLBase = "http://www.eventapp.example/";

	public static final String PREFS_NAME = "MyPrefsFile";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		if (lm != null) {
			Location myLocation = lm
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (myLocation != null) {
				Log.i("NEAR ME", "Using Previous");

				myLng = myLocation.getLongitude();
				myLat = myLocation.getLatitude();

			}
		}

		// A minimum time and distance of zero ask for every GPS update; onDestroy removes this
		// listener.
		lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);

		setUDID();

	}

	public void categories(View v) {
		Intent itemintent = new Intent(this, Categories.class);
		startActivity(itemintent);

	}

	public void whatsOn(View v) {
		// Clears any choice made earlier in Categories so it doesn't carry over into this list.
		whichCat = "";
		Intent itemintent = new Intent(this, Results.class);
		startActivity(itemintent);

	}

	@Override
	public void onLocationChanged(Location location) {
		Log.i("MILEAGE", "location updated");
		myLng = location.getLongitude();
		myLat = location.getLatitude();

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onDestroy() {
		lm.removeUpdates(this);
		super.onDestroy();
	}

	/**
	 * Reads the id from private preferences and only creates one when none is stored, so the id
	 * survives across launches.
	 */
	private void setUDID() {

		// Restore preferences
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		UDID = settings.getString("UDID", "");

		if (UDID.length() < 1) {
			Random r = new Random();
			int Low = 1;
			int High = 100;
			int randomNumber = r.nextInt(High - Low + 1) + Low;

			Date now = new Date();
			long timestamp = now.getTime() / 1000;
			// Joins seconds since the epoch with a random number from 1 to 100; for example,
			// 1234567890 and 42 give "123456789042".
			UDID = "" + timestamp + randomNumber;

			SharedPreferences.Editor editor = settings.edit();
			editor.putString("UDID", UDID);
			// commit writes synchronously, so the id is saved before onCreate continues.
			editor.commit();
		}

	}

}
