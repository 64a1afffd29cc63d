/*
 * Prints the What's On rows of a fresh launch and asserts nothing.
 */
package co.uk.calnolin.letsgo;

import org.junit.Test;

/**
 * The start (README): runs the app as the phone would against the replacement events server,
 * taps What's On and prints each row that the list shows. The normal test run leaves it out.
 */
public class Start extends Phone {

	@Test
	public void run() throws Exception {
		for (String row : rows((Results) tap(launch(), "What's On"))) {
			System.out.println(row);
		}
	}
}
