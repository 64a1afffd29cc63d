package co.uk.calnolin.letsgo;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
