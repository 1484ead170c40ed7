package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK's client, in place of the device's location service: each fix
 * is the newest of the host's last known locations over all its providers (LocationManager),
 * reported as a BDLocation of type 61, with the address parts from the host's Geocoder (the one
 * SDKInitializer made, if it ran) when the option asks for an address and the geocoder answers;
 * with no last known location it reports type 62. start() gives one fix, then one every scan span
 * (when it is 1000 ms or more) until stop(); requestLocation() gives one more fix while started.
 * Listeners are called on the main thread.
 */
public class LocationClient {

    private static final int TYPE_GPS_LOCATION = 61;
    private static final int TYPE_CRITERIA_EXCEPTION = 62;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            deliver();
            if (option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    private final Runnable once = new Runnable() {
        @Override
        public void run() {
            if (started) {
                deliver();
            }
        }
    };

    public LocationClient(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option != null ? option : new LocationClientOption();
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(scan);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(scan);
        handler.removeCallbacks(once);
    }

    public void requestLocation() {
        if (started) {
            handler.post(once);
        }
    }

    /**
     * The host's last known location is what an offline fix would give too.
     */
    public void requestOfflineLocation() {
        requestLocation();
    }

    private void deliver() {
        BDLocation location = locate();
        for (BDLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }

    private BDLocation locate() {
        BDLocation location = new BDLocation();
        Location fix = lastKnownLocation();
        if (fix == null) {
            location.locType = TYPE_CRITERIA_EXCEPTION;
            return location;
        }
        // Always 61, the real SDK's GPS type, even for a network provider's fix, for which the
        // real SDK gives 161.
        location.locType = TYPE_GPS_LOCATION;
        location.latitude = fix.getLatitude();
        location.longitude = fix.getLongitude();
        location.radius = fix.getAccuracy();
        location.speed = fix.getSpeed() * 3.6f;
        location.direction = fix.hasBearing() ? fix.getBearing() : -1;
        location.satelliteNumber = fix.getExtras() != null ? fix.getExtras().getInt("satellites") : 0;
        if (option.isNeedAddress) {
            fillAddress(location);
        }
        return location;
    }

    private Location lastKnownLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location newest = null;
        for (String provider : manager.getAllProviders()) {
            Location candidate;
            try {
                candidate = manager.getLastKnownLocation(provider);
            } catch (SecurityException | IllegalArgumentException e) {
                candidate = null;
            }
            if (candidate != null && (newest == null || candidate.getTime() > newest.getTime())) {
                newest = candidate;
            }
        }
        return newest;
    }

    private void fillAddress(BDLocation location) {
        if (!Geocoder.isPresent()) {
            return;
        }
        List<Address> addresses;
        try {
            Geocoder geocoder = SDKInitializer.getGeocoder();
            if (geocoder == null) {
                geocoder = new Geocoder(context);
            }
            addresses = geocoder.getFromLocation(location.latitude, location.longitude, 1);
        } catch (IOException | IllegalArgumentException e) {
            return;
        }
        if (addresses == null || addresses.isEmpty()) {
            return;
        }
        Address address = addresses.get(0);
        location.province = text(address.getAdminArea());
        location.city = text(address.getLocality() != null ? address.getLocality() : address.getSubAdminArea());
        location.district = text(address.getSubLocality());
        location.street = text(address.getThoroughfare());
        location.streetNumber = text(address.getSubThoroughfare());
        location.addrStr = address.getMaxAddressLineIndex() >= 0 ? text(address.getAddressLine(0))
                : location.province + location.city + location.district + location.street + location.streetNumber;
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }
}
