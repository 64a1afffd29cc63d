// Stand-in for Google Play services' map (a renderer on a device service): it keeps what the
// app hands it, where a test can read it, and draws nothing.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
	/**
	 * Public here so tests can read them; the real CameraUpdate exposes no target or zoom.
	 */
	public final LatLng target;
	public final float zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
