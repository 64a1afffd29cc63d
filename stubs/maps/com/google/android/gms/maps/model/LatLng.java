// Stand-in for Google Play services' map (a renderer on a device service): it keeps what the
// app hands it, where a test can read it, and draws nothing.
package com.google.android.gms.maps.model;

public final class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		// Kept as given, where the real LatLng clamps latitude to ±90 and wraps longitude.
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
