/*
 * Fetches a list of what's-on entries from a web service and shows them as a tappable list. On
 * create, a WebTask shows a toast and then, if a network is active, posts a query built from
 * MainActivity's static values and keeps the raw body in result. Back on the UI thread, the body
 * is copied to savedMessages and parsed from its "results" array into RowData rows, held in data
 * beside a parallel list of IDs. A custom adapter binds each row with a Picasso-loaded logo and a
 * category overlay. Tapping a row stores its ID in MainActivity.whichID and opens Listing.
 */
package co.uk.calnolin.letsgo;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Results extends ListActivity {

	public static String savedMessages;
	public static String thisID;
	public static String thisName;
	/**
	 * Rows in parse order; the row at index i carries mId i, which is also the index of its ID in
	 * myID.
	 */
	private Vector<RowData> data;
	public static String whichPersonId = "";
	RowData rd;
	private List<String> myMessage;
	private List<String> myDate;
	private List<String> myID;
	/**
	 * Stays empty unless the request succeeds, so a missing network or a failed request ends in
	 * the no-results image; it is written on the background thread and read only after the task
	 * finishes.
	 */
	private String result = "";
	/**
	 * Set in onCreate before the task starts, so the adapter has it when rows are drawn.
	 */
	private LayoutInflater mInflater;

	/**
	 * Runs on the WebTask's background thread and touches no views; it only leaves the response
	 * text in result.
	 */
	private void backgroundWebTask() {
		
		
		try {
			// The query is built by concatenation, for example URLBase +
			// "api/whatson.php?udid=U&cat=C&lat=L&lng=G"; the category is encoded, as "Open Mic"
			// holds a space.
			String fullURL = MainActivity.URLBase +
					"api/whatson.php?udid=" + MainActivity.UDID +
					"&cat=" + Uri.encode(MainActivity.whichCat) +
					"&lat=" + MainActivity.myLat +
					"&lng=" + MainActivity.myLng;
			
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(fullURL);
			HttpResponse response = httpclient.execute(httppost);

			HttpEntity entity = response.getEntity();
			InputStream is = entity.getContent();
			try {
				// The body is decoded as ISO-8859-1 and rebuilt line by line, each line ending in
				// a newline, so result holds the whole text.
				BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 9);
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				result = sb.toString();
			} finally {
				is.close();
			}

		} catch (Exception e) {
			Log.i("log_tag", "Failed Other");
			e.printStackTrace();
		}

	}
	
	/**
	 * Runs on the UI thread once the download is done, so the views can be changed here.
	 */
	private void postWebTask() {
		savedMessages = result;
		
			displayData();
		
	}
	
	
	private void displayData() {
		
		// Empty text means there was no network, the request failed or the reply was empty.
		if (savedMessages.length() < 1) {
			showNoResults();
		} else {
			Log.i("Returned", savedMessages);
			data = new Vector<RowData>();
			myMessage = new ArrayList<String>();
			myDate = new ArrayList<String>();
			myID = new ArrayList<String>();
			
			boolean foundResults = false;
	
			// An entry that lacks a field or is malformed is skipped; the others are kept.
			try {
				JSONObject object = (JSONObject) new JSONTokener(savedMessages)
						.nextValue();
	
				JSONArray jArray = object.getJSONArray("results");
	
				for (int i = 0; i < jArray.length(); i++) {
					try {
						JSONObject oneObject = jArray.getJSONObject(i);
						// The id is the count of rows already kept; for example, if entry 1 of
						// three lacks Address, entry 2 gets id 1.
						rd = new RowData(data.size(), oneObject.getString("Venue"),
								oneObject.getString("Address"), oneObject
										.getString("WhatsOn"), oneObject
										.getString("Category"), oneObject
										.getString("Logo"));
						
	
						// The ID is read before any list is added to, and the other fields were
						// already read for the RowData, so an entry missing any field adds to none
						// of the lists and data stays aligned with myID.
						myID.add(oneObject.getString("ID"));
						data.add(rd);
						myMessage.add(oneObject.getString("Category"));
						myDate.add(oneObject.getString("WhatsOn"));
						Log.i("INDIVIDUAL", oneObject.getString("Logo"));
						foundResults=true;
					} catch (JSONException e) {
					}
				}
			} catch (JSONException e) {
			}
	
			// An adapter is set even when nothing parsed, giving an empty list before the
			// no-results image is shown.
			CustomAdapter adapter = new CustomAdapter(this, R.layout.messageslist,
					R.id.venue, data);
			setListAdapter(adapter);
			ListView listView = getListView();
			// Typing filters rows through ArrayAdapter's filter, which matches against each
			// RowData's toString.
			listView.setTextFilterEnabled(true);
			
			if (!foundResults) {
				showNoResults();
			} 
		}
		
	}
	
	/**
	 * Only makes the image visible; whatever list is already set stays in place.
	 */
	private void showNoResults() {
		
		ImageView noResults = (ImageView) findViewById(R.id.noresults);
		noResults.setVisibility(View.VISIBLE);
			
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.messages);

		// Hidden until displayData finds nothing to show.
		ImageView noResults = (ImageView) findViewById(R.id.noresults);
		noResults.setVisibility(View.GONE);
		
		mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		new WebTask().execute();
		
	}
	
	/**
	 * Does the fetch off the UI thread, while the before and after steps run on the UI thread, so
	 * the toast and the list changes happen there.
	 */
	public class WebTask extends AsyncTask<Void, Void, Void> {
		
		@Override
		protected void onPreExecute() {
			Toast.makeText(getApplicationContext(), "Checking Listings...",
					Toast.LENGTH_SHORT).show();
			
		}
		
		@Override
		protected Void doInBackground(Void... arg0) {
			// With no active network the request is skipped and result stays empty.
			if (isNetworkAvailable()) {
				backgroundWebTask();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			postWebTask();
		}
	
	}

	/**
	 * Returns true whenever any active network is reported, without checking its further state.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) 
		getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null;
	}
	
	@Override
	public void onListItemClick(ListView parent, View v, int position, long id) {

		// A filtered list moves rows, so the tapped row's own index (mId) picks its ID.
		MainActivity.whichID = myID.get(((RowData) parent.getItemAtPosition(position)).mId);
		Intent itemintent = new Intent(this, Listing.class);
		startActivity(itemintent);
		
	}
	
	/**
	 * One listing as shown in a row; mId is its index in data and myID, and it travels with the
	 * row when filtering reorders the list.
	 */
	private class RowData {
		protected int mId;
		protected String venue;
		protected String address;
		protected String event;
		protected String category;
		protected String mIcon;

		RowData(int id, String tvenue, String taddress, String tevent,
				String tcategory, String icon) {
			mId = id;
			venue = tvenue;
			address = taddress;
			event = tevent;
			category = tcategory;
			mIcon = icon;
			
		}

		@Override
		public String toString() {
			// Joins the four shown texts so the list's text filter can match on any of them.
			return venue + " " + address + " " + event + " " + category;
		}
		
	}

	/**
	 * Binds each RowData to its own row layout; getView replaces ArrayAdapter's single-text
	 * binding.
	 */
	private class CustomAdapter extends ArrayAdapter<RowData> {
		


		public CustomAdapter(Context context, int resource, int textViewResourceId, List<RowData> objects) {
			super(context, resource, textViewResourceId, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RowData rowData = getItem(position);
			
			// A fresh row is inflated only when none is offered for reuse, and its ViewHolder is
			// kept in the tag so later reuse skips the view lookups.
			if (null == convertView) {
				convertView = mInflater.inflate(R.layout.messageslist, null);
		        final ViewHolder holder = new ViewHolder(convertView);
		        convertView.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();

			TextView myVenue = holder.getvenue();
			myVenue.setText(rowData.venue);
			
			TextView mydatedist = holder.getdatedist();
			mydatedist.setText(rowData.address);
			
			TextView myevent = holder.getevent();
			myevent.setText(rowData.event);
			
			TextView mycategory = holder.getcategory();
			mycategory.setText(rowData.category);
			
			ImageView icon = holder.geticon();
			// The logo is fetched by name from the server's square logos folder; for example, a
			// Logo of "a.png" gives URLBase + "logos/square/a.png".
			setImage(icon, MainActivity.URLBase + "logos/square/" + rowData.mIcon);

			ImageView overlay = holder.getoverlay();
			// Any other category shows no overlay, so a reused row drops the previous row's.
			if(rowData.category.equals("Acoustic")){
				overlay.setImageResource(R.drawable.overlay1);
			} else if(rowData.category.equals("Band")){
				overlay.setImageResource(R.drawable.overlay2);
			} else if(rowData.category.equals("Open Mic")){
				overlay.setImageResource(R.drawable.overlay3);
			} else if(rowData.category.equals("DJ")){
				overlay.setImageResource(R.drawable.overlay4);
			} else if(rowData.category.equals("Sport")){
				overlay.setImageResource(R.drawable.overlay5);
			} else if(rowData.category.equals("Readings")){
				overlay.setImageResource(R.drawable.overlay6);
			} else if(rowData.category.equals("Comedy")){
				overlay.setImageResource(R.drawable.overlay7);
			} else if(rowData.category.equals("Theatre")){
				overlay.setImageResource(R.drawable.overlay8);
			} else if(rowData.category.equals("Events")){
				overlay.setImageResource(R.drawable.overlay9);
			} else if(rowData.category.equals("Karaoke")){
				overlay.setImageResource(R.drawable.overlay10);
			} else {
				overlay.setImageDrawable(null);
			}
			
			return convertView;
		}
	    /**
	     * Caches a row's child views; each getter looks its view up on the first call and returns
	     * the cached view after that.
	     */
	    private class ViewHolder {
	        private View mRow;
	        private TextView venue = null;
	        private TextView datedist = null;
	        private TextView event = null;
	        private TextView category = null;
	        private ImageView icon = null;
	        private ImageView overlay = null;

	        public ViewHolder(View row) {
	            mRow = row;
	        }

	        public TextView getvenue() {
	            if (null == venue) {
	            	venue = (TextView) mRow.findViewById(R.id.venue);
	            }
	            return venue;
	        }
	        public TextView getdatedist() {
	            if (null == datedist) {
	            	datedist = (TextView) mRow.findViewById(R.id.datedist);
	            }
	            return datedist;
	        }
	        public TextView getevent() {
	            if (null == event) {
	            	event = (TextView) mRow.findViewById(R.id.event);
	            }
	            return event;
	        }
	        public TextView getcategory() {
	            if (null == category) {
	            	category = (TextView) mRow.findViewById(R.id.category);
	            }
	            return category;
	        }

	       public ImageView geticon() {
	            if (null == icon) {
	            	icon = (ImageView) mRow.findViewById(R.id.icon);
	            }
	            return icon;
	        }
	        public ImageView getoverlay() {
	            if (null == overlay) {
	            	overlay = (ImageView) mRow.findViewById(R.id.overlay);
	            }
	            return overlay;
	        }
	    }
	}
	
	/**
	 * Loads the image at DPurl into the given view with Picasso, asynchronously.
	 */
	private void setImage(ImageView view, String DPurl) {
	    Picasso.with(this)
	    .load(DPurl)
	    .into(view);
	}
	
}
