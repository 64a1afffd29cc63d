// Stand-in for Google Play services' map (a renderer on a device service): it keeps what the
// app hands it, where a test can read it, and draws nothing.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {
	private final GoogleMap map = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A blank view, where the real fragment shows a rendered map.
		return new View(inflater.getContext());
	}

	public final GoogleMap getMap() {
		return map;
	}
}
