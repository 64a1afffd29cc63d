/*
 * Checks the Results screen reached from What's On and from each category. It covers the
 * nearest-first order, the row overlay and logo, and the no-results view for an empty answer, a
 * failed request and no network. Each test starts from a launch with the fix at The Crown.
 */
package co.uk.calnolin.letsgo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

public class ResultsTest extends Phone {
	private MainActivity home;

	@Before
	public void atTheCrown() {
		// The fix sits on The Crown, so the nearest-first order begins with it.
		fix(LocationManager.NETWORK_PROVIDER, 53.4808, -2.2426);
		home = launch();
	}

	@Test
	public void whatsOnListsEveryVenueNearestFirst() throws Exception {
		Results results = (Results) tap(home, "What's On");
		// Pier Hall's entry lacks its ID, so no row can open its listing and none is shown.
		assertEquals(Arrays.asList(
				"The Crown|12 High Street|Unplugged folk session, 8pm|Acoustic",
				"Laugh Cellar|40 Market Lane|Stand-up showcase, 9pm|Comedy",
				"Blue Note Bar|3 Canal Side|Open mic night, sign up from 7pm|Open Mic",
				"Roxy Club|22 Oxford Row|Guest DJ till late|DJ",
				"Old Mill|7 Mill Street|Poetry and songs, doors 7.30pm|Open Mic",
				"Riverside Arena|Quay Road|Five-a-side final, 6pm|Sport"), rows(results));
		assertEquals(View.GONE, results.findViewById(R.id.noresults).getVisibility());

		// Row 1 is Laugh Cellar, built fresh from the adapter to inspect its images.
		View row = results.getListAdapter().getView(1, null, results.getListView());
		ImageView overlay = (ImageView) row.findViewById(R.id.overlay);
		assertEquals(R.drawable.overlay7, shadowOf(overlay.getDrawable()).getCreatedFromResId());
		ImageView logo = (ImageView) row.findViewById(R.id.icon);
		// The logo arrives later from the server's logos path, so this waits for it and fails on
		// timeout.
		waitFor(() -> logo.getDrawable() != null);
	}

	@Test
	public void eachCategoryButtonOpensResultsForItsCategory() throws Exception {
		Activity categories = tap(home, "Categories");
		int listed = 0;
		for (String word : new String[] {"Acoustic", "Band", "Open Mic", "DJ", "Sport", "Readings",
				"Comedy", "Theatre", "Events", "Karaoke"}) {
			click(categories, word);
			// A category button sets the shared whichCat before the results screen is built, so
			// that screen asks for this word.
			assertEquals(word, MainActivity.whichCat);
			for (String row : rows((Results) next(categories))) {
				assertTrue(row, row.endsWith("|" + word));
				listed++;
			}
		}
		// Six rows in total, the same six that What's On lists, so each event appears once and
		// under its own category only.
		assertEquals("every event under its own category", 6, listed);
	}

	@Test
	public void noResultsShowsForAnEmptyOrFailedAnswerAndOffline() throws Exception {
		// No event has the Karaoke category, so the answer is an empty list.
		assertNoResults(tap(tap(home, "Categories"), "Karaoke"));

		String server = MainActivity.URLBase;
		// Every request under missing/ gets a 404, which counts as a failed answer.
		MainActivity.URLBase = server + "missing/";
		assertNoResults(tap(home, "What's On"));
		// Restored at once so that the offline check below fails for lack of network, not because
		// of the bad path.
		MainActivity.URLBase = server;

		shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		assertNoResults(tap(home, "What's On"));
	}

	private static void assertNoResults(Activity results) throws Exception {
		assertTrue(rows((Results) results).isEmpty());
		assertEquals(View.VISIBLE, results.findViewById(R.id.noresults).getVisibility());
	}
}
