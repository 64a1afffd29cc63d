/*
 * Checks what MainActivity does at launch and on later fixes. A network fix seeds myLat and myLng,
 * and the UDID is made once and saved to its preferences. A GPS fix taken after launch changes
 * which venue the next What's On answer puts first.
 */
package co.uk.calnolin.letsgo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.location.LocationManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class HomeTest extends Phone {

	@Test
	public void launchSeedsTheNetworkFixAndMakesTheUdidOnce() {
		fix(LocationManager.NETWORK_PROVIDER, 53.47, -2.25);
		// The static is cleared so that this launch has to produce a UDID rather than reuse one
		// left by an earlier test.
		MainActivity.UDID = "";
		long before = System.currentTimeMillis() / 1000;
		launch();
		long after = System.currentTimeMillis() / 1000;

		assertEquals(53.47, MainActivity.myLat, 0);
		assertEquals(-2.25, MainActivity.myLng, 0);
		String udid = MainActivity.UDID;
		// The UDID is read as ten digits of seconds, which must fall between the two clock reads,
		// followed by a number from 1 to 100.
		long seconds = Long.parseLong(udid.substring(0, 10));
		int random = Integer.parseInt(udid.substring(10));
		assertTrue(udid, seconds >= before && seconds <= after && random >= 1 && random <= 100);
		assertEquals(udid, RuntimeEnvironment.getApplication()
				.getSharedPreferences(MainActivity.PREFS_NAME, Context.MODE_PRIVATE).getString("UDID", ""));

		// With the static cleared again, the second launch must give back the same UDID, so it
		// comes from preferences and not from a new roll.
		MainActivity.UDID = "";
		launch();
		assertEquals(udid, MainActivity.UDID);
	}

	@Test
	public void gpsFixMovesTheNextSearch() throws Exception {
		MainActivity home = launch();
		fix(LocationManager.GPS_PROVIDER, 53.474, -2.24);
		assertEquals(53.474, MainActivity.myLat, 0);
		assertTrue(rows((Results) tap(home, "What's On")).get(0).startsWith("Roxy Club|"));

		fix(LocationManager.GPS_PROVIDER, 53.4875, -2.2301);
		assertTrue(rows((Results) tap(home, "What's On")).get(0).startsWith("Old Mill|"));
	}
}
