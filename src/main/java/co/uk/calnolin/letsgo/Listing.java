/*
 * Shows one listing's details and a map pin. onCreate finds the map fragment and starts WebTask,
 * whose background step fetches the JSON for MainActivity.whichID into the shared result field;
 * onPostExecute then parses it on the UI thread to fill the title, description, link fields and
 * coordinates. The do* click handlers read those fields, so they only act once the fetch has
 * finished.
 */
package co.uk.calnolin.letsgo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Listing extends Activity {
	/**
	 * Raw response body, written by getAdvert on the worker thread and read later by showAdvert on
	 * the UI thread; it stays empty if the request fails.
	 */
	private String result = "";

	private MapFragment mapFragment;
	private GoogleMap googleMap;

	/**
	 * The link fields start empty so the length checks in the do* handlers work before any
	 * response arrives.
	 */
	private String facebook = "";
	private String twitter = "";
	private String google = "";
	private String youtube = "";
	/**
	 * Coordinates kept as text, null until showAdvert runs; doUber splices them into its dropoff
	 * parameters unchanged.
	 */
	private String myLat;
	private String myLng;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listing);
		// This lookup must come after setContentView, because the map fragment lives in the
		// listing layout.
		mapFragment = (MapFragment) getFragmentManager().findFragmentById(
				R.id.map);
		new WebTask().execute();

	}

	private void getAdvert() {

		try {
			HttpClient httpclient = new DefaultHttpClient();
			// The query carries the device id and the selected listing id from MainActivity's
			// static fields.
			String url = MainActivity.URLBase + "api/listing.php?udid="+MainActivity.UDID+"&ID="+MainActivity.whichID;
			HttpGet httpget = new HttpGet(url);
			HttpResponse response = httpclient.execute(httpget);
			HttpEntity entity = response.getEntity();
			InputStream is = entity.getContent();
			try {

				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is, "iso-8859-1"), 9);
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {

					sb.append(line + "\n");

					Log.i("progress", line);

				}
				// A read error inside this block is swallowed and leaves result unchanged, while
				// the finally block still closes the stream.
				result = sb.toString();
			} catch (Exception e) {
			} finally {
				is.close();
			}
			Log.i("Got Back", result);

		} catch (Exception e) {
			// Network failures only reach the log here, so showAdvert later parses whatever result
			// holds.
			Log.i("log_tag", "Failed Other");
			e.printStackTrace();
		}

	}

	/**
	 * Expects a top-level object with a "results" array. Each element overwrites the same two text
	 * views and link fields, so the last element wins for text and links while each one adds its
	 * own marker. Malformed JSON, an empty result or a missing key throws JSONException, and
	 * parsing silently stops at that point.
	 */
	private void showAdvert() {
		try {
			JSONObject object = (JSONObject) new JSONTokener(result)
					.nextValue();
			JSONArray jArray = object.getJSONArray("results");

			for (int i = 0; i < jArray.length(); i++) {
				JSONObject oneObject = jArray.getJSONObject(i);
				// Pulling items from the array
				TextView title = (TextView) findViewById(R.id.venuename);
				title.setText(oneObject.getString("title"));

				TextView description = (TextView) findViewById(R.id.eventdescription);
				description.setText(oneObject.getString("description"));

				facebook = oneObject.getString("facebook");
				twitter = oneObject.getString("twitter");
				youtube = oneObject.getString("youtube");
				google = oneObject.getString("google");
				myLat = oneObject.getString("lat");
				myLng = oneObject.getString("lng");

				googleMap = mapFragment.getMap();
				googleMap.getUiSettings().setZoomControlsEnabled(false);
				googleMap.getUiSettings().setMyLocationButtonEnabled(true);
				LatLng venueLatLng = new LatLng(Double.valueOf(oneObject
						.getString("lat")), Double.valueOf(oneObject
						.getString("lng")));

				
				googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

				
				googleMap.addMarker(new MarkerOptions().position(venueLatLng).title(oneObject.getString("title")).icon(
						BitmapDescriptorFactory.fromResource(R.drawable.mappinred)));
				// Zoom level 17 centres closely on the venue; with several results the camera ends
				// on the last one.
				googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(venueLatLng,
						17));
			}

		} catch (JSONException e) {

		}

	}

	public void doFacebook(View v) {
		// A link of 10 characters or fewer, including the empty default, counts as absent, so the
		// tap does nothing.
		if (facebook.length() > 10) {
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(facebook));
			startActivity(i);

		}

	}

	public void doTwitter(View v) {
		// Uses the same 10-character threshold as doFacebook.
		if (twitter.length() > 10) {

			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(twitter));
			startActivity(i);

		}

	}

	public void doYoutube(View v) {
		if (youtube.length() > 10) {
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(youtube));
			startActivity(i);
		}

	}

	public void doGoogle(View v) {
		if (google.length() > 10) {
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(google));
			startActivity(i);

		}
	}

	public void doUber(View v) {

		// The package lookup decides the branch: if com.ubercab is installed, a deep link opens
		// with pickup at the current location and dropoff at the listing's coordinates; otherwise
		// NameNotFoundException leads to the mobile sign-up page.
		try {
			// Throws if the Uber app is not installed
			getPackageManager().getPackageInfo(
					"com.ubercab", PackageManager.GET_ACTIVITIES);
			// If showAdvert has not set the coordinates, string concatenation puts "null" into
			// both dropoff parameters.
			String uri = "uber://?action=setPickup&pickup=my_location&client_id=YOUR_UBER_CLIENT_ID&dropoff[latitude]="
					+ myLat + "&dropoff[longitude]=" + myLng;
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(uri));
			startActivity(intent);
		} catch (PackageManager.NameNotFoundException e) {
			String url = "https://m.uber.com/sign-up?client_id=YOUR_UBER_CLIENT_ID";
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			startActivity(i);
		}
	}

	/**
	 * Runs getAdvert off the main thread and showAdvert back on it, because views and the map may
	 * only be changed from the UI thread.
	 */
	public class WebTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Void doInBackground(Void... arg0) {

			getAdvert();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			showAdvert();

		}

	}

}
