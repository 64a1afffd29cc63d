// Stand-in for Google Play services' map (a renderer on a device service): it keeps what the
// app hands it, where a test can read it, and draws nothing.
package com.google.android.gms.maps.model;

/**
 * Empty here; the real Marker can be moved, retitled or removed.
 */
public final class Marker {
}
