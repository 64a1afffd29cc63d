// Stand-in for Google Play services' map (a renderer on a device service): it keeps what the
// app hands it, where a test can read it, and draws nothing.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;

	public final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	public final UiSettings uiSettings = new UiSettings();
	public CameraUpdate camera;
	public int mapType;

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setMapType(int type) {
		mapType = type;
	}

	public Marker addMarker(MarkerOptions options) {
		// Only records the options; the Marker it returns is empty and tied to no drawn pin.
		markers.add(options);
		return new Marker();
	}

	public void animateCamera(CameraUpdate update) {
		camera = update;
	}
}
