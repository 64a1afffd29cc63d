/*
 * Base for the Robolectric tests. Before each test the loopback events server is running, URLBase
 * points at it and the location permission is granted. Tests then drive screens by finding buttons
 * by their text, and follow each tap into a freshly built activity made from the intent the tap
 * started. They pump the main looper until background results have landed. Location fixes go
 * through the shadowed LocationManager, so the app receives them as it would real ones.
 */
package co.uk.calnolin.letsgo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.TextView;

import eventserver.EventServer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays the phone for the tests and the start: the replacement events server is up, URLBase points
 * at it, and the location permission is granted as an install would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Phone {
	/**
	 * Static and made lazily, so a single server on one port serves every test in the JVM.
	 */
	private static EventServer server;

	@Before
	public void startPhone() throws Exception {
		if (server == null) {
			server = new EventServer();
		}
		// Set again before every test because a test may point URLBase somewhere else, as the
		// offline and missing-path checks do.
		MainActivity.URLBase = server.url();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
	}

	/** A location fix from the provider, as the phone's location service reports it. */
	static void fix(String provider, double lat, double lng) {
		Location location = new Location(provider);
		location.setLatitude(lat);
		location.setLongitude(lng);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).simulateLocation(location);
		// Idling delivers the listener callbacks queued on the main looper, so the app has the fix
		// before this returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static MainActivity launch() {
		// setup() takes the activity through create, start and resume, so a launch has already run
		// its start-up code.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Taps the button that shows the text, then opens the activity that the tap started. */
	static Activity tap(Activity screen, String text) {
		click(screen, text);
		return next(screen);
	}

	static void click(Activity screen, String text) {
		button(screen.getWindow().getDecorView(), text).performClick();
	}

	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity screen) {
		// If the tap started no activity this intent is null, and the next line fails with a
		// NullPointerException.
		Intent intent = shadowOf(screen).getNextStartedActivity();
		try {
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			// The intent is passed to the new activity, so its extras reach it just as they would
			// on a phone.
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private static Button button(View view, String text) {
		// Searches depth-first in child order and returns the first Button whose text matches
		// exactly. It returns null when none matches, so click then throws.
		if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
			return (Button) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			Button found = button(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Lets the main thread run what the worker threads post, until done holds. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls up to 500 times with 20 ms sleeps, which is about ten seconds before the test
		// fails.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}

	/** Waits for the answer, then gives each row as the list shows it: venue|address|what's on|category. */
	static List<String> rows(Results results) throws InterruptedException {
		// The wait ends on either outcome: an adapter that has been set, or the no-results view
		// showing.
		waitFor(() -> results.getListAdapter() != null
				|| results.findViewById(R.id.noresults).getVisibility() == View.VISIBLE);
		List<String> rows = new ArrayList<String>();
		ListAdapter adapter = results.getListView().getAdapter();
		// A null adapter, as after a failed or empty answer, gives an empty list.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, results.getListView());
			rows.add(text(row, R.id.venue) + "|" + text(row, R.id.datedist) + "|" + text(row, R.id.event)
					+ "|" + text(row, R.id.category));
		}
		return rows;
	}

	static String text(View view, int id) {
		// Assumes the view holds a TextView with that id; otherwise it throws.
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
