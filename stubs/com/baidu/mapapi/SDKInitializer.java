package com.baidu.mapapi;

import android.content.Context;
import android.location.Geocoder;

/**
 * Stand-in for the Baidu map SDK's initialiser: keeps the application context and one host
 * android.location.Geocoder made for it, which the location and search stand-ins (LocationClient,
 * GeoCoder) hand address look-ups on to. No key check and no server.
 */
public class SDKInitializer {

    private static Context appContext;
    private static Geocoder geocoder;

    public static synchronized void initialize(Context context) {
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
        geocoder = new Geocoder(appContext);
    }

    /**
     * The context given to initialize, or null before it.
     */
    public static synchronized Context getContext() {
        return appContext;
    }

    /**
     * The host geocoder made by initialize, or null before it.
     */
    public static synchronized Geocoder getGeocoder() {
        return geocoder;
    }
}
