// Stand-in for Google Play services' map (a renderer on a device service): it keeps what the
// app hands it, where a test can read it, and draws nothing.
package com.google.android.gms.maps;

public final class UiSettings {
	public boolean zoomControlsEnabled = true;
	/**
	 * Starts false here, while the real setting defaults to true.
	 */
	public boolean myLocationButtonEnabled;

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}
}
