/*
 * Holds the name string of the app's custom maps-receive permission.
 */
package co.uk.calnolin.letsgo;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="co.uk.calnolin.letsgo.permission.MAPS_RECEIVE";
    }
}
