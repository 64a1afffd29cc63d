// Stand-in for Google Play services' map (a renderer on a device service): it keeps what the
// app hands it, where a test can read it, and draws nothing.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {
	public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
		// Works with no map ready, where the real factory throws until Maps has been initialized.
		return new CameraUpdate(latLng, zoom);
	}
}
