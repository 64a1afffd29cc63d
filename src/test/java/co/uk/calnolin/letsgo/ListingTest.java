/*
 * Opens a listing from the What's On list and checks what it shows and what its buttons start. It
 * covers the venue details, a single red pin with the camera on it at zoom 17, the social links,
 * and an Uber link that depends on whether the Uber package is installed. Every test goes through
 * open, which drives the list as a user would and waits for the listing's own load to finish.
 */
package co.uk.calnolin.letsgo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.LocationManager;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.Test;

public class ListingTest extends Phone {

	/** Taps the first row of What's On, typed on first when filter is given, and waits for its listing. */
	private static Listing open(String filter) throws Exception {
		// The fix is set at The Crown's own coordinates, so The Crown sorts first in the
		// unfiltered list.
		fix(LocationManager.NETWORK_PROVIDER, 53.4808, -2.2426);
		Results results = (Results) tap(launch(), "What's On");
		// Called only to wait until the answer has filled the list; the rows themselves are
		// ignored.
		rows(results);
		ListView list = results.getListView();
		if (filter != null) {
			list.setFilterText(filter);
			// Filtering runs asynchronously, so the click must wait until exactly one row is left,
			// or it would hit an unfiltered row.
			waitFor(() -> list.getAdapter().getCount() == 1);
		}
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Listing listing = next(results);
		// The listing fills its fields after its own request, so the venue name stays empty until
		// that answer has been posted to the main thread.
		waitFor(() -> text(listing.getWindow().getDecorView(), R.id.venuename).length() > 0);
		return listing;
	}

	private static String opened(Listing listing, int button) {
		listing.findViewById(button).performClick();
		// getNextStartedActivity removes the intent it returns, so each call sees only what this
		// click started, and null when the click started nothing.
		Intent intent = shadowOf(listing).getNextStartedActivity();
		return intent == null ? null : intent.getDataString();
	}

	@Test
	public void tappedRowShowsItsListingAndRedPinAtZoom17() throws Exception {
		Listing listing = open(null);
		assertEquals("The Crown", text(listing.getWindow().getDecorView(), R.id.venuename));
		assertEquals("Folk and acoustic sets in the back room every Thursday.",
				text(listing.getWindow().getDecorView(), R.id.eventdescription));

		GoogleMap map = ((MapFragment) listing.getFragmentManager().findFragmentById(R.id.map)).getMap();
		assertEquals(1, map.markers.size());
		MarkerOptions pin = map.markers.get(0);
		assertEquals("The Crown", pin.title);
		assertEquals(R.drawable.mappinred, pin.icon.resourceId);
		assertEquals(53.4808, pin.position.latitude, 0);
		assertEquals(-2.2426, pin.position.longitude, 0);
		// The map's LatLng has no equals, so this passes only when the camera target is the very
		// same object as the pin's position.
		assertEquals(pin.position, map.camera.target);
		assertEquals(17, map.camera.zoom, 0);
	}

	@Test
	public void tapAfterFilteringOpensTheTappedRow() throws Exception {
		assertEquals("Laugh Cellar", text(open("Comedy").getWindow().getDecorView(), R.id.venuename));
	}

	@Test
	public void socialButtonsOpenTheirOwnLinksAndShortOnesNothing() throws Exception {
		Listing crown = open(null);
		assertEquals("https://www.facebook.com/thecrownvenue", opened(crown, R.id.facebook));
		assertEquals("https://twitter.com/thecrownvenue", opened(crown, R.id.twitter));
		assertEquals("https://plus.google.com/+thecrownvenue", opened(crown, R.id.google));
		assertEquals("https://www.youtube.com/user/thecrownvenue", opened(crown, R.id.youtube));

		// The Sport row's listing is expected to open nothing from any of the four social buttons.
		Listing arena = open("Sport");
		for (int button : new int[] {R.id.facebook, R.id.twitter, R.id.google, R.id.youtube}) {
			assertNull(opened(arena, button));
		}
	}

	@Test
	public void uberOpensTheAppWithTheVenueElseItsSignUpPage() throws Exception {
		Listing listing = open(null);
		click(listing, "Uber");
		// With no Uber package installed, the button falls back to the web sign-up page.
		assertEquals("https://m.uber.com/sign-up?client_id=YOUR_UBER_CLIENT_ID",
				shadowOf(listing).getNextStartedActivity().getDataString());

		PackageInfo uber = new PackageInfo();
		uber.packageName = "com.ubercab";
		// Once com.ubercab is installed in the shadow package manager, the same button builds the
		// app link instead, with the drop-off taken from the listing's coordinates.
		shadowOf(listing.getPackageManager()).installPackage(uber);
		click(listing, "Uber");
		assertEquals("uber://?action=setPickup&pickup=my_location&client_id=YOUR_UBER_CLIENT_ID"
				+ "&dropoff[latitude]=53.4808&dropoff[longitude]=-2.2426",
				shadowOf(listing).getNextStartedActivity().getDataString());
	}
}
